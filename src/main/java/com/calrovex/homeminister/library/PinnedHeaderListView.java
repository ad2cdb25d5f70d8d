package com.calrovex.homeminister.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a header view on top of the list for the section at the top, pushed up by
 * the next section's first row as it scrolls in. The header is filled by the adapter when the
 * adapter implements {@link PinnedHeaderAdapter}; the adapter (as the list's OnScrollListener)
 * calls {@link #configureHeaderView(int)} while scrolling.
 */
public class PinnedHeaderListView extends ListView {

    /** Adapter side of the pinned header. */
    public interface PinnedHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /** One of the PINNED_HEADER_ states for the adapter position at the top of the list. */
        int getPinnedHeaderState(int position);

        /** Fills the header for the section of position; alpha 0..255 while it is pushed out. */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private PinnedHeaderAdapter mPinnedHeaderAdapter;
    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    private boolean mEnableHeaderTransparencyChanges = true;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null && mHeaderView.getLayoutParams() == null) {
            mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // a fading edge would show through under the header
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /** When enabled the header fades out while the next section pushes it up. */
    public void setEnableHeaderTransparencyChanges(boolean enable) {
        mEnableHeaderTransparencyChanges = enable;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mPinnedHeaderAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** Updates the pinned header for the list position now at the top. */
    public void configureHeaderView(int firstVisiblePosition) {
        if (mHeaderView == null || mPinnedHeaderAdapter == null) {
            return;
        }
        int position = firstVisiblePosition - getHeaderViewsCount();
        boolean wasVisible = mHeaderViewVisible;
        switch (mPinnedHeaderAdapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                mPinnedHeaderAdapter.configurePinnedHeader(mHeaderView, position, 255);
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                if (firstView == null) {
                    mHeaderViewVisible = false;
                    break;
                }
                int bottom = firstView.getBottom();
                int y = 0;
                int alpha = 255;
                if (bottom < mHeaderViewHeight) {
                    y = bottom - mHeaderViewHeight;
                    if (mEnableHeaderTransparencyChanges) {
                        alpha = 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
                    }
                }
                mPinnedHeaderAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                mHeaderViewVisible = false;
                break;
        }
        if (wasVisible || mHeaderViewVisible) {
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible && mHeaderView != null) {
            // the header is not a child of the list, so it is drawn here at its own position
            int saveCount = canvas.save();
            canvas.translate(mHeaderView.getLeft(), mHeaderView.getTop());
            canvas.clipRect(0, 0, mHeaderView.getWidth(), mHeaderView.getHeight());
            mHeaderView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
