package com.calrovex.homeminister.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

/**
 * A SeekBar with one step per interval and a row of labels under it, each label under its step
 * (e.g. "5KM" ... "100KM").
 */
public class SeekbarWithIntervals extends LinearLayout {

    private SeekBar seekBar;
    private LinearLayout labelsRow;

    public SeekbarWithIntervals(Context context) {
        super(context);
        init(context);
    }

    public SeekbarWithIntervals(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekbarWithIntervals(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        labelsRow = new LinearLayout(context);
        labelsRow.setOrientation(HORIZONTAL);
        // the thumb travels between the SeekBar's paddings; the labels use the same span
        labelsRow.setPadding(seekBar.getPaddingLeft(), 0, seekBar.getPaddingRight(), 0);
        addView(labelsRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setIntervals(List<String> intervals) {
        labelsRow.removeAllViews();
        int count = intervals == null ? 0 : intervals.size();
        seekBar.setMax(Math.max(0, count - 1));
        seekBar.setProgress(0);
        for (int i = 0; i < count; i++) {
            TextView label = new TextView(getContext());
            label.setText(intervals.get(i));
            // the first and last labels take half a step, the others a whole step centred on
            // their position, so each label sits under its step of the bar
            float weight;
            if (count == 1) {
                weight = 1;
                label.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (i == 0) {
                weight = 1;
                label.setGravity(Gravity.START);
            } else if (i == count - 1) {
                weight = 1;
                label.setGravity(Gravity.END);
            } else {
                weight = 2;
                label.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            labelsRow.addView(label, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        }
    }
}
