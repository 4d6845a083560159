package com.garnonex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.wrappers.long_stay.ParkingLongStayResponse;

import com.garnonex.android.R;
import com.garnonex.android.utils.Utils;

/**
 * View containing information about extra services
 */

public class ExtraServiceView extends LinearLayout {

    private ImageView ivIcon;

    private TextView tv_description;

    private TextView tv_price;

    private ParkingLongStayResponse.Wash wash;

    public ExtraServiceView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.extra_service_view, this);

        // When built in code, the view is 60dp wide and fills the parent's height. The XML
        // constructor takes its size from the layout attributes instead.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dpToPixels(getContext(), 60), ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        getViews();
    }

    public ExtraServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.extra_service_view, this);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        getViews();
    }

    //FUNCTIONS
    private void getViews() {
        // Must run after inflation, because these ids are looked up among the inflated children.
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_price = (TextView) findViewById(R.id.tv_price);
    }

    //METHODS
    /**
     * Set the listener for the {@link android.widget.ImageView}, which contains
     * the icon
     * @param listener {@link android.view.View.OnClickListener} to use
     */
    public void setListener(final OnClickListener listener) {
        // The listener is called only when the icon is not yet selected. The icon then stays
        // selected, and this whole view is reported as the source.
        ivIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!v.isSelected()) {
                    v.setSelected(!v.isSelected());
                    listener.onClick(ExtraServiceView.this);
                }
            }
        });
    }


    /**
     * @param type Integer to select the drawable to show
     *             #0 -> ic_extra_service_type1_states
     *             #1 -> ic_extra_service_type2_states
     */
    public void setType(int type) {
        // Only 0 and 1 are handled. Any other value leaves the current background unchanged.
        switch (type) {
            case 0:
                ivIcon.setBackgroundResource(R.drawable.ic_extra_service_type1_states);
                break;

            case 1:
                ivIcon.setBackgroundResource(R.drawable.ic_extra_service_type2_states);
                break;
        }
    }

    /**
     * Set the text of the tv_price {@link android.widget.TextView} with the price
     * @param price Value of the price to show
     */
    private void setPrice(float price) {
        // The price is passed as the single format argument of the money string resource.
        tv_price.setText(getContext().getString(R.string.money, price));
    }

    /**
     * Set the text of the tv_description {@link android.widget.TextView} the description
     * @param description Extra information to set
     */
    private void setText(String description) {
        tv_description.setText(description);
    }

    /**
     * Make the view not usable
     */
    public void setOnlyReadMode() {
        // The icon is shown as selected and its click handler removed, so the user can no longer
        // toggle it. The price is also hidden.
        ivIcon.setSelected(true);
        ivIcon.setOnClickListener(null);
        tv_price.setVisibility(View.GONE);
    }

    /**
     * Selection is kept on the icon only, and super is not called.
     */
    @Override
    public void setSelected(boolean selected) {
        ivIcon.setSelected(selected);
    }

    /**
     * Set the related {@link api.wrappers.long_stay.ParkingLongStayResponse.Wash}
     * @param wash Extra service
     */
    public void setWash(ParkingLongStayResponse.Wash wash) {
        // A null wash is ignored, keeping the previous wash and texts. Washes always use type 1.
        if (wash != null) {
            this.wash = wash;
            setPrice(wash.getPrice());
            setType(1);
            setText(wash.getDescription());
        }
    }

    /**
     *
     * @return Wash object related to this view
     */
    public ParkingLongStayResponse.Wash getWash() {
        return wash;
    }

    /**
     * Configure a non usable view given a price and description
     * @param price Price to show
     * @param description Description to show
     */
    public void setOnlyReadMode(float price, String description) {
        // Read-only mode is applied last, so the price set here ends up hidden and any listener
        // from setListener is removed.
        setPrice(price);
        setType(1);
        setText(description);
        setOnlyReadMode();
    }
}
