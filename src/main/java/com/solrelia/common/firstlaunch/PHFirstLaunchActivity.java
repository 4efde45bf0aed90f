/*
 * A first-launch screen asks for a study language, sometimes asks a second language question,
 * stores the answers and opens the main activity. onCreate shows a first-launch LanguagePage,
 * whose button leads to selectLanguage. selectLanguage either finishes straight away or slides in
 * a second page whose button leads to confirmLanguage. Every exit goes through openMainAndFinish,
 * which clears the first-launch flag before starting the main activity and closing this one.
 */
package com.solrelia.common.firstlaunch;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.solrelia.common.activity.BaseActivity;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.settings.AppSettings;

import java.util.Locale;

public class PHFirstLaunchActivity extends BaseActivity {

    private FrameLayout  contentLayout;
    private LanguagePage languageView;
    /**
     * This page is created only when the second step is reached, so it stays null until then.
     */
    private LanguagePage confirmView;

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen event each time the activity resumes, not only when it is first created.
        AnalyticsHelper.logEvent("sc_PHFirstLaunchAct");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        languageView = new LanguagePage(this, true);

        languageView.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage(languageView.getSelectedLanguage());
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        contentLayout = new FrameLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(languageView);

        setContentView(contentLayout, params);
    }

    private void selectLanguage(String language) {

        // With nothing selected, for example an empty list, the remaining steps are skipped but
        // first launch is still marked done.
        if (language == null) {
            openMainAndFinish();
            return;
        }

        AnalyticsHelper.logEventWithParam("myApp_firstLaunchStudy", "lang", language);

        // The study choice is stored before the branch, so the confirm page's list, built from the
        // stored study language, can depend on it.
        AppSettings.getInstance().setTempLanguage(language);

        String device_lang = Locale.getDefault().getLanguage();
        // When a change is needed, the device language is saved as the app language and the
        // confirm step is skipped. The spinner covers the page while the main activity opens.
        if (AppSettings.getInstance().isLanguageChangeNeeded(device_lang, language)) {
            AppSettings.getInstance().setLanguage(device_lang);
            languageView.showProgress();
            openMainAndFinish();
        } else {
            // A fresh page is built for this step. Its attach, triggered by swapViews, loads its
            // languages.
            confirmView = new LanguagePage(this, false);
            confirmView.setBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmLanguage(confirmView.getSelectedLanguage());
                }
            });
            swapViews(languageView, confirmView);
        }
    }

    private void confirmLanguage(String language) {

        if (language == null) {
            openMainAndFinish();
            return;
        }

        AppSettings.getInstance().setLanguage(language);
        // Saving the language before openMainAndFinish means the main activity starts with the
        // confirmed language already stored.
        confirmView.showProgress();
        openMainAndFinish();

    }

    private void openMainAndFinish() {
        AppSettings.getInstance().setFirstLaunch(false);
        Intent intent = new Intent(this, PHMainActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    private void swapViews(SizeChangeFrameLayout viewOut, SizeChangeFrameLayout viewIn) {

        // Swapping a view for itself would remove and re-add it, so the call returns early. A null
        // viewOut skips this check.
        if (viewOut != null && viewOut == viewIn) {
            return;
        }

        // On Android 5.0 and later, beginDelayedTransition must run before the views change so the
        // framework can animate the change. The old page slides out left while the new one slides
        // in from the right, both over 250 ms. On older versions the swap is instant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TransitionSet set = new TransitionSet();

            Transition slideOut = new Slide(Gravity.LEFT);
            slideOut.addTarget(viewOut);
            slideOut.setInterpolator(new LinearInterpolator());
            slideOut.setDuration(250);

            Transition slideIn = new Slide(Gravity.RIGHT);
            slideIn.addTarget(viewIn);
            slideIn.setInterpolator(new LinearInterpolator());
            slideIn.setDuration(250);

            set.addTransition(slideOut).addTransition(slideIn);

            TransitionManager.beginDelayedTransition(contentLayout, set);
        }

        contentLayout.removeAllViews();
        contentLayout.addView(viewIn);
    }
}
