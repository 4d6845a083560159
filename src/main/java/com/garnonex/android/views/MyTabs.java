/*
 * Two-tab toggle built from two text views. Each configure call sets a tab's label and installs a
 * click handler that first restyles both tabs and then calls the caller's listener. The selected
 * tab is kept in isDailyPrice: true after the first tab is clicked and false after the second, and
 * false before any click.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnonex.android.R;
import com.garnonex.android.utils.Utils;

public class MyTabs extends LinearLayout {

    private TextView tv_historial_comprobante;
    private TextView tv_historial_fecha;
    private boolean isDailyPrice;
    private int paddingPixels;

    public MyTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.history_comprovante_fecha_view, this);
        setOrientation(HORIZONTAL);

        initializeVariables();
        getViews();
    }

    private void initializeVariables() {
        // 5dp is converted to pixels once and reused whenever a tab is restyled.
        paddingPixels = (int) Utils.convertDpToPixel(5, getContext());
    }

    private void getViews() {
        tv_historial_comprobante = (TextView) findViewById(R.id.tv_historial_comprobante);
        tv_historial_fecha = (TextView) findViewById(R.id.tv_historial_fecha);
    }

    public void configureFirstTab(int nameID, final OnClickListener listener) {
        tv_historial_comprobante.setText(nameID);
        tv_historial_comprobante.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tabs are restyled before the caller's listener runs, so the listener already
                // sees isDailyPrice updated.
                changeTextViewsColors(true);
                // The listener must be non-null and is called on every click, including repeated
                // clicks on the tab already selected.
                listener.onClick(v);
            }
        });
    }

    public void configureSecondTab(int nameID, final OnClickListener listener) {
        tv_historial_fecha.setText(nameID);
        tv_historial_fecha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextViewsColors(false);
                listener.onClick(v);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void changeTextViewsColors(boolean isComprobante) {
        isDailyPrice = isComprobante;

        tv_historial_comprobante.setBackgroundResource(isComprobante ?
                R.drawable.round_left_blue_corners : R.drawable.round_historial_comprobante_background);
        tv_historial_comprobante.setTextColor(isComprobante ?
                getResources().getColor(android.R.color.white) : getResources().getColor(R.color.mapa_background));
        // Padding is set again after setBackgroundResource because a background drawable with its
        // own padding replaces the view's padding.
        tv_historial_comprobante.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);

        tv_historial_fecha.setBackgroundResource(isComprobante ?
                R.drawable.round_right_white_corners : R.drawable.round_mapa_background);
        tv_historial_fecha.setTextColor(isComprobante ?
                getResources().getColor(R.color.mapa_background) : getResources().getColor(android.R.color.white));
        tv_historial_fecha.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
    }

    /**
     * False until the first tab has been clicked.
     */
    public boolean isDailyPrice() {
        return isDailyPrice;
    }

}
