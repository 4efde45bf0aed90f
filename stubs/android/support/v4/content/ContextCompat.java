// Stand-in for android.support.v4.content.ContextCompat: forwards to the framework Context.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        // Needs API 21, unlike the library.
        return context.getDrawable(id);
    }
}
