// Stand-in for android.support.v7.widget.CardView: a FrameLayout on a rounded, coloured background with elevation.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    private final GradientDrawable background = new GradientDrawable();
    private float maxCardElevation;
    private boolean useCompatPadding;
    private final Rect contentPadding = new Rect();

    public CardView(Context context) {
        this(context, null);
    }

    /**
     * Card attributes set in a layout file, such as corner radius, background colour and
     * elevation, are not read here; the support library's CardView applies them.
     */
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(0xffffffff);
        background.setCornerRadius(2 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    public void setCardElevation(float elevation) {
        setElevation(elevation);
    }

    // With compat padding the card is inset by its largest elevation, leaving room for the shadow.
    public void setMaxCardElevation(float maxElevation) {
        maxCardElevation = maxElevation;
        applyPadding();
    }

    public void setUseCompatPadding(boolean useCompatPadding) {
        this.useCompatPadding = useCompatPadding;
        applyPadding();
    }

    public void setRadius(float radius) {
        background.setCornerRadius(radius);
    }

    public void setCardBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentPadding.set(left, top, right, bottom);
        applyPadding();
    }

    private void applyPadding() {
        int inset = useCompatPadding ? (int) Math.ceil(maxCardElevation) : 0;
        setBackground(inset == 0 ? background : new InsetDrawable(background, inset));
        setPadding(contentPadding.left + inset, contentPadding.top + inset,
                contentPadding.right + inset, contentPadding.bottom + inset);
    }
}
