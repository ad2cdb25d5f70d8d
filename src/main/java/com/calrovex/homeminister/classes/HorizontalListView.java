package com.calrovex.homeminister.classes;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The horizontal list under the name the upload-image adapter uses; the widget itself is
 * com.calrovex.homeminister.horzontallist.HorizontalListView.
 */
public class HorizontalListView extends com.calrovex.homeminister.horzontallist.HorizontalListView {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
