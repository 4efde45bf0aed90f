/*
 * Draws a filled bar over a light grey background. Its length is a fraction from 0 to 1 of the
 * view's width, or of its height measured from the bottom when vertical. progress holds the target
 * value and displayedProgress the value being drawn. animateProgress sets the target and then
 * either jumps to it or animates displayedProgress toward it, invalidating on each step. The fill
 * colour is either fixed or, with variable colour on, taken from ValueColors for the current
 * target.
 */
package com.solrelia.common.decor;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.solrelia.common.model.ValueColors;

public class ProgressBarView extends View {
  public enum Orientation {
    Horizontal,
    Vertical;
  }

  private Orientation orientation;
  private float progress;
  private float displayedProgress;
  private Paint paint;
  private boolean variableColor;
  private ValueAnimator animator = null;

  public ProgressBarView(Context context) {
    super(context);

    setBackgroundColor(0xffeeeeee);

    orientation = Orientation.Horizontal;
    progress = 0;
    displayedProgress = 0;
    variableColor = false;

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(0xff9c7ed1);
  }

  public void setProgressColor(int color) {
    if (variableColor) {
      // With variable colour on, the passed colour is ignored in favour of the colour for the
      // current progress.
      paint.setColor(ValueColors.colorForProgress(progress));
    } else {
      paint.setColor(color);
    }
  }

  public void resetProgress() {
    progress = 0;
    displayedProgress = 0;
    invalidate();
  }

  public void animateProgress(float newProgress, int duration) {
    // The animation starts from the previous target, not from the value on screen. A bar that is
    // still moving therefore jumps to the old target first.
    displayedProgress = progress;
    if (newProgress > 1) {
      progress = 1;
    } else if (newProgress < 0) {
      progress = 0;
    } else {
      progress = newProgress;
    }

    if (variableColor) {
      paint.setColor(ValueColors.colorForProgress(progress));
    }

    if (duration > 0) {
      animateDisplay(duration);
    } else {
      displayedProgress = progress;
      invalidate();
    }
  }

  public void setOrientation(Orientation orientation) {
    this.orientation = orientation;
  }

  public void setVariableColor(boolean isVariable) {
    this.variableColor = isVariable;
    if (isVariable) {
      paint.setColor(ValueColors.colorForProgress(progress));
    } else {
      paint.setColor(0xff9c7ed1);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    float w = getWidth();
    float h = getHeight();
    if (orientation == Orientation.Horizontal) {
      // Example: a width of 200 with displayedProgress 0.25 fills 50 pixels from the left.
      // Vertically, a height of 80 with 0.5 fills from y 40 down to 80.
      int p = (int) (displayedProgress * w);
      canvas.drawRect(0, 0, p, h, paint);
    } else {
      int p = (int) (displayedProgress * h);
      canvas.drawRect(0, h - p, w, h, paint);
    }
  }

  private void animateDisplay(int duration) {
    if (animator == null) {
      animator = ValueAnimator.ofObject(new FloatEvaluator());
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
          displayedProgress = (Float) valueAnimator.getAnimatedValue();
          invalidate();
        }
      });
    }
    // Cancelling first lets the single reused animator restart with the new start and end values.
    animator.cancel();
    animator.setFloatValues(displayedProgress, progress);
    animator.setDuration(duration);
    animator.start();
  }
}
