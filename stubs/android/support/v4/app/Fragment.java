// Stand-in for android.support.v4.app.Fragment: a plain class whose lifecycle is driven by the
// stand-in FragmentManager of its FragmentActivity.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int VIEW_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int state = INITIALIZING;
    FragmentActivity host;
    FragmentManager fragmentManager;
    boolean added;
    int containerId;
    String tag;
    View view;
    SparseArray<Parcelable> savedViewState;
    private Bundle arguments;
    private boolean hasMenu;
    private Fragment targetFragment;

    public Fragment() {
    }

    public Context getContext() {
        return host;
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public final Resources getResources() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return host.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void setTargetFragment(Fragment fragment, int requestCode) {
        targetFragment = fragment;
    }

    public final Fragment getTargetFragment() {
        return targetFragment;
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        if (this.hasMenu != hasMenu) {
            this.hasMenu = hasMenu;
            if (added && host != null) {
                host.invalidateOptionsMenu();
            }
        }
    }

    boolean hasOptionsMenu() {
        return hasMenu;
    }

    public final boolean isAdded() {
        return host != null && added;
    }

    public final boolean isVisible() {
        return isAdded() && view != null && view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE;
    }

    public View getView() {
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
