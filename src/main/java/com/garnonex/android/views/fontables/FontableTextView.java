/*
 * setAppFont runs once per view, in the constructor, after TextView has applied the layout's
 * attributes, so the typeface it reads reflects the layout's text style. The helper is
 * package-private and shared with FontableEditText.
 */
package com.garnonex.android.views.fontables;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garnonex.android.R;

/**
 * TextView in the app's font: the bold font when the layout asks for a bold text style, the light
 * one otherwise.
 */
public class FontableTextView extends TextView {

    public FontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAppFont(this);
    }

    static void setAppFont(TextView view) {
        // The layout editor cannot load raw resources through the app's helpers.
        if (view.isInEditMode()) {
            return;
        }
        Typeface current = view.getTypeface();
        // Only bold is tested, so a bold italic style also gets the bold font and an italic style
        // alone gets the light one.
        int fontId = current != null && current.isBold() ? R.raw.vag_rounded_std_bold : R.raw.vag_rounded_std_light;
        Typeface tf = TypefaceHelper.getFont(fontId, view.getContext());
        // Without the font the platform one set by the layout stays.
        if (tf != null) {
            view.setTypeface(tf);
        }
    }
}
