/*
 * Subclasses only supply onClick; this override replaces ClickableSpan's drawing without calling
 * it.
 */
package com.garnonex.android.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable text without the link underline. The colour is left to the text's own colour spans.
 */
public abstract class NonUnderlinedClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
