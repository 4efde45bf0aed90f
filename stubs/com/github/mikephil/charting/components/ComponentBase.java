// Stand-in for MPAndroidChart's ComponentBase: the enabled flag, text size (dp) and text colour of a chart part.
package com.github.mikephil.charting.components;

import android.content.res.Resources;

public abstract class ComponentBase {

    protected boolean enabled = true;
    protected float textSize = 10f * Resources.getSystem().getDisplayMetrics().density;
    protected int textColor = 0xff000000;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float size) {
        textSize = Math.max(6f, Math.min(24f, size)) * Resources.getSystem().getDisplayMetrics().density;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
