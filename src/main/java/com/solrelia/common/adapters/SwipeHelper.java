/*
 * Adds an item touch listener to a RecyclerView so its rows can be dragged sideways. The fields
 * hold one gesture at a time: the down event records the row under the finger and the start point,
 * interception claims only mostly horizontal moves, and onTouchEvent moves the row, resets it on
 * release and reports a long enough swipe.
 */
package com.solrelia.common.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

// Swipe-to-dismiss for the rows of a list: a row dragged sideways follows the finger, and one let go
// past a third of its width is reported to the listener, which removes it or puts it back
public class SwipeHelper {

    public interface OnSwipeListener {
        // direction: -1 swiped to the left, 1 to the right
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
    }

    private View row;
    private float downX;
    private float downY;

    public void attach(final RecyclerView recyclerView, final OnSwipeListener listener) {
        final int touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    row = rv.findChildViewUnder(e.getX(), e.getY());
                    downX = e.getX();
                    downY = e.getY();
                    // Returning false on down leaves taps and scrolling to the list until a move
                    // decides.
                    return false;
                }
                float dx = e.getX() - downX;
                // Horizontal travel must exceed both the touch slop and the vertical travel, so
                // vertical scrolling keeps working; a down between rows leaves row null and never
                // starts a swipe.
                return row != null && e.getActionMasked() == MotionEvent.ACTION_MOVE
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                float dx = e.getX() - downX;
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        row.setTranslationX(dx);
                        break;
                    case MotionEvent.ACTION_UP:
                        row.setTranslationX(0);
                        // Integer division: a 300 px row needs more than 100 px, so a 120 px drag
                        // is reported and an 80 px drag only snaps back.
                        if (Math.abs(dx) > row.getWidth() / 3) {
                            listener.onSwiped(rv.getChildViewHolder(row), dx < 0 ? -1 : 1);
                        }
                        row = null;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        row.setTranslationX(0);
                        row = null;
                        break;
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }
}
