/*
 * Draws a solid strip of fixed thickness and colour under every child the RecyclerView has
 * attached. Each strip spans from the left padding plus an inset to the right padding edge.
 */
package com.solrelia.common.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

  private ShapeDrawable divider;
  private int insetLeft;

  /**
   * size becomes the strip's thickness through its intrinsic height; the intrinsic width does not
   * matter because onDraw sets explicit bounds.
   */
  public DividerItemDecoration(Context context, int inset, int size, int color) {
    divider = new ShapeDrawable(new RectShape());
    divider.setIntrinsicHeight(size);
    divider.setIntrinsicWidth(1);
    divider.getPaint().setColor(color);
    insetLeft = inset;
  }

  // draws a divider below each visible child
  @Override
  public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    int left = parent.getPaddingLeft() + insetLeft;
    int right = parent.getWidth() - parent.getPaddingRight();

    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      // The strip starts below the child's bottom margin. Example: with a margin of 0, a child
      // bottom of 120 and size 2, it covers y 120 to 122.
      int top = child.getBottom() + params.bottomMargin;
      int bottom = top + divider.getIntrinsicHeight();

      divider.setBounds(left, top, right, bottom);
      divider.draw(canvas);
    }
  }
}
