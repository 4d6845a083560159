/*
 * Displays one long-stay parking product as a card and decides whether the user may book it.
 * updateView has to run first: it stores the parking and the product, fetches the shared
 * reservation singleton and fills the header, the service info and the price. The two click
 * handlers then read those fields and write the chosen parking and product into the singleton.
 * They open either a details screen or the next booking step; the booking step opens only after
 * checks on bookability, opening hours and advance notice against the singleton's dates.
 */
package com.garnonex.android.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.singletons.NewReserveLongStaySingleton;
import api.wrappers.long_stay.ParkingLongStayResponse;
import api.wrappers.long_stay.Product;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.activities.viajeros.ParkingsViajerosStep3Activity;
import com.garnonex.android.activities.viajeros.SeeMoreActivity;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.TextManager;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.DiscountWithTextView;
import com.garnonex.android.views.fontables.FontableTextView;

import java.util.Date;

public class ParkingsViajerosView extends LinearLayout {

    @InjectView(R.id.tv_te_trasladamos) TextView tvTeTrasladamos;
    @InjectView(R.id.tv_shuttle_frequency) FontableTextView mTvShuttleFrequency;
    @InjectView(R.id.tv_covered) FontableTextView mTvCovered;
    @InjectView(R.id.tv_keys_needed) FontableTextView mTvKeysNeeded;
    @InjectView(R.id.tv_price) TextView tvPrice;
    @InjectView(R.id.tvName) TextView tvName;
    @InjectView(R.id.tvSubtitle) TextView tvSubtitle;
    @InjectView(R.id.ll_ahorro) DiscountWithTextView discountWithTextView;

    /**
     * Shared reservation state: it supplies the requested start and end dates, and it receives the
     * selected parking and product before either activity is started.
     */
    private NewReserveLongStaySingleton singleton;
    private Product product;
    private ParkingLongStayResponse parking;

    public ParkingsViajerosView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.parkings_viajeros_view, this);
        ButterKnife.inject(this, this);
    }

    public void updateView(ParkingLongStayResponse parking,
                           Product product,
                           TextManager textManager){
        // The click handlers later use the stored product and parking, so they must be set before
        // any click.
        this.product = product;
        this.parking = parking;
        singleton = AparcaAndGoApplication.getReserveLongStay();

        tvTeTrasladamos.setText(product.getText());

        // textManager receives tvPrice and the discount view after the header has filled them, so
        // anything it sets there replaces the header's values.
        configureHeader(parking,product,product.getPvpTotal());
        configureParkingInfo(parking);
        textManager.displayText(parking, product, tvPrice, discountWithTextView);
    }

    /**
     * Records the parking and product in the singleton, then opens the details screen with both
     * also passed directly.
     */
    @OnClick(R.id.l_tarifas_servicios) public void onClick(){
        singleton.setSelectedParking(parking);
        singleton.setProduct(product);
        SeeMoreActivity.startActivity(getContext(), parking, product);
    }

    @OnClick(R.id.tv_selecciona_and_go) public void onProductSelected(){
        // Ignore taps while the price is still loading
        if(tvPrice.getText().toString().equals(getContext().getString(R.string.loading)))
            return;

        // The checks run in a fixed order and only the first failure is shown: a product that
        // cannot be reserved, then a start or end time outside opening hours, then too little
        // advance notice. The booking continues only if all of them pass.
        if (!product.isCanReserve()){
            Utils.showAlertDialog(getContext(), R.string.pvs2_error);

        } else if (!checkHorary()) {
            String message = product.getHorary(getContext().getString(R.string.parking_closed));
            Utils.showAlertDialog(getContext(), message);

        } else if (!checkAnticipation()) {
            Utils.showAlertDialog(getContext(), getContext().getString(R.string.parking_anticipation, product.getAnticipation()));

        } else onContinue(product.getPvpTotal()); // continue with product
    }

    /**
     * Writes the choice into the singleton, then starts the step-3 activity for result with the
     * price as an extra. The cast requires the view's context to be an Activity, which then
     * receives the result.
     */
    private void onContinue(float price) {
        singleton.setProduct(product);
        singleton.setSelectedParking(parking);

        Intent intent = new Intent(getContext(), ParkingsViajerosStep3Activity.class);
        intent.putExtra(Constants.EXTRA_PRICE,price);
        ((Activity)getContext()).startActivityForResult(intent, Constants.RESULT_FINISH);
    }

    /**
     * Check if the horary of the parking is valid
     */
    private boolean checkHorary() {
        // Both singleton dates are parsed with the compact yyyyMMddHHmmss pattern: a four-digit
        // year, then month, day, hour, minute and second with no separators.
        Date initDate = Utils.getDateFromString(singleton.getIniDate(), "yyyyMMddHHmmss");
        Date endDate = Utils.getDateFromString(singleton.getEndDate(),"yyyyMMddHHmmss");

        // Both ends of the stay must fall within opening time; the times between them are not
        // checked here.
        return (product.isOpen(initDate) && product.isOpen(endDate));
    }

    /**
     * Check if init date of the reservation has enough anticipation
     */
    private boolean checkAnticipation(){
        Date initDate = Utils.getDateFromString(singleton.getIniDate(), "yyyyMMddHHmmss");
        return product.isMinAnticipation(initDate);
    }


    private void configureParkingInfo(ParkingLongStayResponse parking){
        // The formatted frequency is the default. A value that parses to the integer 0 is replaced
        // by the inmediato string, and a non-numeric value keeps the default after its exception
        // is printed.
        String shuttleFrequency = getContext().getString(R.string.shuttle_frequency, parking.getShuttleFrequency());
        try {
            Integer frequency = Integer.valueOf(parking.getShuttleFrequency());
            if (frequency == 0){
                shuttleFrequency = getContext().getString(R.string.inmediato);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mTvShuttleFrequency.setText(shuttleFrequency);

        // Each flag picks both the label and the top drawable, so the text and the icon always
        // match.
        mTvCovered.setText(product.isCovered() ? R.string.cubierto : R.string.descubierto);
        mTvCovered.setCompoundDrawablesWithIntrinsicBounds(0,
                product.isCovered() ? R.drawable.ic_covered : R.drawable.ic_discovered,
                0, 0);

        mTvKeysNeeded.setText(product.isKeysNeeded() ? R.string.dejar_llaver : R.string.no_dejar_llaves);
        mTvKeysNeeded.setCompoundDrawablesWithIntrinsicBounds(0,
                product.isKeysNeeded() ? R.drawable.ic_keys_needed : R.drawable.ic_not_keys_needed,
                0,0);
    }

    private void configureHeader(ParkingLongStayResponse parking,Product product,float price){
        tvPrice.setText(getContext().getString(R.string.money, price));
        tvName.setText(product.getNameProduct());
        tvSubtitle.setText(product.getSubtitle());
        // The discount percentage is always set. Only the explanatory text depends on the parking
        // type, and other types pass an empty string.
        discountWithTextView.setDiscountValue(getContext().getString(R.string.percentage_formater, product.getAenaDiscount()));
        String text = "";
        switch (parking.getType()){
            case AEROPUERTO:
                text = getContext().getString(R.string.respect_aena);
                break;
            case ESTACION:
                text = getContext().getString(R.string.respect_adif);
                break;
            default: break;
        }
        discountWithTextView.setDiscountText(text);
    }
}
