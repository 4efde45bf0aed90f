/*
 * A frame layout that gives subclasses two helpers: a size-change check that remembers the last
 * width and height, and a posted request for every child to lay out again.
 */
package com.solrelia.common.decor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class SizeChangeFrameLayout extends FrameLayout {
  private int lastWidth = -1;
  private int lastHeight = -1;

  public SizeChangeFrameLayout(Context context) {
    super(context);
  }

  public SizeChangeFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // true when the layout changed or the size differs from the last recorded one
  protected boolean hasSizeChanged(boolean changed, int l, int t, int r, int b) {
    if (changed) return true;

    int w = r - l;
    int h = b - t;
    if (lastHeight == h && lastWidth == w) {
      return false;
    }
    lastHeight = h;
    lastWidth = w;

    return true;
  }

  protected void relayoutChildren() {
    final FrameLayout self = this;
    // Posting defers the requestLayout calls until the current layout pass has returned, so they
    // are not made from inside onLayout.
    post(new Runnable() {
      @Override
      public void run() {
        for (int i = 0; i < self.getChildCount(); i++) {
          self.getChildAt(i).requestLayout();
        }
      }
    });
  }
}
