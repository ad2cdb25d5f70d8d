package com.calrovex.homeminister.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button drawn in the app's asset font (fonts/ProximaNova-Regular.ttf).
 */
public class FontButton extends Button {

    public FontButton(Context context) {
        super(context);
        FontsSet.PROXIMANOVANORMAL.apply(context, this);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontsSet.PROXIMANOVANORMAL.apply(context, this);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontsSet.PROXIMANOVANORMAL.apply(context, this);
    }
}
