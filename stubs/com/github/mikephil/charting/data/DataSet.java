// Stand-in for MPAndroidChart's DataSet: the entries of one series, with its label and colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private boolean highlightEnabled = true;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(0xff8ceaff);
    }

    public List<T> getValues() {
        return values;
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    // Value labels are not drawn by the stand-in charts.
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    // The stand-in charts take no touches, so nothing is highlighted.
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }
}
