package com.calrovex.homeminister.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn in the app's second asset font (fonts/Gautami.ttf).
 */
public class FontTextView_Gauthum extends TextView {

    public FontTextView_Gauthum(Context context) {
        super(context);
        FontsSet.GAUTAMI.apply(context, this);
    }

    public FontTextView_Gauthum(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontsSet.GAUTAMI.apply(context, this);
    }

    public FontTextView_Gauthum(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontsSet.GAUTAMI.apply(context, this);
    }
}
