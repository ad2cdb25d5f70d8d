/*
 * Stand-in for the Android Image Cropper library: CropImageView. The app only names its two
 * option enums, so the stand-in is just their holder.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }

    private CropImageView() {
    }
}
