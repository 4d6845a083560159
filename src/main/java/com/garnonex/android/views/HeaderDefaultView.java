/*
 * A header that shows a price, a product name and a type icon, filled either from a parking with
 * an optional product or from a reservation. The fixed heading is styled once at construction in
 * the black and blue text colors. Both configure variants share setPrice to format the amount.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.wrappers.long_stay.ParkingLongStayResponse;
import api.wrappers.long_stay.Product;
import api.wrappers.long_stay.ProductType;
import api.wrappers.long_stay.ReservationsResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.utils.Utils;

public class HeaderDefaultView extends RelativeLayout {

	@InjectView(R.id.tv_aparca_and_go) TextView tv_aparca_and_go;
	@InjectView(R.id.tv_price) TextView tv_price;
	@InjectView(R.id.iv_type) ImageView iv_type;
	@InjectView(R.id.tv_express) TextView tv_express;

	public HeaderDefaultView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.header_default_view, this);
		ButterKnife.inject(this, this);
		
		setViews();
	}
	
	private void setViews() {
		Utils.setSpanColor(tv_aparca_and_go, R.string.drawer_open, getResources().getColor(R.color.default_black_text_color), getResources().getColor(R.color.default_blue_text_color));
	}

    public void configure(ParkingLongStayResponse parking, Product product, float price) {

        setPrice(price);
        // With no product only the price changes; the name and icon keep whatever they showed
        // before.
        if (product != null) {
            tv_express.setText(product.getNameProduct());

            ProductType type = product.getProductType();

            // A product without its own type falls back to the parking type's drawable, so parking
            // must be non-null in that case.
            if (type == null) {
                iv_type.setImageResource(parking.getType().getDrawable());
            } else {
                iv_type.setImageResource(type.getDrawable());
            }
        }
    }

    public void configure(ReservationsResponse reservation) {

        setPrice(reservation.getPvp());

        tv_express.setText(reservation.getProductName());
        iv_type.setImageResource(reservation.getDrawable());
    }

    private void setPrice(float price) {
        // The float is passed as a format argument to the money string resource, so that
        // resource's pattern decides the decimals and symbol placement.
        tv_price.setText(getContext().getString(R.string.money, price));
    }
}
