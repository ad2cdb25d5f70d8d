package com.calrovex.homeminister.classes;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The app's asset fonts. Each typeface is loaded from assets once and cached; when the file
 * cannot be loaded the views keep their default typeface.
 */
public enum FontsSet {
    PROXIMANOVANORMAL("fonts/ProximaNova-Regular.ttf"),
    GAUTAMI("fonts/Gautami.ttf");

    private final String assetPath;
    private Typeface typeface;
    private boolean loadFailed;

    FontsSet(String assetPath) {
        this.assetPath = assetPath;
    }

    public synchronized Typeface getTypeface(Context context) {
        if (typeface == null && !loadFailed && context != null) {
            try {
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                typeface = Typeface.createFromAsset(appContext.getAssets(), assetPath);
            } catch (Exception e) {
                // missing or unreadable font file: keep the default typeface from now on
                loadFailed = true;
                System.out.println("FontsSet could not load " + assetPath + " : " + e);
            }
        }
        return typeface;
    }

    public void apply(Context context, TextView textView) {
        if (textView == null) {
            return;
        }
        Typeface font = getTypeface(context);
        if (font != null) {
            // keeps a bold/italic style given in the layout
            Typeface current = textView.getTypeface();
            textView.setTypeface(font, current != null ? current.getStyle() : Typeface.NORMAL);
        }
    }

    public void applyForEditText(Context context, EditText editText) {
        apply(context, editText);
    }

    public void applyForButton(Context context, Button button) {
        apply(context, button);
    }
}
