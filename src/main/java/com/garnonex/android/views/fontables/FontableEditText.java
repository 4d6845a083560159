/*
 * Applies the shared font helper once, in the constructor, after the superclass has read the
 * layout's text style, so a bold style gets the bold font.
 */
package com.garnonex.android.views.fontables;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText in the app's font, chosen as FontableTextView chooses it.
 */
public class FontableEditText extends EditText {

    public FontableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontableTextView.setAppFont(this);
    }
}
