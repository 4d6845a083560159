/*
 * Turns a raw font resource into a Typeface by copying its bytes to a file in the cache dir,
 * loading that file, and keeping the result in a static map keyed by resource id. The method is
 * synchronized, so two callers never write the same file at once, and an id is copied only until a
 * load succeeds.
 */
package org.holoeverywhere;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads fonts kept in res/raw. Typeface can only read a font from a file or an asset, so the raw
 * resource is copied once to the cache dir and read from there.
 */
public class Typefaces {

    private static final String TAG = "Typefaces";
    /**
     * Only successful loads are stored, so an id that failed is tried again on the next call.
     */
    private static final SparseArray<Typeface> cache = new SparseArray<Typeface>();

    /**
     * Returns null when the resource cannot be read or is not a font.
     */
    public static synchronized Typeface getFontFromRes(int rawResId, Context context) {
        Typeface typeface = cache.get(rawResId);
        if (typeface != null) {
            return typeface;
        }
        // The file name includes the resource id, so different fonts never share a file; an
        // existing file of that name is overwritten.
        File file = new File(context.getCacheDir(), "font_" + rawResId + ".ttf");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(rawResId);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // The loop ends when read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // The output is closed before createFromFile so that every byte is on disk. It is then
            // set to null so the finally block does not close it a second time.
            out.close();
            out = null;
            typeface = Typeface.createFromFile(file);
            cache.put(rawResId, typeface);
        } catch (Exception e) {
            Log.e(TAG, "Could not load font " + rawResId, e);
        } finally {
            close(in);
            close(out);
        }
        return typeface;
    }

    /**
     * Close errors are swallowed so that cleanup in the finally block cannot replace the result or
     * an earlier exception.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
