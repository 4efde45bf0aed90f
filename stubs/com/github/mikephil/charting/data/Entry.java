// Stand-in for MPAndroidChart's Entry: one (x, y) value of a data set, with optional attached data.
package com.github.mikephil.charting.data;

public class Entry {

    /**
     * Final here; MPAndroidChart's Entry has setters.
     */
    private final float x;
    private final float y;
    private final Object data;

    public Entry(float x, float y) {
        this(x, y, null);
    }

    Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
