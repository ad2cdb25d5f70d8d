package com.calrovex.homeminister.classes;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Round profile photo (the tap-to-take-picture button of the register
 * screen). The image is drawn cropped to a circle; CircleImageView
 * only supports CENTER_CROP and no adjustViewBounds, so other values from a layout are ignored
 * instead of throwing.
 */
public class RoundedImage extends CircleImageView {

    public RoundedImage(Context context) {
        super(context);
    }

    public RoundedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        super.setAdjustViewBounds(false);
    }
}
