// Stand-in for android.support.v7.widget.RecyclerView: makes and binds a holder for every adapter item,
// lays the rows out in a list or grid (as its LinearLayoutManager/GridLayoutManager says) with the offsets
// of its item decorations, and scrolls them when the content is larger than the view.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.TreeSet;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : observers) {
                rv.onDataSetChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (RecyclerView rv : observers) {
                rv.onItemRangeChanged(positionStart, itemCount);
            }
        }

        public final void notifyItemRemoved(int position) {
            for (RecyclerView rv : observers) {
                rv.onItemRemoved(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /**
         * This returns the position last set at bind time or by renumbering, even for a holder
         * whose item was removed or while an update is pending; the library's RecyclerView gives
         * NO_POSITION in those cases.
         */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
        int pendingPosition = NO_POSITION;
        int pendingOffset;

        abstract boolean isVertical();

        abstract int getSpanCount();

        public void scrollToPosition(int position) {
            pendingPosition = position;
            pendingOffset = 0;
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public static class State {
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static class SimpleOnItemTouchListener implements OnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    private Adapter adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator;
    private final State state = new State();
    private ArrayList<ViewHolder> holders = new ArrayList<>();
    private final ArrayList<Rect> insets = new ArrayList<>();
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> itemTouchListeners = new ArrayList<>();
    private OnItemTouchListener activeItemTouchListener;
    private boolean fullUpdate;
    private final TreeSet<Integer> changedPositions = new TreeSet<>();
    private boolean structureChanged;
    private int contentSize;
    private int scrollState = SCROLL_STATE_IDLE;
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.observers.remove(this);
        }
        removeAllViews();
        holders.clear();
        scrollTo(0, 0);
        adapter = newAdapter;
        if (adapter != null) {
            adapter.observers.add(this);
            adapter.onAttachedToRecyclerView(this);
        }
        onDataSetChanged();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * A layout manager still set on another RecyclerView is taken over here without complaint; the
     * library's RecyclerView throws IllegalArgumentException for a layout manager already attached
     * elsewhere.
     */
    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    // The animator is kept; changes are shown at once.
    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        itemTouchListeners.add(listener);
    }

    // Scrolls at once (no animation), reporting the settling state around the move.
    public void smoothScrollBy(int dx, int dy) {
        setScrollState(SCROLL_STATE_SETTLING);
        scrollBy(dx, dy);
        setScrollState(SCROLL_STATE_IDLE);
    }

    // The row under a point of the view (its scroll included), or null.
    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + child.getTranslationX() - getScrollX();
            float top = child.getTop() + child.getTranslationY() - getScrollY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    /**
     * A view that is not one of the rows gives null here; the library's RecyclerView throws
     * IllegalArgumentException for a view whose parent is another view.
     */
    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return NO_POSITION;
    }

    void onDataSetChanged() {
        fullUpdate = true;
        requestLayout();
    }

    void onItemRangeChanged(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; i++) {
            changedPositions.add(positionStart + i);
        }
        requestLayout();
    }

    void onItemRemoved(int position) {
        if (position >= 0 && position < holders.size()) {
            holders.remove(position);
            for (int i = position; i < holders.size(); i++) {
                holders.get(i).position = i;
            }
            structureChanged = true;
        }
        requestLayout();
    }

    private boolean hasPendingUpdates() {
        return fullUpdate || structureChanged || !changedPositions.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private void processUpdates() {
        if (adapter == null) {
            holders.clear();
        } else if (fullUpdate) {
            ArrayList<ViewHolder> old = holders;
            holders = new ArrayList<>();
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                int type = adapter.getItemViewType(i);
                ViewHolder holder = i < old.size() && old.get(i).viewType == type ? old.get(i) : createHolder(type);
                holder.position = i;
                adapter.onBindViewHolder(holder, i);
                holders.add(holder);
            }
        } else {
            for (int position : changedPositions) {
                if (position < holders.size() && position < adapter.getItemCount()) {
                    int type = adapter.getItemViewType(position);
                    ViewHolder holder = holders.get(position);
                    if (holder.viewType != type) {
                        holder = createHolder(type);
                        holder.position = position;
                        holders.set(position, holder);
                    }
                    adapter.onBindViewHolder(holder, position);
                }
            }
        }
        fullUpdate = false;
        structureChanged = false;
        changedPositions.clear();
        syncChildren();
    }

    private ViewHolder createHolder(int viewType) {
        ViewHolder holder = adapter.onCreateViewHolder(this, viewType);
        holder.viewType = viewType;
        return holder;
    }

    private void syncChildren() {
        for (int i = 0; i < holders.size(); i++) {
            View view = holders.get(i).itemView;
            if (i < getChildCount() && getChildAt(i) == view) {
                continue;
            }
            if (view.getParent() == this) {
                removeViewInLayout(view);
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            } else if (!checkLayoutParams(lp)) {
                lp = generateLayoutParams(lp);
            }
            addViewInLayout(view, i, lp, true);
        }
        while (getChildCount() > holders.size()) {
            removeViewInLayout(getChildAt(getChildCount() - 1));
        }
    }

    private boolean isVertical() {
        return layoutManager == null || layoutManager.isVertical();
    }

    private int spanCount() {
        return layoutManager == null ? 1 : Math.max(1, layoutManager.getSpanCount());
    }

    // Measures every row; returns {content size along the scroll axis, largest size across it}, paddings included.
    private int[] measureRows(int crossSize, boolean crossKnown) {
        boolean vertical = isVertical();
        int span = spanCount();
        int cell = crossKnown ? crossSize / span : 0;
        int main = 0;
        int line = 0;
        int crossMax = 0;
        insets.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect inset = new Rect();
            Rect offsets = new Rect();
            for (ItemDecoration decoration : decorations) {
                decoration.getItemOffsets(offsets, child, this, state);
                inset.left += offsets.left;
                inset.top += offsets.top;
                inset.right += offsets.right;
                inset.bottom += offsets.bottom;
            }
            insets.add(inset);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            Rect m = margins(lp);
            int insetsCross = vertical ? inset.left + inset.right + m.left + m.right : inset.top + inset.bottom + m.top + m.bottom;
            int insetsMain = vertical ? inset.top + inset.bottom + m.top + m.bottom : inset.left + inset.right + m.left + m.right;
            int crossSpec = childSpec(cell - insetsCross, crossKnown, vertical ? lp.width : lp.height, false);
            int mainSpec = childSpec(0, false, vertical ? lp.height : lp.width, true);
            if (child.getVisibility() != GONE) {
                if (vertical) {
                    child.measure(crossSpec, mainSpec);
                } else {
                    child.measure(mainSpec, crossSpec);
                }
                int childMain = (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + insetsMain;
                int childCross = (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + insetsCross;
                line = Math.max(line, childMain);
                crossMax = Math.max(crossMax, childCross * span);
            }
            if (i % span == span - 1 || i == getChildCount() - 1) {
                main += line;
                line = 0;
            }
        }
        int padMain = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int padCross = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        return new int[] {main + padMain, crossMax + padCross};
    }

    private static Rect margins(ViewGroup.LayoutParams lp) {
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            return new Rect(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
        }
        return new Rect();
    }

    private static int childSpec(int available, boolean known, int childDimension, boolean scrollAxis) {
        if (childDimension >= 0) {
            return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        }
        if (scrollAxis || !known) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        int size = Math.max(0, available);
        return MeasureSpec.makeMeasureSpec(size, childDimension == ViewGroup.LayoutParams.MATCH_PARENT
                ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    private static int resolve(int content, int spec) {
        switch (MeasureSpec.getMode(spec)) {
            case MeasureSpec.EXACTLY:
                return MeasureSpec.getSize(spec);
            case MeasureSpec.AT_MOST:
                return Math.min(content, MeasureSpec.getSize(spec));
            default:
                return content;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (hasPendingUpdates()) {
            processUpdates();
        }
        boolean vertical = isVertical();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        boolean crossKnown = MeasureSpec.getMode(crossSpec) != MeasureSpec.UNSPECIFIED;
        int crossSize = MeasureSpec.getSize(crossSpec);
        // A first size, so that item decorations can read the parent's measured size.
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
        int padCross = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        // With no layout manager the content counts as empty, so an AT_MOST spec resolves to 0
        // here; the library's RecyclerView takes the spec's size in that case.
        int[] content = layoutManager == null ? new int[] {0, 0} : measureRows(crossSize - padCross, crossKnown);
        int cross = resolve(content[1], crossSpec);
        int main = resolve(content[0], mainSpec);
        if (vertical) {
            setMeasuredDimension(cross, main);
        } else {
            setMeasuredDimension(main, cross);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager == null) {
            return;
        }
        boolean vertical = isVertical();
        if (hasPendingUpdates()) {
            processUpdates();
        }
        int crossSize = vertical ? r - l - getPaddingLeft() - getPaddingRight() : b - t - getPaddingTop() - getPaddingBottom();
        measureRows(crossSize, true);
        int span = spanCount();
        int cell = crossSize / span;
        int main = vertical ? getPaddingTop() : getPaddingLeft();
        int count = getChildCount();
        for (int lineStart = 0; lineStart < count; lineStart += span) {
            int lineEnd = Math.min(count, lineStart + span);
            int line = 0;
            for (int i = lineStart; i < lineEnd; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    Rect inset = insets.get(i);
                    Rect m = margins(child.getLayoutParams());
                    line = Math.max(line, vertical
                            ? child.getMeasuredHeight() + inset.top + inset.bottom + m.top + m.bottom
                            : child.getMeasuredWidth() + inset.left + inset.right + m.left + m.right);
                }
            }
            for (int i = lineStart; i < lineEnd; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                Rect inset = insets.get(i);
                Rect m = margins(child.getLayoutParams());
                int crossStart = (i - lineStart) * cell;
                int left;
                int top;
                if (vertical) {
                    left = getPaddingLeft() + crossStart + inset.left + m.left;
                    top = main + inset.top + m.top;
                } else {
                    left = main + inset.left + m.left;
                    top = getPaddingTop() + crossStart + inset.top + m.top;
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            main += line;
        }
        contentSize = main + (vertical ? getPaddingBottom() : getPaddingRight());
        int position = layoutManager.pendingPosition;
        if (position >= 0 && position < count) {
            View child = getChildAt(position);
            Rect inset = insets.get(position);
            Rect m = margins(child.getLayoutParams());
            int start = vertical ? child.getTop() - inset.top - m.top - getPaddingTop()
                    : child.getLeft() - inset.left - m.left - getPaddingLeft();
            int target = start - layoutManager.pendingOffset;
            scrollTo(vertical ? 0 : target, vertical ? target : 0);
        } else {
            scrollTo(getScrollX(), getScrollY());
        }
        layoutManager.pendingPosition = NO_POSITION;
    }

    int findFirstVisiblePosition() {
        boolean vertical = isVertical();
        int start = vertical ? getScrollY() : getScrollX();
        if (getClipToPadding()) {
            start += vertical ? getPaddingTop() : getPaddingLeft();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && (vertical ? child.getBottom() : child.getRight()) > start) {
                return getChildAdapterPosition(child);
            }
        }
        return NO_POSITION;
    }

    /**
     * The library's RecyclerView ignores scrollTo and keeps its own scroll offset at zero by
     * moving its children; this stub scrolls through the View scroll offset, clamped to the
     * laid-out content (content 1200 and height 800 allow at most 400, so scrollTo(0, 600) lands
     * at 400), and findChildViewUnder and findFirstVisiblePosition allow for that offset.
     */
    @Override
    public void scrollTo(int x, int y) {
        boolean vertical = isVertical();
        int max = Math.max(0, contentSize - (vertical ? getHeight() : getWidth()));
        int pos = Math.max(0, Math.min(vertical ? y : x, max));
        super.scrollTo(vertical ? 0 : pos, vertical ? pos : 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    private void setScrollState(int newState) {
        if (newState == scrollState) {
            return;
        }
        scrollState = newState;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, newState);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(c, this, state);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener listener : itemTouchListeners) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            activeItemTouchListener = null;
            for (OnItemTouchListener listener : itemTouchListeners) {
                if (listener.onInterceptTouchEvent(this, e)) {
                    activeItemTouchListener = listener;
                    return true;
                }
            }
            downX = lastX = e.getX();
            downY = lastY = e.getY();
            return false;
        }
        if (activeItemTouchListener != null) {
            return true;
        }
        for (OnItemTouchListener listener : itemTouchListeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                activeItemTouchListener = listener;
                return true;
            }
        }
        if (action == MotionEvent.ACTION_MOVE && scrollState != SCROLL_STATE_DRAGGING && passedSlop(e)) {
            startDrag();
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (activeItemTouchListener != null) {
            activeItemTouchListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeItemTouchListener = null;
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && passedSlop(e)) {
                    startDrag();
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    if (isVertical()) {
                        scrollBy(0, (int) (lastY - e.getY()));
                    } else {
                        scrollBy((int) (lastX - e.getX()), 0);
                    }
                }
                lastX = e.getX();
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger ends the drag with no fling, going straight from dragging to
                // idle; the library's RecyclerView may fling with the release velocity and report
                // SETTLING first.
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    private boolean passedSlop(MotionEvent e) {
        return isVertical() ? Math.abs(e.getY() - downY) > touchSlop : Math.abs(e.getX() - downX) > touchSlop;
    }

    private void startDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }
}
