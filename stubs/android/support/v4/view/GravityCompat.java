// Stand-in for android.support.v4.view.GravityCompat: the framework Gravity value.
package android.support.v4.view;

import android.view.Gravity;

public class GravityCompat {

    public static final int START = Gravity.START;
}
