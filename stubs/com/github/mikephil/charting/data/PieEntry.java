// Stand-in for MPAndroidChart's PieEntry: one slice value, with attached data.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value, Object data) {
        super(0f, value, data);
    }
}
