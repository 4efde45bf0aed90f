/*
 * Lays children out left to right in rows, wrapping to a new row when a child would cross the
 * right padding edge or the previous child asked for a break. onMeasure does all the placement
 * work and stores each child's top-left corner in its FlowLayoutParams. onLayout only applies
 * those stored positions, so it depends on a measure pass having run first. Per-child params can
 * override the gap after a child and force a line break.
 */
package com.solrelia.common.decor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
  /**
   * Every child must carry these params, since checkLayoutParams rejects any other kind. The
   * generate methods create or convert params with spacingAfter -1, meaning the layout's default
   * gap, and breakAfter false.
   */
  public static class FlowLayoutParams extends ViewGroup.LayoutParams {
    public int spacingAfter = -1;
    public boolean breakAfter = false;

    // position computed in onMeasure and applied in onLayout
    int left;
    int top;

    public FlowLayoutParams(int width, int height) {
      super(width, height);
    }

    public FlowLayoutParams(Context c, AttributeSet attr) {
      super(c, attr);
    }
  }

  private int horizontalSpacing = 10;
  private int verticalSpacing = 10;


  public FlowLayout(Context context) {
    super(context);
  }

  public void setSpacing(int horizontalSpacing, int verticalSpacing) {
    this.horizontalSpacing = horizontalSpacing;
    this.verticalSpacing = verticalSpacing;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int fullWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
    // With an UNSPECIFIED width there is no limit to wrap against, so all children stay on one row
    // and breakAfter is ignored as well.
    boolean widthDefined = (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);

    int currentX = getPaddingLeft();
    int currentY = getPaddingTop();
    int rowHeight = 0;
    int maxRowWidth = 0;
    boolean breakAfter = false;
    int spacingAfter = 0;

    int childrenCount = getChildCount();
    for (int i = 0; i < childrenCount; i++) {
      View view = getChildAt(i);
      measureChild(view, widthMeasureSpec, heightMeasureSpec);

      FlowLayoutParams params = (FlowLayoutParams) view.getLayoutParams();
      // wrap when the child does not fit or the previous child asked for a line break
      if (widthDefined && (breakAfter || currentX + view.getMeasuredWidth() > fullWidth)) {
        // The previous child's trailing gap is subtracted, so the row width ends at the last
        // child's right edge. Example with no padding, a width limit of 100, a gap of 10 and three
        // 40-wide children: the first two sit at 0 and 50 and currentX reaches 100. The third
        // would end at 140, so it wraps, and the closed row counts as 90 wide.
        maxRowWidth = Math.max(maxRowWidth, currentX - spacingAfter);
        currentX = getPaddingLeft();
        currentY += rowHeight + verticalSpacing;
        rowHeight = 0;
      }

      spacingAfter = horizontalSpacing;
      if (params.spacingAfter >= 0) spacingAfter = params.spacingAfter;
      rowHeight = Math.max(rowHeight, view.getMeasuredHeight());
      params.left = currentX;
      params.top = currentY;

      currentX += view.getMeasuredWidth() + spacingAfter;

      breakAfter = params.breakAfter;
    }

    // The last row is never closed inside the loop, so its width is folded in here. resolveSize
    // then fits the totals to the parent's measure specs.
    int width = Math.max(maxRowWidth, currentX - spacingAfter);
    width += getPaddingRight();
    int height = currentY + rowHeight + getPaddingBottom();

    width = resolveSize(width, widthMeasureSpec);
    height = resolveSize(height, heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int childrenCount = getChildCount();
    for (int i = 0; i < childrenCount; i++) {
      View view = getChildAt(i);
      FlowLayoutParams params = (FlowLayoutParams) view.getLayoutParams();
      view.layout(
        params.left, params.top,
        params.left + view.getMeasuredWidth(),
        params.top + view.getMeasuredHeight()
      );
    }
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof FlowLayoutParams;
  }

  protected FlowLayoutParams createDefaultLayoutParams() {
    return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return createDefaultLayoutParams();
  }

  public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
    return new FlowLayoutParams(getContext(), attrs);
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return createLayoutParams(attrs);
  }

  protected FlowLayoutParams convertLayoutParams(ViewGroup.LayoutParams layoutParams) {
    return new FlowLayoutParams(layoutParams.width, layoutParams.height);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return convertLayoutParams(p);
  }
}
