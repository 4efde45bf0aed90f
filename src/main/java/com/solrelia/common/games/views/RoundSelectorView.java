/*
 * Shows round numbers on a horizontal strip that scrolls along as rounds advance, with the first
 * item centred and the current round drawn larger. A RecyclerView with an item decoration handles
 * spacing and vertical centring, and the adapter styles each label by how far it is from
 * currentRound. setCurrentRound both scrolls the list and rebinds it. Touches on the list are
 * intercepted, so only code moves it, and its height is fixed to GameBoardView's height without
 * the timer bar.
 */
package com.solrelia.common.games.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;

public class RoundSelectorView extends SizeChangeFrameLayout {
    private RecyclerView roundList;
    private int currentRound = 0;
    /**
     * Size of the current round's circle, equal to the board height below the timer; other rounds
     * use 80% of it.
     */
    private final int itemSize;
    private final int smallItemSize;
    /**
     * 15dp gap to the right of every item; it is also part of each scroll step.
     */
    private final int edgeSpacing;

    public RoundSelectorView(Context context) {
        super(context);

        this.itemSize = GameBoardView.getIntrinsicHeightWithoutTimeProgress();
        this.smallItemSize = (int) (this.itemSize * 0.8);
        this.edgeSpacing = (int) (15 * DisplayUtils.getDensity());

        initRecycler();
    }

    private void initRecycler() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        final RecyclerView.ItemDecoration dividerItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = edgeSpacing;
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    // The first item is inset by half the free width, so round 0 starts centred.
                    // Example: width 400 with a 40 px item gives 180.
                    outRect.left = (parent.getMeasuredWidth() - itemSize) / 2;
                } else {
                    outRect.left = 0;
                }

                // The current item sits at full height from the top; smaller items move down by
                // half the size difference so their centres line up. Example: 40 and 32 give a 4
                // px top offset.
                if (itemPosition == currentRound)
                    outRect.top = 0;
                else
                    outRect.top = (itemSize - smallItemSize) / 2;
            }
        };

        this.roundList = new RecyclerView(getContext());

        // Swallow all touches so the strip cannot be scrolled by hand.
        this.roundList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                return true;
            }
        });
        this.roundList.setBackgroundColor(-1118482);
        this.roundList.setLayoutManager(layoutManager);

        RoundAdapter adapter = new RoundAdapter();
        this.roundList.setAdapter(adapter);
        this.roundList.addItemDecoration(dividerItemDecoration);
        addView(this.roundList);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Width follows the parent's spec, but height is always forced to the board's intrinsic
        // height, and children are measured with that exact height.
        int h = GameBoardView.getIntrinsicHeightWithoutTimeProgress();

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bot) {
        super.onLayout(changed, left, top, right, bot);

        if (!hasSizeChanged(changed, left, top, right, bot))
            return;

        int w = right - left;
        int h = bot - top;

        if (this.roundList != null) ViewAnimations.placeView(this.roundList, 0, 0, w, h);
        relayoutChildren();
    }

    public void setCurrentRound(int round) {
        currentRound = round;

        // Round 0 needs no scroll; reset relies on this and scrolls back to the start itself.
        if (currentRound == 0)
            return;

        // Scrolls by one small item plus its gap; the rebind then restyles the labels and picks up
        // the larger item count.
        roundList.smoothScrollBy(smallItemSize + edgeSpacing, 0);
        roundList.getAdapter().notifyDataSetChanged();
    }

    public void reset() {
        setCurrentRound(0);
        // Jumps back to the start without animation and rebinds, so round 0 is styled as current.
        roundList.getLayoutManager().scrollToPosition(0);
        roundList.getAdapter().notifyDataSetChanged();
    }

    public class RoundViewHolder extends RecyclerView.ViewHolder {
        public RoundLabel label;

        RoundViewHolder(View itemView) {
            super(itemView);
            this.label = (RoundLabel) itemView;
        }
    }

    public class RoundAdapter extends RecyclerView.Adapter<RoundViewHolder> {
        @Override
        public void onBindViewHolder(RoundViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public RoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public RoundViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = new RoundLabel(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(
                    itemSize, itemSize));
            return new RoundViewHolder(v);
        }

        public void bindHolder(RoundViewHolder holder, int position) {
            // Labels show the zero-based position.
            holder.label.setText("" + position);
            // The current round gets a coloured fill, white text, full opacity and full size, with
            // text at 40% of the item size.
            if (position == currentRound) {
                ((GradientDrawable) holder.label.getBackground()).setColor(-6521135);
                holder.label.setTextColor(Color.WHITE);
                holder.label.setAlpha(1.0f);
                holder.label.setLayoutParams(new RecyclerView.LayoutParams(
                        itemSize, itemSize)
                );
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (itemSize * 0.4));
            } else {
                // Neighbours one step away stay at 0.9 opacity and all others fade to 0.3, all at
                // the small size with 40% text.
                if (position == currentRound - 1 || position == currentRound + 1) {
                    holder.label.setAlpha(0.9f);
                } else {
                    holder.label.setAlpha(0.3f);
                }
                ((GradientDrawable) holder.label.getBackground()).setColor(Color.WHITE);
                holder.label.setTextColor(-11447983);
                holder.label.setLayoutParams(new RecyclerView.LayoutParams(
                        smallItemSize, smallItemSize)
                );
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (smallItemSize * 0.4));
            }
        }

        @Override
        public int getItemCount() {
            // Always 20 items past the current round, so the strip keeps enough items ahead as the
            // count grows with each rebind.
            return currentRound + 20;
        }
    }

    public class RoundLabel extends TextView {
        public RoundLabel(Context context) {
            super(context);
            applyStyle();
        }

        private void applyStyle() {
            setBackgroundColor(-1118482);
            setGravity(Gravity.CENTER);
            // The background must stay a GradientDrawable, an oval with a 1dp border, because
            // bindHolder casts it back to that type to change the fill.
            GradientDrawable border = new GradientDrawable();

            int borderWidth = (int) (1 * DisplayUtils.getDensity());

            border.setStroke(borderWidth, -4473925);

            border.setShape(GradientDrawable.OVAL);
            border.setColor(Color.WHITE);

            setBackground(border);
        }
    }
}
