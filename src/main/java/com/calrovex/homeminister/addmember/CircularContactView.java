/*
 * Stacks an ImageView and a TextView, both filling the frame, and shows one of them at a time. A
 * photo is drawn as a circular drawable with no background, while an icon or letter sits over one
 * shared oval drawable recoloured per call. onMeasure sizes the letter to the view's exact size.
 */
package com.calrovex.homeminister.addmember;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Round contact avatar: either the contact photo cut to a circle, or a letter / an icon on a
 * coloured disc.
 */
public class CircularContactView extends FrameLayout {

    private ImageView imageView;
    private TextView textView;
    /**
     * One oval reused for every disc; only its colour changes, and setImageBitmap takes it off as
     * background.
     */
    private GradientDrawable disc;

    public CircularContactView(Context context) {
        super(context);
        init(context);
    }

    public CircularContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all constructors. The text is added after the image, so it is drawn on top.
     */
    private void init(Context context) {
        disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Hidden until setTextAndBackgroundColor shows it.
        textView.setVisibility(View.GONE);
    }

    public TextView getTextView() {
        return textView;
    }

    /** Shows the bitmap cut to a circle. */
    public void setImageBitmap(Bitmap bitmap) {
        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        rounded.setCircular(true);
        rounded.setAntiAlias(true);
        // Drops any disc left by an earlier letter or icon, so it does not show around the
        // circular photo.
        setBackground(null);
        imageView.setImageDrawable(rounded);
        // Resets the scale type, since setImageResource may have left FIT_CENTER on this view.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
    }

    /** Shows the drawable (e.g. a person icon) centred on a disc of backgroundColor. */
    public void setImageResource(int resId, int backgroundColor) {
        showDisc(backgroundColor);
        imageView.setImageResource(resId);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
    }

    /** Shows text (e.g. the first letter of the name) centred on a disc of backgroundColor. */
    public void setTextAndBackgroundColor(String text, int backgroundColor) {
        showDisc(backgroundColor);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        // Clears any earlier photo or icon, so the hidden ImageView no longer holds it.
        imageView.setImageDrawable(null);
        imageView.setVisibility(View.GONE);
    }

    private void showDisc(int color) {
        disc.setColor(color);
        setBackground(disc);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // with a fixed size, the letter is about half the disc
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // Only for exact sizes on both axes. For example, 48 by 40 px gives a size of 40 and a 20
        // px letter. The inequality check skips setTextSize when the size is already right,
        // instead of setting it on every measure pass.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                && size > 0 && textView.getTextSize() != size / 2f) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 2f);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
