/*
 * Caches typefaces loaded from raw font resources in a static SparseArray keyed by resource ID, so
 * repeat calls reuse the stored Typeface instead of loading it again.
 */
package com.garnonex.android.views.fontables;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

import org.holoeverywhere.Typefaces;

public class TypefaceHelper {
    private static SparseArray<Typeface> fontCache = new SparseArray<>();
    public static Typeface getFont(int fontID, Context context){
        Typeface tf = null;
        // A stored null counts as a miss, so a failed load is tried again on the next call.
        if (fontCache.get(fontID, null) != null) {
            tf = fontCache.get(fontID);
        } else {
            tf = Typefaces.getFontFromRes(fontID, context);
            fontCache.put(fontID, tf);
        }
        return tf;
    }
}
