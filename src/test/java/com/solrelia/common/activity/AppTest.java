package com.solrelia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrelia.common.managers.ShippedDataTest;
import com.solrelia.common.settings.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

// Base of the tests that start the app on the shipped data, with helpers to read and touch the screen
public abstract class AppTest extends ShippedDataTest {

    // starts an activity as Android would, and lets the data loaders finish
    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start and resume, as a launch would.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        finishLoading();
        return activity;
    }

    protected PHMainActivity startReturning() {
        // Marks the languages as chosen, so the main activity stays instead of handing on to the
        // language choice.
        AppSettings.getInstance().setFirstLaunch(false);
        return start(PHMainActivity.class, null);
    }

    // the screen in the main activity's content frame
    protected static Fragment shownScreen(PHMainActivity activity) {
        // Runs pending main-thread work first, so fragment transactions are committed before the
        // list is read.
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment added is taken as the one shown; an empty list throws.
        return fragments.get(fragments.size() - 1);
    }

    // the texts shown under view, in the order of the view tree
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view and everything under it are skipped, so only what the user sees is listed.
        if (!view.isShown()) {
            return texts;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    // taps the shown text
    protected static void clickText(View view, String text) {
        // Pending work runs before the search and again after the tap, so the tap's result is on
        // screen when this returns.
        ShadowLooper.idleMainLooper();
        if (!clicked(view, text)) {
            // The failure lists the shown texts, so a missing or renamed label is easy to spot.
            throw new AssertionError("no \"" + text + "\" in " + texts(view));
        }
        ShadowLooper.idleMainLooper();
    }

    private static boolean clicked(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // a label is tapped through the row or button that holds it
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Only the first match in tree order is tapped.
                if (clicked(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
