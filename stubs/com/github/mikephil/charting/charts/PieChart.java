// Stand-in for MPAndroidChart's PieChart: draws the slices of its PieDataSet in their colours from the top,
// clockwise, with an optional hole and centre text. Slice labels are not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {

    private boolean drawHole = true;
    private boolean drawSliceText = true;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private int holeColor = 0xffffffff;
    private float holeRadius = 50f;

    public PieChart(Context context) {
        super(context);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    // Percent of the pie's radius.
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        if (data.getDataSets().isEmpty()) {
            return;
        }
        PieDataSet set = data.getDataSets().get(0);
        float total = 0;
        for (PieEntry e : set.getValues()) {
            total += e.getY();
        }
        float left = getPaddingLeft() + extraLeft;
        float top = getPaddingTop() + extraTop;
        float w = getWidth() - getPaddingRight() - extraRight - left;
        float h = getHeight() - getPaddingBottom() - extraBottom - top;
        float radius = Math.min(w, h) / 2f;
        float cx = left + w / 2f;
        float cy = top + h / 2f;
        if (total > 0) {
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            float angle = 270f;
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getValues().size(); i++) {
                float sweep = 360f * set.getValues().get(i).getY() / total;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, paint);
                angle += sweep;
            }
        }
        // Unlike MPAndroidChart, no translucent ring is drawn around the hole, so its default 55%
        // transparent circle has no counterpart here.
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(0xff000000);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text is drawn on one line without styling, whereas MPAndroidChart lays out line
            // breaks and spans in the centre text.
            canvas.drawText(centerText.toString(), cx, cy - (paint.descent() + paint.ascent()) / 2f, paint);
        }
    }
}
