/*
 * Shows the running time and price of the current reservation while the user leaves a parking,
 * together with a payment view for that parking. The parking arrives as a serialized argument and
 * goes to the payment view once the views are bound. On each resume the reservation is reloaded
 * from preferences and a Handler runnable recomputes time and price at once and then every minute;
 * onPause removes it. When the reservation has a promo, the promo row is shown and both the
 * original and the discounted price are displayed.
 */
package com.garnonex.android.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import api.wrappers.parking.ParkingsResponse;
import api.wrappers.reserva.ReserveResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.ReserveEndPromoEvent;
import com.garnonex.android.views.PaymentView;
import com.garnonex.android.views.fontables.FontableTextView;

import java.text.DecimalFormat;

public class ParkingDetailsOutFragment extends Fragment {

    @InjectView(R.id.tvFinalPrice) FontableTextView tvFinalPrice;
    @InjectView(R.id.tvTime) FontableTextView tvTime;
    @InjectView(R.id.paymentView) PaymentView mPaymentView;

    @InjectView(R.id.llPromo) LinearLayout mLlPromo;
    @InjectView(R.id.tvPromo) FontableTextView mTvPromo;
    @InjectView(R.id.tvFinalPricePromo) FontableTextView mTvFinalPricePromo;

    private AppPreferences preferences;
    /**
     * Reloaded from preferences on every resume; null means nothing is drawn by calculateTime.
     */
    private ReserveResponse reservation;
    private Runnable runnableTime;
    private Handler handler;
    /**
     * Decides whether the timer runnable schedules its next run; set true when the view is
     * created.
     */
    private boolean isCallbacks;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @param parking [ParkingsResponse].
     * @return A new instance of fragment ParkingDetailsOutFragment.
     */
    public static ParkingDetailsOutFragment newInstance(ParkingsResponse parking) {
        ParkingDetailsOutFragment fragment = new ParkingDetailsOutFragment();
        Bundle args = new Bundle();

        args.putSerializable("parking", parking);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new AppPreferences(getActivity());
        // Copies the session's version type into preferences when the fragment is created.
        preferences.setLogVersionType(AparcaAndGoApplication.getSession().getVersionType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parking_details_out, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCallbacks = true;
        ButterKnife.inject(this, view);
        ParkingsResponse parking = (ParkingsResponse)getArguments().getSerializable("parking");
        mPaymentView.init(this, parking);
    }

    @Override
    public void onResume() {
        super.onResume();

        reservation = preferences.getReserve();

        // A new handler and runnable are made on each resume; onPause removes that runnable so
        // only one minute loop runs at a time.
        handler = new Handler();
        // Refreshes the elapsed time and price every minute
        runnableTime = new Runnable() {
            public void run() {
                calculateTime();
                if(isCallbacks)
                    handler.postDelayed(runnableTime, 60000L);
            }
        };
        // A delay of 0 makes the first refresh run on the next message loop pass instead of a
        // minute later.
        handler.postDelayed(runnableTime, 0);

        if(mPaymentView != null){
            mPaymentView.onResume();
        }

        // Without a promo, the promo row keeps the visibility set in the layout.
        if(reservation != null && reservation.hasPromo()){
            mLlPromo.setVisibility(View.VISIBLE);
            tvFinalPrice.setTextColor(getResources().getColor(R.color.promo));
            mTvPromo.setText(getString(R.string.promo_discount, reservation.getPromoMoney()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the minute loop; onResume starts a new one.
        handler.removeCallbacks(runnableTime);
        if(mPaymentView != null){
            mPaymentView.onPause();
        }
    }

    /**
     * Formats with "0.00", so 3.5 becomes "3.50" and 0 becomes "0.00", using the default locale's
     * decimal separator. With a promo, tvFinalPricePromo shows the current price and tvFinalPrice
     * shows reservation.getPrice(); without one, tvFinalPrice shows the current price.
     */
    private void calculateTime(){
        if(reservation != null){
            tvTime.setText(reservation.getCurrentTime());

            DecimalFormat df = new DecimalFormat("0.00");
            final double currentPrice = reservation.getCurrentPrice();
            if(reservation.hasPromo()){
                mTvFinalPricePromo.setText(df.format(currentPrice));
                tvFinalPrice.setText(df.format(reservation.getPrice()));
            } else {
                tvFinalPrice.setText(df.format(currentPrice));
            }

            // Runs on every tick, so while the price stays above zero the event is posted once a
            // minute.
            if(currentPrice > 0){
                BusProvider.getInstance().post(new ReserveEndPromoEvent());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Debugger.debug(toString(), "onDestroyView");
        // Removes the nested payment fragment by id unless the activity is finishing;
        // commitAllowingStateLoss lets this commit run even after the state has been saved.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.paymentFragment);
        if(fragment != null && !getActivity().isFinishing()){
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
        // Clears the six bound view references.
        ButterKnife.reset(this);

    }
}
