package com.calrovex.homeminister.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText drawn in the app's asset font (fonts/ProximaNova-Regular.ttf).
 */
public class FontEditText extends EditText {

    public FontEditText(Context context) {
        super(context);
        FontsSet.PROXIMANOVANORMAL.apply(context, this);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontsSet.PROXIMANOVANORMAL.apply(context, this);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontsSet.PROXIMANOVANORMAL.apply(context, this);
    }
}
