package com.calrovex.homeminister.classes;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The city / place auto-complete field; same behaviour as CustomAutoCompleteTextView.
 */
public class NiceAutoCompleteTextView extends CustomAutoCompleteTextView {

    public NiceAutoCompleteTextView(Context context) {
        super(context);
    }

    public NiceAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
