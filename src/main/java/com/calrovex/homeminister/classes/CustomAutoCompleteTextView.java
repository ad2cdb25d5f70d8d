package com.calrovex.homeminister.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

/**
 * AutoCompleteTextView for suggestions that come from a web service. The screens fetch the
 * suggestions for the typed text and then set a new adapter; this view shows that list at once
 * (while the field has focus and holds enough text) instead of waiting for the next keystroke.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        if (adapter != null && adapter.getCount() > 0 && hasFocus() && enoughToFilter()
                && getWindowToken() != null && getWindowVisibility() == VISIBLE) {
            showDropDown();
        }
    }
}
