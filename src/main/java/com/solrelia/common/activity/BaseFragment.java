package com.solrelia.common.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solrelia.common.tts.SpeechPlayer;

import java.lang.ref.WeakReference;

// Base of the app's screens; onShow is called each time a screen is shown (resumed).
public class BaseFragment extends Fragment {
    // the activity of the screen shown last, whose keyboard resetKeyboard hides
    private static WeakReference<Activity> shownActivity = new WeakReference<>(null);

    public Context getHostContext() {
        // Null while the fragment is not attached.
        return getContext();
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A weak reference, so a destroyed activity is not kept alive. It is replaced on every
        // resume, before onShow runs.
        shownActivity = new WeakReference<Activity>(getActivity());
        onShow();
    }

    // a screen sets its title, reloads its content and logs its screen event here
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
        // Null before any screen has resumed, or after the activity has been collected. Then there
        // is nothing to hide.
        Activity activity = shownActivity.get();
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // The keyboard is hidden only when some view in the activity has focus.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
