package com.solrelia.common.decor;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

// A round icon button; the icon is drawn in the given colour (white icons sit on a coloured background)
public class CircleIconButton extends ImageView {

    public CircleIconButton(Context context, int iconColor) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        // SRC_IN keeps the icon's shape and replaces all its colours with iconColor.
        setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        setClickable(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Read each time the outline is built, so the circle follows the view's current
                // size.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}
