/*
 * Lets the user pick a payment method. The constructor inflates the layout, finds four text views
 * by id, styles the title and wires the card and points options. Each tap goes to the listener as
 * a PaymentType, and setPoints fills the points texts and disables the points option when the
 * count is zero.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnonex.android.R;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.enums.PaymentType;
import com.garnonex.android.listeners.PaymentStep1ClickListener;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;

/**
 * Vista que contiene el 1º paso del pago (elegir entre tarjeta o puntos como forma de pagar).
 */
public class PaymentStep1View extends LinearLayout
{
    /**
     * May be null; taps are ignored until setListener is called.
     */
    private PaymentStep1ClickListener listener;
    private TextView tvTitle;
    private TextView tvTienesXPuntos;
    private TextView tvXPuntos;
    private TextView tvTarjeta;


    public void setListener(PaymentStep1ClickListener listener)
    {
        this.listener = listener;
    }

    public PaymentStep1View(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.payment_step1_view, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        getViews();
        initViews();
        setListeners();
    }

    private void getViews()
    {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTienesXPuntos = (TextView) findViewById(R.id.tvTienesXPuntos);
        tvXPuntos = (TextView) findViewById(R.id.tvXPuntos);
        tvTarjeta = (TextView) findViewById(R.id.tvTarjeta);
    }

    private void initViews()
    {
        Utils.setSpanColor(tvTitle, R.string.pagarygo1_pregunta);
    }

    /**
     * The texts are set before parsing, so a non-integer string such as "" or "1.5" throws
     * NumberFormatException after they already show it. Zero disables the points option and swaps
     * in the greyed icon, so its click listener no longer fires; a nonzero value leaves the option
     * as it is.
     */
    public void setPoints(String points)
    {
        tvTienesXPuntos.setText(getContext().getString(R.string.pagarygo1_tienes_puntos, points));
        tvXPuntos.setText(getContext().getString(R.string.pagarygo1_num_puntos, points));

        // Si no tiene puntos hay que deshabilitar el boton
        int pts = Integer.valueOf(points);
        if (pts == 0)
        {
            tvXPuntos.setEnabled(false);
            tvXPuntos.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_payment_cerdito_disable, 0, 0);
        }
    }

    private void setListeners()
    {
        tvTarjeta.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The null check lets taps arrive before a listener is set without failing.
                if (listener != null)
                    listener.onClick(PaymentType.CARD);
            }
        });
        tvXPuntos.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                    listener.onClick(PaymentType.POINTS);
            }
        });
    }

    /**
     * Each call with VISIBLE reports the select-payment-method screen to the tracker.
     */
    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);

        if (visibility == VISIBLE)
            AparcaAndGoApplication.getApplication().setTrackerScreenName(Constants.SCREEN_SELECT_PAYMENT_METHOD);
    }
}
