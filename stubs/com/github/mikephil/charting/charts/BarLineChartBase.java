// Stand-in for MPAndroidChart's BarLineChartBase: a chart with an x axis, left and right y axes and fixed
// view-port offsets. Dragging, scaling and pinch zoom are accepted but the stand-in takes no touches.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected boolean drawGridBackground;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    protected boolean customViewPort;
    protected float viewPortLeft;
    protected float viewPortTop;
    protected float viewPortRight;
    protected float viewPortBottom;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    // Offsets (px) of the drawing area from the view's edges.
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        customViewPort = true;
        viewPortLeft = left;
        viewPortTop = top;
        viewPortRight = right;
        viewPortBottom = bottom;
        invalidate();
    }
}
