package com.calrovex.homeminister.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps onto a new row when the next child does not fit
 * (tag chips). Children are added with a plain ViewGroup.LayoutParams whose width and height are
 * NOT the child size but the horizontal and vertical spacing in px after the child, e.g.
 * addView(tag, new ViewGroup.LayoutParams(2, 0)); every child is measured WRAP_CONTENT.
 */
public class PredicateLayout extends ViewGroup {

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PredicateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int innerWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : Math.max(0, widthSize - getPaddingLeft() - getPaddingRight());

        // a child is at most as wide as a row, and as tall as it likes
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int x = 0;
        int rowTop = 0;
        int rowHeight = 0;
        int widestRow = 0;
        boolean rowEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (!rowEmpty && x + w > innerWidth) {
                // next row
                rowTop += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            widestRow = Math.max(widestRow, x + w);
            x += w + horizontalSpacing(child);
            rowHeight = Math.max(rowHeight, h + verticalSpacing(child));
            rowEmpty = false;
        }
        int contentHeight = rowTop + rowHeight;

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = widestRow + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        int height = Math.max(contentHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int innerWidth = Math.max(0, r - l - getPaddingLeft() - getPaddingRight());
        int x = 0;
        int rowTop = getPaddingTop();
        int rowHeight = 0;
        boolean rowEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (!rowEmpty && x + w > innerWidth) {
                rowTop += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, rowTop, left + w, rowTop + h);
            x += w + horizontalSpacing(child);
            rowHeight = Math.max(rowHeight, h + verticalSpacing(child));
            rowEmpty = false;
        }
    }

    private static int horizontalSpacing(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // MATCH_PARENT / WRAP_CONTENT (negative) from an XML child mean no spacing
        return lp != null ? Math.max(0, lp.width) : 0;
    }

    private static int verticalSpacing(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp != null ? Math.max(0, lp.height) : 0;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(2, 0);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // any LayoutParams will do: only its width/height (the spacing) is read
        return p != null;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.LayoutParams(getContext(), attrs);
    }
}
