/*
 * Stand-in for the rating bar library com.willy.ratingbar: BaseRatingBar, a row of five
 * stars ("★" filled, "☆" empty) whose rating is set in code or by tapping a star.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a fixed row of five text stars in place of the library's drawable stars; attributes in
 * attrs such as the star count are read by the library but ignored in this stub, which always has
 * five.
 */
public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    private static final int NUM_STARS = 5;
    private static final int FILLED_COLOR = 0xFFFFC107;
    private static final int EMPTY_COLOR = 0xFFBDBDBD;

    private final TextView[] stars = new TextView[NUM_STARS];
    private float rating;
    private OnRatingChangeListener onRatingChangeListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < NUM_STARS; i++) {
            final int starRating = i + 1;
            stars[i] = new TextView(context);
            stars[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            stars[i].setGravity(Gravity.CENTER);
            stars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled()) {
                        setRating(starRating);
                    }
                }
            });
            addView(stars[i]);
        }
        showStars();
    }

    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(NUM_STARS, rating));
        showStars();
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(this, this.rating);
        }
    }

    public float getRating() {
        return rating;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    // A star is shown filled from half of it on, so 3.5 shows four stars.
    private void showStars() {
        for (int i = 0; i < NUM_STARS; i++) {
            boolean filled = rating >= i + 0.5f;
            stars[i].setText(filled ? "\u2605" : "\u2606");
            stars[i].setTextColor(filled ? FILLED_COLOR : EMPTY_COLOR);
        }
    }
}
