/*
 * Stand-in for the PhotoView library (com.github.chrisbanes.photoview): PhotoView, an ImageView
 * that zooms to twice its size around the tapped point on a double tap, and back on the next.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float ZOOM = 2f;

    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap here only switches the view's own scale between 1x and 2x; the
                // library's PhotoView also pinch-zooms, pans, and steps through three scale
                // levels.
                if (getScaleX() > 1f) {
                    setScaleX(1f);
                    setScaleY(1f);
                } else {
                    setPivotX(e.getX());
                    setPivotY(e.getY());
                    setScaleX(ZOOM);
                    setScaleY(ZOOM);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event) || handled;
    }
}
