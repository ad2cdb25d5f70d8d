package com.calrovex.homeminister.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn in the app's asset font (fonts/ProximaNova-Regular.ttf).
 */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);
        FontsSet.PROXIMANOVANORMAL.apply(context, this);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontsSet.PROXIMANOVANORMAL.apply(context, this);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontsSet.PROXIMANOVANORMAL.apply(context, this);
    }
}
