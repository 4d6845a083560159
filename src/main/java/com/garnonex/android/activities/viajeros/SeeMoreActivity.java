/*
 * Shows a parking's name, address and a static map, with links to its schedules, more info and
 * reservation details, in one of two modes chosen by the launching Intent. Reservation mode is
 * started with a ReservationsResponse, and parking mode with a parking and a product. onCreate
 * injects the views, then initVars reads the extras and hides the link that does not fit the mode.
 * setViews then fills the texts and starts the map load. The click handlers read product, which
 * reservation mode takes from the reservation on demand.
 */
package com.garnonex.android.activities.viajeros;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import api.wrappers.long_stay.ParkingLongStayResponse;
import api.wrappers.long_stay.Product;
import api.wrappers.long_stay.ReservationsResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.activities.CustomActionBarActivity;
import com.garnonex.android.activities.reservas.ReserveDetailActivity;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.views.fontables.FontableTextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class SeeMoreActivity extends CustomActionBarActivity {

    @InjectView(R.id.tvParkingName)
    FontableTextView mTvParkingName;
    @InjectView(R.id.tvParkingAddress)
    FontableTextView mTvParkingAddress;
    @InjectView(R.id.tvHorarioBus)
    FontableTextView mTvHorarioBus;
    @InjectView(R.id.divider)
    View mDivider;
    @InjectView(R.id.progress_bar_parking_picasso)
    ProgressBar mProgressBarParkingPicasso;
    @InjectView(R.id.iv_parking_picasso)
    ImageView mIvParkingPicasso;
    @InjectView(R.id.llPicassoContainer)
    LinearLayout mLlPicassoContainer;
    @InjectView(R.id.tvReserveDetails)
    FontableTextView mTvReserveDetails;
    @InjectView(R.id.llMoreInfo)
    LinearLayout mLlMoreInfo;

    /**
     * Set only in parking mode; setViews treats null here as reservation mode.
     */
    private ParkingLongStayResponse selectedParking;
    /**
     * Passed in parking mode; in reservation mode isProduct fills it from the reservation.
     */
    private Product product;

    private static String EXTRA_PARKING = "extra_parking";
    private static String EXTRA_PRODUCT = "extra_product";

    private ReservationsResponse reservation;

    public static void startActivity(Context context, ParkingLongStayResponse selectedParking, Product product) {
        Intent intent = new Intent(context, SeeMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PARKING, selectedParking);
        bundle.putSerializable(EXTRA_PRODUCT, product);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, ReservationsResponse reservation) {
        Intent intent = new Intent(context, SeeMoreActivity.class);
        Bundle bundle = new Bundle();

        // initVars checks for this literal key first to choose reservation mode.
        bundle.putSerializable("reserva", reservation);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_more);

        // Must follow setContentView so the views exist, and precede initVars, which changes their
        // visibility.
        ButterKnife.inject(this);

        initVars();
        setViews();
    }

    private void initVars() {
        // getExtras is used without a null check, so the Activity relies on being started through
        // one of the startActivity methods, which always add extras.
        Bundle bundle = getIntent().getExtras();

        if (bundle.containsKey("reserva")) {

            reservation = (ReservationsResponse) bundle.getSerializable("reserva");

            // product is still null in this mode, and onMoreInfoClick does nothing without it, so
            // its row is hidden.
            mLlMoreInfo.setVisibility(View.GONE);

            setCustomTitle(R.string.more_info);

        } else {

            selectedParking = (ParkingLongStayResponse) bundle.getSerializable(EXTRA_PARKING);
            product = (Product) getIntent().getExtras().getSerializable(EXTRA_PRODUCT);

            // Parking mode has no reservation for onReserveDetailsClick to open.
            mTvReserveDetails.setVisibility(View.GONE);

            setCustomTitle(R.string.ver_mas);
        }
    }

    private void setViews() {
        if (selectedParking == null) {
            mTvParkingName.setText(reservation.getParkingName());
            mTvParkingAddress.setText(reservation.getParkingAddress());
            // The bus schedule link and its divider stay visible only for parkings with a custom
            // shuttle.
            if (!reservation.isParkingCustomShuttle()) {
                mTvHorarioBus.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            }
            getStaticMap(reservation.getParkingLat(), reservation.getParkingLng());
        } else {
            mTvParkingName.setText(selectedParking.getName());
            mTvParkingAddress.setText(selectedParking.getAddress());
            if (!selectedParking.isCustomShuttle()) {
                mTvHorarioBus.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            }
            getStaticMap(selectedParking.getLat(), selectedParking.getLng());
        }

    }


    private void getStaticMap(double latitude, double longitude) {
        Display display = getWindowManager().getDefaultDisplay();
        // The map is as wide as the display and half as tall; a 1080-pixel-wide display asks for a
        // 1080x540 image.
        int width = display.getWidth();
        int height = width / 2;
        // Google Static Maps request centred on the parking at zoom 18, with one marker on the
        // same point.
        String url = new StringBuilder()
                .append("https://maps.googleapis.com/maps/api/staticmap?")
                .append("center=").append(latitude).append(",").append(longitude)
                .append("&zoom=18")
                .append("&size=").append(width).append("x").append(height)
                .append("&markers=").append(latitude).append(",").append(longitude)
                .append("&key=YOUR_GOOGLE_MAPS_API_KEY")
                .toString();

        Debugger.debug(url);
        // Picasso's debug indicators are switched on only when the app's debug flag is set.
        Picasso.with(this).setIndicatorsEnabled(Debugger.isDebug());
        // Both outcomes hide the spinner; on error the whole map container is hidden too, so no
        // empty frame is left.
        Picasso.with(this).load(url).into(mIvParkingPicasso, new Callback() {
            @Override
            public void onSuccess() {
                mProgressBarParkingPicasso.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                mProgressBarParkingPicasso.setVisibility(View.GONE);
                mLlPicassoContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public String getScreenName() {
        return "PARKINGDETAILS_GENERAL";
    }

    @OnClick(R.id.llMoreInfo)
    public void onMoreInfoClick() {
        if (product != null) {
            MoreInfoActivity.startActivity(this, product);
        }
    }

    @OnClick(R.id.tvHorarioSemanal)
    public void onHorarioSemanalClick() {
        // isProduct may fill product from the reservation first, so this link and the bus schedule
        // link work in either mode.
        if (isProduct())
            WeeklyScheduleActivity.startActivity(this, product);
    }

    @OnClick(R.id.tvHorarioBus)
    public void onHorarioBusClick() {
        if (isProduct())
                BusScheduleActivity.startActivity(this, product);
    }

    @OnClick(R.id.tvReserveDetails)
    public void onReserveDetailsClick() {
        if (reservation != null) {
            ReserveDetailActivity.startActivity(this, reservation);
        }
    }

    /**
     * In reservation mode it overwrites product with the reservation's product on each call,
     * before the null test.
     */
    private boolean isProduct() {
        if (reservation != null) {
            product = reservation.getProduct();
        }

        return product != null;
    }
}
