/*
 * Shows the payment start card: a barrier-type label, opening hours and info text, with a
 * clickable image. The constructor inflates the layout in vertical orientation and binds the
 * views, and setParkingType then fills them. Becoming visible reports the payment screen to the
 * tracker.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.enums.ParkingType;
import com.garnonex.android.utils.Constants;

public class PaymentStartView extends LinearLayout {

    @InjectView(R.id.tvBarrera) TextView tvBarrera;
    @InjectView(R.id.tvHorary) TextView tvHorary;
    @InjectView(R.id.imageView1) ImageView imageView1;
    @InjectView(R.id.tvInfo) TextView tvInfo;

    public PaymentStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.start_payment_view, this);
        setOrientation(VERTICAL);
        ButterKnife.inject(this, this);
    }

    /**
     * A null parkingType throws in the switch. Views are only ever hidden here, never made visible
     * again, so a later call cannot bring back a label or hours row that an earlier call hid.
     */
    public void setParkingType(ParkingType parkingType, String horary)
    {
        switch (parkingType)
        {
            case CON_BARRERA:
                tvBarrera.setText(R.string.pagarygo_barrera);
                break;

            case SIN_BARRERA:
                tvBarrera.setText(R.string.pagarygo_no_barrera);
                break;

            case PREMIUM:
                tvBarrera.setText(R.string.pagarygo_premium);
                break;

            default:
                tvBarrera.setVisibility(GONE);
                break;
        }

        // Null or empty hours hide the row instead of showing blank text.
        if (!TextUtils.isEmpty(horary))
            tvHorary.setText(horary);
        else
            tvHorary.setVisibility(GONE);

        // In a beta session the info text is replaced; otherwise the layout's own text stays.
        if (AparcaAndGoApplication.getSession().isBeta())
            tvInfo.setText(R.string.beta_payment);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        imageView1.setOnClickListener(l);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == VISIBLE)
            AparcaAndGoApplication.getApplication().setTrackerScreenName(Constants.SCREEN_PAY);
    }
}
