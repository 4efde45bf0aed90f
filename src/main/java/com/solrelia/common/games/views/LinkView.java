package com.solrelia.common.games.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

// A small arrow on the border between two neighbouring letters of the word search grid, pointing to the next letter of the path
public class LinkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int angle = 0;

    public LinkView(Context context) {
        super(context);
        paint.setColor(0xff515151);
    }

    public void pointUp() {
        setAngle(0);
    }

    public void pointRight() {
        setAngle(90);
    }

    public void pointDown() {
        setAngle(180);
    }

    public void pointLeft() {
        setAngle(270);
    }

    /**
     * Angles are degrees clockwise, as Canvas.rotate turns on screen, so 0 keeps the drawn
     * triangle pointing up. invalidate makes onDraw run again with the new angle.
     */
    private void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();

        // a triangle pointing up, turned to the direction
        path.reset();
        path.moveTo(w / 2, 0);
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.close();

        canvas.save();
        // Turning about the centre keeps the triangle within a square view at every quarter turn.
        // save and restore keep the rotation off any later drawing.
        canvas.rotate(angle, w / 2, h / 2);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
