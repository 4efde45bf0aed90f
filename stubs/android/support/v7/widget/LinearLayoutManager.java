// Stand-in for android.support.v7.widget.LinearLayoutManager: tells the stand-in RecyclerView to lay its
// rows out one after another, vertically or horizontally.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Here any value other than VERTICAL means horizontal; the library rejects anything but
     * HORIZONTAL or VERTICAL.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        scrollToPosition(position);
        pendingOffset = offset;
    }

    public int findFirstVisibleItemPosition() {
        return recyclerView == null ? RecyclerView.NO_POSITION : recyclerView.findFirstVisiblePosition();
    }

    @Override
    boolean isVertical() {
        return orientation == VERTICAL;
    }

    @Override
    int getSpanCount() {
        return 1;
    }
}
