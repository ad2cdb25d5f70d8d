/*
 * Lays out a view for every adapter item side by side in one row and scrolls the row by shifting
 * child positions by mScrollOffset, not through View scrolling. An adapter change sets
 * mDataChanged; the next measure rebuilds all children and sums their widths into mContentWidth,
 * and layout clamps the offset and places the children. A touch that moves past the touch slop
 * becomes a drag that changes the offset directly. A release fast enough starts a Scroller fling,
 * which computeScroll plays back frame by frame. A tap without a drag becomes an item click by
 * hit-testing the children.
 */
package com.calrovex.homeminister.horzontallist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A horizontal list: the adapter's views are laid out left to right in one row and the row is
 * scrolled sideways by dragging or flinging. Meant for short lists (picked contacts, a few
 * images): a view is made for every item, nothing is recycled. setSelection(position) scrolls so
 * that item is fully visible. A tap on an item that does not handle the tap itself goes to the
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private boolean mDataChanged;
    private int mScrollOffset;      // px of the row scrolled out on the left
    private int mContentWidth;      // width of all items together
    /**
     * A child index; because every adapter item gets one child, it equals the adapter position.
     */
    private int mSelection = INVALID_POSITION;
    /**
     * A selection still to be scrolled into view, handled in the next onLayout once widths are
     * measured.
     */
    private int mPendingSelection = INVALID_POSITION;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    /**
     * Any data change only flags a rebuild for the next measure; onInvalidated is handled the same
     * way.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregister from the old adapter so its changes no longer trigger rebuilds here.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Offset and selection refer to the old data, so a running fling is stopped and both are
        // reset.
        mScroller.forceFinished(true);
        mScrollOffset = 0;
        mSelection = INVALID_POSITION;
        mPendingSelection = INVALID_POSITION;
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // The position may have no child yet, for example when it was set before the next layout
        // rebuilt the children.
        if (mSelection == INVALID_POSITION || mSelection >= getChildCount()) {
            return null;
        }
        return getChildAt(mSelection);
    }

    @Override
    public void setSelection(int position) {
        mSelection = position;
        mPendingSelection = position;
        // The scroll itself waits for onLayout, where the children's measured widths are known.
        requestLayout();
    }

    /** Makes a child view for every adapter item. */
    private void rebuildChildren() {
        mDataChanged = false;
        // The InLayout variants do not request another layout, which matters because this runs
        // inside onMeasure; each item gets a fresh view because convertView is null.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            // Index -1 appends, so child index i stays equal to adapter position i.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            rebuildChildren();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int tallest = 0;
        mContentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed width is used exactly; wrap or match width is measured unbounded, so each
            // item takes its natural width and the row may be wider than the view.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            // When the parent sets no height limit and the child wraps or matches, its height is
            // measured unbounded; otherwise the standard child spec rules apply.
            if (heightMode == MeasureSpec.UNSPECIFIED && lp.height < 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height);
            }
            child.measure(childWidthSpec, childHeightSpec);
            mContentWidth += child.getMeasuredWidth();
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // AT_MOST takes content plus padding, capped by the limit: content 900 with padding 20 and
        // a limit of 600 gives 600; UNSPECIFIED gives the full 920.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = mContentWidth + getPaddingLeft() + getPaddingRight();
            width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(wanted, MeasureSpec.getSize(widthMeasureSpec)) : wanted;
        }
        int height = resolveSize(Math.max(tallest + verticalPadding, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mDataChanged) {
            // data changed after the last measure: measure the new views first
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        // Cleared after use, so later layouts do not pull the row back to that item.
        if (mPendingSelection != INVALID_POSITION) {
            scrollToShow(mPendingSelection);
            mPendingSelection = INVALID_POSITION;
        }
        // The content may have shrunk since the offset was set, so it is clamped again.
        mScrollOffset = clampOffset(mScrollOffset);
        positionChildren();
    }

    private int visibleWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private int maxOffset() {
        // Example: content 900 wide in a 600 visible width allows an offset up to 300; content
        // narrower than the view gives 0, so no scrolling.
        return Math.max(0, mContentWidth - visibleWidth());
    }

    private int clampOffset(int offset) {
        return Math.max(0, Math.min(offset, maxOffset()));
    }

    /** Changes the scroll offset so the child at position lies inside the visible width. */
    private void scrollToShow(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        // The item's left edge is the sum of the widths of the earlier non-GONE children, matching
        // positionChildren.
        int start = 0;
        for (int i = 0; i < position; i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                start += getChildAt(i).getMeasuredWidth();
            }
        }
        int end = start + getChildAt(position).getMeasuredWidth();
        // Example: with offset 100 and visible width 600, an item spanning 650 to 800 ends past
        // 700, so the offset becomes 200 and the item's right edge meets the visible edge. An item
        // already fully visible leaves the offset unchanged.
        if (start < mScrollOffset) {
            mScrollOffset = start;
        } else if (end > mScrollOffset + visibleWidth()) {
            mScrollOffset = end - visibleWidth();
        }
    }

    private void positionChildren() {
        // Children scrolled out get x positions left of the padding.
        int x = getPaddingLeft() - mScrollOffset;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private void scrollRowTo(int offset) {
        offset = clampOffset(offset);
        // An unchanged offset skips the re-layout and redraw.
        if (offset != mScrollOffset) {
            mScrollOffset = offset;
            positionChildren();
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves the row to the scroller's current x and asks for
        // another frame.
        if (mScroller.computeScrollOffset()) {
            scrollRowTo(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                // a touch during a fling stops it and takes the gesture
                mDragging = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once horizontal movement passes the slop, returning true takes the gesture away
                // from the touched child.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    startDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        mLastX = ev.getX();
        if (getParent() != null) {
            // Keeps an enclosing scrolling parent from taking over once the row is being dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is obtained for each gesture and released in endTouch.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownX = ev.getX();
                mLastX = mDownX;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    startDrag(ev);
                }
                if (mDragging) {
                    // A finger moving 30 px left (lastX greater than x) raises the offset by 30,
                    // so the content follows the finger.
                    scrollRowTo(mScrollOffset + (int) (mLastX - ev.getX()));
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // The velocity is negated because the offset grows opposite to the
                        // finger's motion; the fling stays between 0 and maxOffset.
                        mScroller.fling(mScrollOffset, 0, -velocity, 0, 0, maxOffset(), 0, 0);
                        postInvalidateOnAnimation();
                    }
                } else {
                    // Reaching here without a drag means no child consumed the touch, so it is
                    // treated as a tap on whatever item lies under it.
                    clickItemAt((int) ev.getX(), (int) ev.getY());
                }
                // The drag state and tracker are released on both UP and CANCEL.
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
        }
        return true;
    }

    private void endTouch() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void clickItemAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only VISIBLE children are hit-tested; x and y are in this view's coordinates, the
            // same ones child.layout used.
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                performItemClick(child, i, mAdapter != null ? mAdapter.getItemId(i) : i);
                return;
            }
        }
    }
}
