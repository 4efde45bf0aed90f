// Stand-in for MPAndroidChart's BarChart: draws one bar per entry between the left axis' minimum and
// maximum, with optional grid lines, axis lines, left-axis labels and x labels from the axis formatter.
// The right axis is not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    private static final float BAR_WIDTH = 0.85f;
    private static final int Y_LABELS = 6;

    public BarChart(Context context) {
        super(context);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // Without custom offsets the margins are fixed at 30, 10, 10 and 20 dp, and
        // setExtraOffsets has no effect here, whereas MPAndroidChart sizes the margins from the
        // axis labels and legend and then adds the extra offsets.
        RectF area = customViewPort
                ? new RectF(viewPortLeft, viewPortTop, getWidth() - viewPortRight, getHeight() - viewPortBottom)
                : new RectF(30 * density, 10 * density, getWidth() - 10 * density, getHeight() - 20 * density);
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yDataMin = 0;
        float yDataMax = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yDataMin = Math.min(yDataMin, e.getY());
                yDataMax = Math.max(yDataMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        // Unless limits are set, the range runs from the lowest to the highest y and always
        // includes zero; MPAndroidChart also adds 10% space above and below and rounds its label
        // steps, which this stub does not.
        float yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : yDataMin;
        float yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : yDataMax;
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        float xFrom = xMin - 0.5f;
        float xSpan = xMax - xMin + 1f;
        float ySpan = yMax - yMin;

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(0xfff0f0f0);
            canvas.drawRect(area, paint);
        }
        paint.setStrokeWidth(density);
        if (axisLeft.isEnabled()) {
            paint.setTextSize(axisLeft.getTextSize());
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < Y_LABELS; i++) {
                float value = yMin + ySpan * i / (Y_LABELS - 1);
                float y = area.bottom - area.height() * i / (Y_LABELS - 1);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(0xffe0e0e0);
                    canvas.drawLine(area.left, y, area.right, y, paint);
                }
                if (axisLeft.isDrawLabelsEnabled()) {
                    paint.setColor(axisLeft.getTextColor());
                    canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(value, axisLeft),
                            area.left - 4 * density, y - (paint.descent() + paint.ascent()) / 2f, paint);
                }
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                paint.setColor(0xff888888);
                canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
            }
        }

        float base = area.bottom - area.height() * (Math.max(yMin, Math.min(0f, yMax)) - yMin) / ySpan;
        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getValues().size(); i++) {
                BarEntry e = set.getValues().get(i);
                float center = area.left + area.width() * (e.getX() - xFrom) / xSpan;
                float half = area.width() * BAR_WIDTH / xSpan / 2f;
                float top = area.bottom - area.height() * (Math.max(yMin, Math.min(e.getY(), yMax)) - yMin) / ySpan;
                paint.setColor(set.getColor(i));
                canvas.drawRect(center - half, Math.min(top, base), center + half, Math.max(top, base), paint);
            }
        }

        if (xAxis.isEnabled()) {
            boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            float lineY = bottom ? area.bottom : area.top;
            paint.setTextSize(xAxis.getTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            for (float x = (float) Math.ceil(xMin); x <= xMax; x += 1f) {
                float px = area.left + area.width() * (x - xFrom) / xSpan;
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(0xffe0e0e0);
                    canvas.drawLine(px, area.top, px, area.bottom, paint);
                }
                if (xAxis.isDrawLabelsEnabled()) {
                    paint.setColor(xAxis.getTextColor());
                    float textY = bottom ? lineY + 4 * density - paint.ascent() : lineY - 4 * density - paint.descent();
                    canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x, xAxis), px, textY, paint);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(0xff888888);
                canvas.drawLine(area.left, lineY, area.right, lineY, paint);
            }
        }
    }
}
