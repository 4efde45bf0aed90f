// Stand-in for android.support.v7.preference.PreferenceCategory: a titled group whose preferences are listed under its title.
package android.support.v7.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PreferenceCategory extends PreferenceGroup {

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    View onCreateRow(ViewGroup parent) {
        View row = super.onCreateRow(parent);
        TextView title = row.findViewById(android.R.id.title);
        if (title != null) {
            TypedArray a = getContext().obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
            title.setTextColor(a.getColor(0, 0xff9c7ed1));
            a.recycle();
            title.setTextSize(14);
            title.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return row;
    }

    @Override
    void performClick() {
    }
}
