// Stand-in for android-maps-utils' com.google.maps.android.ui.IconGenerator (the app calls a makeIcon(float, String) no served version has).
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.DecimalFormat;

/**
 * Dibuja el globo de precio de un marcador: el precio con dos decimales y el euro, y a su lado el
 * tipo de precio, en texto blanco sobre un rectángulo redondeado azul.
 */
public class IconGenerator {

    private final float density;

    public IconGenerator(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public Bitmap makeIcon(float price, String type) {
        String text = new DecimalFormat("0.00").format(price) + "€ " + type;

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setFakeBoldText(true);

        int padding = Math.round(6 * density);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int textWidth = Math.max(1, Math.round(textPaint.measureText(text)));
        int textHeight = Math.max(1, Math.round(metrics.descent - metrics.ascent));

        Bitmap bitmap = Bitmap.createBitmap(textWidth + 2 * padding, textHeight + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(Color.rgb(0x15, 0x65, 0xC0));
        float radius = 4 * density;
        // A plain rounded rectangle, without the pointed bubble background the real generator
        // draws.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, background);
        canvas.drawText(text, padding, padding - metrics.ascent, textPaint);
        return bitmap;
    }
}
