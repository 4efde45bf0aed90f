/*
 * A card view with a ripple foreground that gives subclasses two layout helpers. hasSizeChanged
 * remembers the last seen width and height, and relayoutChildren posts a request for every child
 * to lay out again.
 */
package com.solrelia.common.decor;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.widget.FrameLayout;

import com.solrelia.phrases.R;

public abstract class SizeChangeCardView extends CardView {
  private int lastWidth = -1;
  private int lastHeight = -1;

  public SizeChangeCardView(Context context) {
    super(context);

    setForeground(ContextCompat.getDrawable(getContext(), R.drawable.ripple_recyclerview));
  }

  // true when the layout changed or the size differs from the last recorded one
  protected boolean hasSizeChanged(boolean changed, int l, int t, int r, int b) {
    // When the layout changed, this returns at once without recording the size. The stored width
    // and height are only updated on passes where changed is false.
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
