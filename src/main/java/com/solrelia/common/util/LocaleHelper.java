/*
 * Switches the app to the saved native language: the default locale and the resources of both the
 * activity and the application are updated, except on a first launch.
 */
package com.solrelia.common.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.solrelia.common.settings.AppSettings;

import java.util.Locale;

public class LocaleHelper {

    // The app's texts follow the native language; on a first launch the language choice sees the device's
    public static void applyLocale(Activity activity) {
        if (AppSettings.getInstance().isFirstLaunch()) {
            return;
        }
        // The saved native language string is used as the locale's language code.
        Locale locale = new Locale(AppSettings.getInstance().getNativeLanguage());
        Locale.setDefault(locale);
        update(activity.getResources(), locale);
        update(activity.getApplicationContext().getResources(), locale);
    }

    private static void update(Resources resources, Locale locale) {
        // The configuration is copied before the change, so the resources' own configuration
        // object is not altered in place.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
