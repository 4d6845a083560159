package com.garnonex.android.views.fontables;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garnonex.android.R;

/**
 * EditText in the app's font: the bold font when the layout asks for a bold text style, the light
 * one otherwise.
 */
public class FontableEditText extends EditText {

    public FontableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAppFont();
    }

    private void setAppFont() {
        // The layout editor cannot load raw resources through the app's helpers.
        if (isInEditMode()) {
            return;
        }
        Typeface current = getTypeface();
        int fontId = current != null && current.isBold() ? R.raw.vag_rounded_std_bold : R.raw.vag_rounded_std_light;
        Typeface tf = TypefaceHelper.getFont(fontId, getContext());
        // Without the font the platform one set by the layout stays.
        if (tf != null) {
            setTypeface(tf);
        }
    }
}
