package com.solrelia.common.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solrelia.common.tts.SpeechPlayer;

import java.lang.ref.WeakReference;

// Base of the app's screens. Each time a screen is shown (resumed) it gets its hooks called:
// a screen overrides the one it needs to set its title, reload its content and log the screen event.
public class BaseFragment extends Fragment {
    // the activity of the screen shown last, whose keyboard resetKeyboard hides
    private static WeakReference<Activity> shownActivity = new WeakReference<>(null);

    public Context getHostContext() {
        return getContext();
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        shownActivity = new WeakReference<Activity>(getActivity());
        updateActionBar();
        refreshView();
        onSelected();
        onRefresh();
        onShow();
    }

    public void updateActionBar() {
    }

    public void refreshView() {
    }

    public void onSelected() {
    }

    public void onRefresh() {
    }

    public void onShow() {
    }

    // frees what a finished game holds outside its views: the speech and the soft keyboard
    public static void release() {
        releaseAudio();
        resetKeyboard();
    }

    public static void releaseAudio() {
        SpeechPlayer.getInstance().stop();
    }

    // hides the soft keyboard
    public static void resetKeyboard() {
        Activity activity = shownActivity.get();
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
