/*
 * Shows the user's current public-parking reservation in a list header, with the long-stay
 * reservations below it, and hands the user's choice back to the calling screen. Loading runs as a
 * chain. checkReservaRealStatus fills the header once ReservasWrapper answers. getInfoFromServer
 * then runs ParkingsLongStayHelper, getReservations asks LongStayWrapper, and
 * onReservationsResponse loads the long-stay rows from the local database into the adapter. Each
 * step calls the next from both its success and failure callbacks, so a failed network call still
 * leads to a list built from stored data. Tapping the header or a row saves the choice as the
 * favorite reservation and finishes with RESULT_OK.
 */
package com.garnonex.android.activities.reservas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import api.wrappers.ApiListener;
import api.wrappers.long_stay.LongStayWrapper;
import api.wrappers.long_stay.ReservationsResponse;
import api.wrappers.parking.ParkingsResponse;
import api.wrappers.reserva.ReservasWrapper;
import api.wrappers.reserva.ReserveResponse;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.activities.CustomActionBarActivity;
import com.garnonex.android.activities.viajeros.ParkingsViajerosStep1Activity;
import com.garnonex.android.adapters.ReservasPendientesListAdapter;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.ddbb.DatabaseHelper;
import com.garnonex.android.enums.FavoriteReservationType;
import com.garnonex.android.helper.ParkingsLongStayHelper;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.AlarmInEvent;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.fontables.FontableTextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReservasPendientesListActivity extends CustomActionBarActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for the new-reservation flow started from mBtnNewReserve; onActivityResult only
     * reloads when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_NEW_RESERVATION = 1007;

    private FontableTextView mTvTitleViajeros;
    private FontableTextView mTvPublicoStreet;
    private FontableTextView mTvPublicoName;
    private FontableTextView mTvTitlePublicos;
    private LinearLayout mLlPublico;
    private TextView mBtnNewReserve;
    private TextView tvPublicosEmpty;
    private ListView listViewReservasPendientes;

    private SmoothProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public String getScreenName() {
        return "RESERVATIONS";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservas_pendientes_step1);

        listViewReservasPendientes = ButterKnife.findById(this, R.id.list_view_reservas_pendientes);
        progressBar = ButterKnife.findById(this, R.id.smooth_progress_bar);
        mBtnNewReserve = ButterKnife.findById(this, R.id.btnNewReserve);
        swipeRefreshLayout = ButterKnife.findById(this, R.id.swipe_container);

        // Inflated with the list as parent but not attached, so it gets list layout params;
        // addHeaderView attaches it below.
        View header = LayoutInflater.from(this).inflate(R.layout.activity_reservas_pendientes_step1_header, listViewReservasPendientes, false);

        mLlPublico = ButterKnife.findById(header, R.id.llPublico);
        mTvTitlePublicos = ButterKnife.findById(header, R.id.tvTitlePublicos);
        mTvPublicoName = ButterKnife.findById(header, R.id.tvPublicoName);
        mTvPublicoStreet = ButterKnife.findById(header, R.id.tvPublicoStreet);
        mTvTitleViajeros = ButterKnife.findById(header, R.id.tvTitleViajeros);

        tvPublicosEmpty = ButterKnife.findById(header, R.id.tvEmpty);

        configureHeader();

        // The header is added as not selectable, so it never reaches onItemClick; the llPublico
        // click listener handles taps on it instead.
        listViewReservasPendientes.addHeaderView(header, null, false);
        listViewReservasPendientes.setOnItemClickListener(this);

        configureBtn();
        configureSwipeRefreshLayout();
    }

    private void configureHeader() {
        Utils.setSpanColor(mTvTitlePublicos);
        Utils.setSpanColor(mTvTitleViajeros);
        // Starts the whole load chain, so the list is only filled after the header's request has
        // finished.
        checkReservaRealStatus();

        mLlPublico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null reservation is how onGoToMap tells the public reservation apart from a
                // long-stay row.
                onGoToMap(null);
            }
        });
    }

    private void checkReservaRealStatus() {
        new ReservasWrapper(this).getReservation(new ApiListener<Boolean>() {
            @Override
            public void onResponse(Boolean success) {
                // The Boolean result is not read; the header depends only on whether
                // AppPreferences holds a reserve after the call.
                ReserveResponse reservaFromPrefs = new AppPreferences(ReservasPendientesListActivity.this).getReserve();

                if(reservaFromPrefs != null) {
                    tvPublicosEmpty.setVisibility(View.GONE);
                    mLlPublico.setVisibility(View.VISIBLE);

                    ParkingsResponse parking = reservaFromPrefs.getParking();
                    mTvPublicoName.setText(parking.getName());
                    mTvPublicoStreet.setText(parking.getCompleteAddress());

                }else{
                    mLlPublico.setVisibility(View.GONE);
                    tvPublicosEmpty.setVisibility(View.VISIBLE);
                }

                // The AlarmInEvent is posted on the Otto bus only on this success path; onFailed
                // skips it.
                BusProvider.getInstance().post(new AlarmInEvent());
                getInfoFromServer();
            }

            @Override
            public void onFailed(String message, Throwable throwable) {
                mLlPublico.setVisibility(View.GONE);
                tvPublicosEmpty.setVisibility(View.VISIBLE);
                getInfoFromServer();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition counts the header as position 0, so a row's position already includes
        // that offset; the null check skips any position without a reservation.
        ReservationsResponse itemAtPosition = (ReservationsResponse) parent.getItemAtPosition(position);
        if(itemAtPosition != null) onGoToMap(itemAtPosition);
    }

    private void getInfoFromServer() {
        new ParkingsLongStayHelper(this, new ApiListener<Boolean>() {
            @Override
            public void onResponse(Boolean success) {
                getReservations();
            }

            @Override
            public void onFailed(String message, Throwable throwable) {
                getReservations();
            }
        });
    }

    private void getReservations() {
        new LongStayWrapper(this).getReservations(new ApiListener<Boolean>() {
            @Override
            public void onResponse(Boolean success) {
                onReservationsResponse();
            }

            @Override
            public void onFailed(String message, Throwable throwable) {
                onReservationsResponse();
            }
        });
    }

    /**
     * Builds the list from whatever the database holds; on SQLException the stack trace is printed
     * and an empty list is shown.
     */
    private void onReservationsResponse() {
        List<ReservationsResponse> reservations = new ArrayList<>();
        try {
            reservations = DatabaseHelper.getHelper().getLongReservationsDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Undoes the loading state that onActivityResult and onRefresh set before reloading.
        progressBar.setVisibility(View.GONE);
        listViewReservasPendientes.setVisibility(View.VISIBLE);

        listViewReservasPendientes.setAdapter(new ReservasPendientesListAdapter(this, reservations));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished new reservation changes only the long-stay list, so this skips the header
        // check and the ParkingsLongStayHelper step and calls getReservations directly.
        if (requestCode == REQUEST_NEW_RESERVATION && resultCode == RESULT_OK) {
            progressBar.setVisibility(View.VISIBLE);
            listViewReservasPendientes.setVisibility(View.GONE);
            getReservations();
        }
    }

    public void configureBtn(){
        mBtnNewReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = ParkingsViajerosStep1Activity.createIntent(ReservasPendientesListActivity.this);
                startActivityForResult(i, REQUEST_NEW_RESERVATION);
            }
        });
    }

    private void onGoToMap(ReservationsResponse reservationClickedItem){
        AppPreferences pref = new AppPreferences(this);

        // The header tap stores PUBLIC with id 0; a row tap stores LONG_STAY with that row's ID.
        FavoriteReservationType favoriteReservationType = reservationClickedItem == null ? FavoriteReservationType.PUBLIC : FavoriteReservationType.LONG_STAY;
        int reservaID = reservationClickedItem == null ? 0 : reservationClickedItem.getID();

        pref.setFavoriteReservationPref(favoriteReservationType, reservaID);

        // The result intent carries no data; the caller has to read the choice from
        // AppPreferences.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void configureSwipeRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(R.color.spb_default_color, android.R.color.white, R.color.spb_default_color, android.R.color.white);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once, and the progress bar shows until
        // onReservationsResponse hides it.
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.VISIBLE);
        // A refresh reruns the full chain, header included.
        checkReservaRealStatus();
    }
}
