/*
 * Draws a progress ring: a grey full-circle track, a coloured arc that starts at the top and
 * sweeps clockwise in proportion to the shown fraction, and a filled disc inside the ring.
 * setProgress turns a value and a maximum into a fraction between 0 and 1 and either shows it at
 * once or animates up to it, each animation frame storing the fraction and asking for a redraw.
 * onDraw sizes the track, arc and disc from the smaller side of the view, so the ring stays round
 * in a non-square view.
 */
package com.solrelia.common.decor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

// A ring that fills clockwise with the progress, around a filled inner circle
public class CircleProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private int animDuration = 1000;
    private float displayedFraction = 0;
    private ValueAnimator animator = null;

    public CircleProgressView(Context context) {
        super(context);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0xffdddddd);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xff9c7ed1);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(0xffffffff);
    }

    public void setInnerCircleColor(int color) {
        innerPaint.setColor(color);
        invalidate();
    }

    public void setColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setAnimDuration(int duration) {
        animDuration = duration;
    }

    public void setProgress(float value, float max, boolean animate) {
        // The fraction is clamped to 0..1, so value 15 with max 10 gives 1 and a negative value
        // gives 0; a max of 0 or below gives 0 and avoids dividing by zero.
        float fraction = max > 0 ? Math.min(Math.max(value / max, 0), 1) : 0;
        // A running animation is cancelled first so that its update listener stops overwriting
        // displayedFraction with values from the old target.
        if (animator != null) {
            animator.cancel();
        }
        if (!animate || animDuration <= 0) {
            displayedFraction = fraction;
            invalidate();
            return;
        }
        // The animation always starts from 0 and not from the fraction now shown, so every
        // animated update refills the ring from empty.
        animator = ValueAnimator.ofFloat(0, fraction);
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                displayedFraction = (Float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float size = Math.min(getWidth(), getHeight());
        // The stroke is 6% of the smaller side: a 200x300 view gives size 200, stroke 12 and
        // radius 94, so the outer edge of the stroke lies at 94 + 6 = 100, touching the view's
        // edge.
        float stroke = size * 0.06f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = (size - stroke) / 2f;

        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // The disc's radius is the ring radius less half a stroke, which reaches the inner edge of
        // the track.
        canvas.drawCircle(cx, cy, radius - stroke / 2f, innerPaint);
        canvas.drawCircle(cx, cy, radius, trackPaint);
        // With a zero fraction no arc is drawn at all, leaving only the track.
        if (displayedFraction > 0) {
            // Canvas angles run clockwise from three o'clock, so -90 starts at the top; a fraction
            // of 0.25 sweeps 90 degrees and ends at three o'clock.
            canvas.drawArc(arcRect, -90, 360 * displayedFraction, false, progressPaint);
        }
    }
}
