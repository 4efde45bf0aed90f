// Stand-in for android.support.design.widget.FloatingActionButton: an ImageButton on a round, raised
// background in the theme's accent colour, 56dp across unless sized otherwise.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    private final int size;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (56 * density);
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(a.getColor(0, 0xffff4081));
        a.recycle();
        setBackground(oval);
        setScaleType(ScaleType.CENTER);
        setElevation(6 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
