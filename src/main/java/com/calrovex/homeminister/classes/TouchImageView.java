/*
 * Shows one image that can be pinch-zoomed between 1x and 4x of its fitted size, dragged while
 * zoomed, and toggled by double tap. A single Matrix, imageMatrix, holds the whole transform:
 * fitImage rebuilds it from the drawable and view sizes and resets zoom, zoomBy scales it about a
 * focus point, and the drag code translates it. After each scale or drag, keepInside pulls the
 * image back so no gap shows, and then setImageMatrix applies it. The zoom field decides whether
 * drags move the image and whether the parent may intercept the touch.
 */
package com.calrovex.homeminister.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom, drag while zoomed and double-tap zoom (in / back to fit). The image
 * is fitted and centred through the image matrix. Inside a ViewPager the pager keeps its swipe
 * unless the image is zoomed and can still be dragged in that direction.
 */
public class TouchImageView extends ImageView {

    /**
     * Zoom factors are relative to the fitted scale, where 1 means the whole image fits the view.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private Matrix imageMatrix;
    /**
     * A multiplier on the fit scale, kept within MIN_ZOOM..MAX_ZOOM by zoomBy and reset to
     * MIN_ZOOM by fitImage.
     */
    private float zoom = MIN_ZOOM;
    /**
     * The last pointer position, so each move event translates by the difference since the
     * previous one.
     */
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        imageMatrix = new Matrix();
        // Only the MATRIX scale type makes the ImageView draw with setImageMatrix; any other type
        // ignores the matrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoom > MIN_ZOOM) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        // Calls made by the ImageView constructor returned early because imageMatrix was still
        // null, so the current drawable is fitted here.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable has a different intrinsic size, so the fit scale changes and zoom starts
        // over.
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit scale depends on the view size, so a resize refits and drops any zoom.
        fitImage();
    }

    /** Scales the whole image into the view, centred, and resets the zoom. */
    private void fitImage() {
        if (imageMatrix == null) {
            return; // called from the ImageView constructor, before init
        }
        zoom = MIN_ZOOM;
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        imageMatrix.reset();
        // With no drawable, or before layout gives a size, the matrix stays identity;
        // onSizeChanged fits again once the view is sized.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            // Example: a 1000x500 view and a 2000x2000 image give scale min(0.5, 0.25) = 0.25, so
            // 500x500 drawn, translated by (250, 0).
            float scale = Math.min((float) viewWidth / d.getIntrinsicWidth(), (float) viewHeight / d.getIntrinsicHeight());
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate((viewWidth - d.getIntrinsicWidth() * scale) / 2f,
                    (viewHeight - d.getIntrinsicHeight() * scale) / 2f);
        }
        setImageMatrix(imageMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamp, then recompute the factor actually applied: with zoom 3 and factor 2, newZoom is
        // 4 and factor becomes 4/3, so the matrix scale stays in step with zoom.
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        factor = newZoom / zoom;
        zoom = newZoom;
        imageMatrix.postScale(factor, factor, focusX, focusY);
        keepInside();
        setImageMatrix(imageMatrix);
    }

    /**
     * Centres the image on an axis where it is smaller than the view, otherwise removes any gap
     * at the edges. Returns the horizontal correction applied.
     */
    private float keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = correction(rect.left, rect.right, viewWidth);
        float dy = correction(rect.top, rect.bottom, viewHeight);
        imageMatrix.postTranslate(dx, dy);
        return dx;
    }

    private static float correction(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            // Example: an image 300 wide whose left edge is at 50 in a 500 view gets (500 - 300) /
            // 2 - 50 = 50, which moves it to 100 so it is centred.
            return (viewSize - size) / 2f - start;
        }
        // The image is larger than the view: a gap on the left is closed by shifting left, a gap
        // on the right by shifting right.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event so that a pinch and a double tap are each recognised.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (parent != null) {
                    // While zoomed, the parent is asked not to intercept, so the drag reaches this
                    // view; at fit size the parent may take the swipe.
                    parent.requestDisallowInterceptTouchEvent(zoom > MIN_ZOOM);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Dragging needs a single finger and no pinch in progress, so that moving the
                // pinch focus does not also translate the image.
                if (zoom > MIN_ZOOM && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    float dx = x - lastX;
                    imageMatrix.postTranslate(dx, y - lastY);
                    float backX = keepInside();
                    setImageMatrix(imageMatrix);
                    // at the image edge: let a pager take the horizontal swipe
                    if (parent != null && Math.abs(dx) > 1f && Math.abs(backX) >= Math.abs(dx) - 0.5f) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // continue the drag from the finger that stays down
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (parent != null) {
                    // A second finger means a pinch, which the parent must not take.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
