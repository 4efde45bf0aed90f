// Stand-in for MPAndroidChart's BarDataSet: a series of bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    private int highLightColor = 0xff000000;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    // The colour of a highlighted bar (nothing is highlighted by the stand-in charts).
    public void setHighLightColor(int color) {
        highLightColor = color;
    }
}
