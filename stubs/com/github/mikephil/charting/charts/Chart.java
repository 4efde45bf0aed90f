// Stand-in for MPAndroidChart's Chart: a View that draws its ChartData (by its subclass) inside its offsets.
// Description and legend are kept but not drawn; the chart takes no touches and draws without animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private boolean touchEnabled = true;
    protected float extraLeft;
    protected float extraTop;
    protected float extraRight;
    protected float extraBottom;

    public Chart(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setDescription(Description desc) {
        description = desc;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    // Extra space (dp) around the drawing.
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        // Only PieChart applies these; BarChart ignores them, whereas MPAndroidChart adds extra
        // offsets for every chart type.
        extraLeft = left * density;
        extraTop = top * density;
        extraRight = right * density;
        extraBottom = bottom * density;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    // Draws the full values at once.
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            paint.setColor(0xfff7bd33);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawChart(canvas);
    }

    protected abstract void drawChart(Canvas canvas);
}
