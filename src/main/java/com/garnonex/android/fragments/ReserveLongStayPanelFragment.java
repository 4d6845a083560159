/*
 * Shows one long-stay parking reservation in a slide-up panel and runs its door-opening flow.
 * onCreate reads the serialized reservation from the arguments. onViewCreated binds the views and
 * picks the content by reservaType: a child ParkingInFragment for IN, the PaymentView for OUT and
 * PREMIUM_OUT, and the premium block for PREMIUM_IN. Scanned QR text goes through onOpenDoorIn or
 * onOpenDoorOut to the LongStayWrapper. Success turns an IN reservation into its OUT type or ends
 * an OUT one; failures start polling, show error screens and can be logged locally. When a
 * reservation ends, the panel reloads with the application's current long-stay reservation, if
 * there is one.
 */
package com.garnonex.android.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.singletons.Session;
import api.wrappers.ApiListener;
import api.wrappers.card.CardsResponse;
import api.wrappers.enums.OpenDoorErrorType;
import api.wrappers.enums.ReservaType;
import api.wrappers.long_stay.LongStayWrapper;
import api.wrappers.long_stay.ReservationsResponse;
import api.wrappers.reserva.OpenDoorInResponse;
import api.wrappers.reserva.OpenDoorOutResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.activities.ThanksOutActivity;
import com.garnonex.android.activities.viajeros.SeeMoreActivity;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.ddbb.DatabaseHelper;
import com.garnonex.android.ddbb.ScanQRFail;
import com.garnonex.android.dialogfragments.PreScannDialogFragment;
import com.garnonex.android.enums.ErrorOpenDoorType;
import com.garnonex.android.enums.ParkingType;
import com.garnonex.android.helper.CacheCardsHelper;
import com.garnonex.android.helper.Timing.ParkingScanTimeoutTask;
import com.garnonex.android.helper.pooling.ErrorOpenDoorLongStayHelper;
import com.garnonex.android.listeners.PreScannDialogListener;
import com.garnonex.android.listeners.SlideUpListener;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.AdelanteEvent;
import com.garnonex.android.otto.events.CameraEvent;
import com.garnonex.android.otto.events.CameraInitEvent;
import com.garnonex.android.push.notifications.AlarmManagerBroadcastReceiver;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.PaymentView;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Methods called here but defined elsewhere, such as cancelTimeout, slideDownFast,
 * getHeaderTouchListener and launchCameraQRActivity, are inherited through BasePanelFragment.
 */
public class ReserveLongStayPanelFragment extends BasePanelFragment {

    @InjectView(R.id.tvIncidencia) TextView tvIncidencia;
    @InjectView(R.id.tvCancelLongStay) TextView tvCancel;
    @InjectView(R.id.tvAtras) TextView tvAtras;
    @InjectView(R.id.tv_llamanos) TextView tv_llamanos;
    @InjectView(R.id.tv_llevamos_coche) TextView tv_llevamos_coche;
    @InjectView(R.id.tvLugar) TextView tvLugar;
    @InjectView(R.id.tvPhone) TextView tvPhone;
    @InjectView(R.id.tvQR) TextView tvQR;
    @InjectView(R.id.ll_premium) LinearLayout ll_premium;
    @InjectView(R.id.ivType) ImageView ivType;
    @InjectView(R.id.rlHeader) RelativeLayout rlHeader; // Included in headerHeight
    @InjectView(R.id.llButtons) LinearLayout llButtons;
    @InjectView(R.id.paymentView) PaymentView mPaymentView;
    @InjectView(R.id.paymentFragment) FrameLayout mFrameLayout;

    /**
     * Replaced in cancelOrFinishReserve by the application's current long-stay reservation, which
     * can be null when none remains; getLatLng checks for that.
     */
    private ReservationsResponse reservation;
    /**
     * Kept apart from reservation.getType() because onResponseOKOpenDoorIn advances it itself, IN
     * to OUT and PREMIUM_IN to PREMIUM_OUT, before rebuilding the views.
     */
    private ReservaType reservaType;
    private AppPreferences preferences;
    private LongStayWrapper wrapper;
    /**
     * Exists only after a door-open error other than no network. It is stopped before each new
     * open attempt and by stopPooling.
     */
    private ErrorOpenDoorLongStayHelper errorOpenDoorHelper;

    private Session session;

    /**
     * True while the Adelante screen is shown with a back button; atrasClick then restores the
     * PaymentView instead of the cancel button.
     */
    private boolean backFromAdelante;

    /**
     * The reservation goes into the arguments as a Serializable under "reserva", which onCreate
     * reads back. The slide listener is set directly on the instance.
     */
    public static ReserveLongStayPanelFragment newInstance(ReservationsResponse reservation, SlideUpListener listener) {
        ReserveLongStayPanelFragment fragment = new ReserveLongStayPanelFragment();
        fragment.setSlideListener(listener);

        Bundle bundle = new Bundle();
        bundle.putSerializable("reserva", reservation);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = AparcaAndGoApplication.getSession();

        Bundle extras = getArguments();
        // Without arguments, reservation, reservaType, wrapper and preferences all stay null, and
        // every later handler depends on them.
        if (extras != null) {

            this.reservation = (ReservationsResponse) extras.getSerializable("reserva");
            this.reservaType = this.reservation.getType();

            this.wrapper = new LongStayWrapper(getActivity());

            this.preferences = new AppPreferences(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reserve_long_stay, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before configureViews, which reads the bound fields.
        ButterKnife.inject(this, view);

        configureViews();
        configureHeaderListener();
    }

    /**
     * Also called again after a successful entry and when the next reservation loads, so both
     * steps overwrite texts and visibility instead of adding to them.
     */
    private void configureViews() {
        setViews();
        loadFragment();
    }

    private void loadFragment() {
        // Each case sets its own visibility for PaymentView and the frame. For example, IN shows
        // ParkingInFragment in the frame and hides PaymentView, while OUT shows PaymentView and
        // hides the frame and the cancel button.
        switch (reservaType) {
            case IN:
                ParkingInFragment parkingInFragment = ParkingInFragment.newInstance(ParkingType.CON_BARRERA.toString(), reservation.getParkingMessageIn(), Boolean.FALSE, Boolean.FALSE);
                // replace rather than add, so calling configureViews again leaves a single child
                // in paymentFragment.
                getChildFragmentManager().beginTransaction().replace(R.id.paymentFragment, parkingInFragment).commit();

                mPaymentView.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.VISIBLE);
                break;
            case OUT:
                // OUT and PREMIUM_OUT both pass the price and the exit message to PaymentView and
                // differ only in ParkingType.
                mPaymentView.init(this, ParkingType.CON_BARRERA, reservation.getPvp(), reservation.getParkingMessageOut());
                tvCancel.setVisibility(View.GONE);
                mPaymentView.setVisibility(View.VISIBLE);
                mFrameLayout.setVisibility(View.GONE);
                break;
            case PREMIUM_IN:
                ll_premium.setVisibility(View.VISIBLE);

                mPaymentView.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.GONE);
                break;
            case PREMIUM_OUT:
                // PREMIUM_OUT reuses the premium block with exit texts and hides both the QR and
                // cancel buttons.
                tv_llamanos.setText(R.string.premium_out_llamanos);
                tv_llevamos_coche.setText(R.string.premium_out_llevamos_coche);
                ll_premium.setVisibility(View.VISIBLE);
                tvQR.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                mPaymentView.init(this, ParkingType.PREMIUM, reservation.getPvp(), reservation.getParkingMessageOut());
                mPaymentView.setVisibility(View.VISIBLE);
                mFrameLayout.setVisibility(View.GONE);
                break;
        }
    }

    @OnClick(R.id.tvIncidencia) public void onIncidenciaClick(View view) {
        // Dials the reservation's phone number, whereas onPhoneClick dials whatever text tvPhone
        // currently shows.
        Utils.openPhoneDialer(getActivity(), reservation.getPhone());
    }

    @OnClick(R.id.llSeeReserve) public void onVerReservaClick(View v) {
        SeeMoreActivity.startActivity(getActivity(), reservation);
    }

    @OnClick(R.id.tvPhone) public void onPhoneClick(View v) {
        Utils.openPhoneDialer(getActivity(), tvPhone.getText().toString());
    }

    private void setViews() {
        // Both dates use the format dd/MM/yyyy, for example 05/03/2020, and fill the parking name,
        // start date and end date in the place text.
        String inDate = Utils.getStringFromDate(reservation.getInDate(), "dd/MM/yyyy");
        String outDate = Utils.getStringFromDate(reservation.getOutDate(), "dd/MM/yyyy");

        String text = getString(R.string.aeropuerto_barcelona_del_al, reservation.getParkingName(), inDate, outDate);
        tvLugar.setText(text);

        ivType.setImageResource(reservation.getDrawable());

        // Only the exit types personalize the incidencia button; IN and PREMIUM_IN keep the
        // layout's text.
        switch (reservaType) {
            case IN:
                break;

            case OUT:
            case PREMIUM_OUT:
                setPersonalizedIncidenciaText();
                break;

            case PREMIUM_IN:
                break;
        }
    }

    private void setPersonalizedIncidenciaText() {
        String userName = preferences.getUser().getName();
        // With no user name, the existing text is kept.
        if (userName != null) {
            tvIncidencia.setText(getString(R.string.btn_incidence, userName));
        }
    }

    // QR

    @Override
    public void onOpenDoorIn(String qrText) {
        // Stops the scan timeout and any earlier error polling before this attempt, so an old
        // helper cannot report an exit for this reservation while the new request is running.
        cancelTimeout();
        if (errorOpenDoorHelper != null) {
            errorOpenDoorHelper.stop();
        }

        // With no network, no request is sent. onOpenDoorError then shows the error screen and
        // logs the attempt, but starts no polling.
        if (!Utils.isNetworkAvailable(getActivity())) {
            onOpenDoorError(ErrorOpenDoorType.IN, OpenDoorErrorType.NO_NETWORK_AVAILABLE);
        } else {
            Utils.showProgressDialogOpenDoor(getActivity(), ParkingType.CON_BARRERA);
            wrapper.openInDoor(reservation.getID(), qrText, new ApiListener<OpenDoorInResponse>() {

                @Override
                public void onResponse(OpenDoorInResponse response) {
                    Utils.dismissProgressDialog();

                    if (response.isCorrect()) {
                        onResponseOKOpenDoorIn();
                    } else {
                        onOpenDoorError(ErrorOpenDoorType.IN, response.getErrorType());
                    }
                }

                @Override
                public void onFailed(String exceptionMessage, Throwable reason) {
                    // Any transport failure becomes UNKNOWN; onOpenDoorError dismisses the
                    // progress dialog that this path leaves open.
                    onOpenDoorError(ErrorOpenDoorType.IN, OpenDoorErrorType.UNKNOWN);
                }
            });
        }
    }

    @Override
    public void onOpenDoorOut(String qrText) {
        cancelTimeout();
        if (errorOpenDoorHelper != null) {
            errorOpenDoorHelper.stop();
        }

        if (!Utils.isNetworkAvailable(getActivity())) {
            onOpenDoorError(ErrorOpenDoorType.OUT, OpenDoorErrorType.NO_NETWORK_AVAILABLE);

        } else {
            Utils.showProgressDialogOpenDoor(getActivity(), ParkingType.CON_BARRERA);
            wrapper.openOutDoor(reservation.getID(), qrText, new ApiListener<OpenDoorOutResponse>() {

                @Override
                public void onResponse(OpenDoorOutResponse response) {
                    Utils.dismissProgressDialog();

                    if (response.isCorrect()) {
                        onResponseOKOpenDoorOut(response);
                    } else {
                        onOpenDoorError(ErrorOpenDoorType.OUT, response.getErrorType());
                    }
                }

                @Override
                public void onFailed(String exceptionMessage, Throwable reason) {
                    onOpenDoorError(ErrorOpenDoorType.OUT, OpenDoorErrorType.UNKNOWN);
                }
            });
        }
    }

    /**
     * Error handling by case: NO_NETWORK_AVAILABLE starts no polling. NO_NETWORK_AVAILABLE and
     * UNKNOWN show onDoorInErrorInfo for entry or onAdelante(true) for exit. Any other server
     * error polls and shows its message. For example, an exit that fails with UNKNOWN starts
     * polling, shows Adelante with a back button and saves a ScanQRFail row.
     */
    private void onOpenDoorError(ErrorOpenDoorType errorOpenDoorType, OpenDoorErrorType errorType) {
        Utils.dismissProgressDialog();

        if (errorType != OpenDoorErrorType.NO_NETWORK_AVAILABLE) {
            onErrorOpenDoorPooling(errorOpenDoorType);
        }

        if (errorType == OpenDoorErrorType.NO_NETWORK_AVAILABLE || errorType == OpenDoorErrorType.UNKNOWN) {
            if (errorOpenDoorType == ErrorOpenDoorType.IN) {
                onDoorInErrorInfo();
            } else {
                onAdelante(true);
            }
        } else {
            Utils.showAlertDialog(getActivity(), errorType.getStringID(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Posts CameraInitEvent on the Otto bus when the alert's button is pressed.
                    BusProvider.getInstance().post(new CameraInitEvent());
                }
            });
        }

        saveOpenDoorError(errorOpenDoorType, errorType);
    }

    private void onResponseOKOpenDoorIn() {
        // Cancels the reservation alarm, then may schedule the promo alarm before the type
        // changes.
        cancelAlarm();

        onQrInClickConfigurePromoAlarm();

        // Only the entry types advance; the case lists no exit types, so an OUT reservation keeps
        // its type.
        switch (reservaType) {
            case IN:
                reservaType = ReservaType.OUT;
                break;
            case PREMIUM_IN:
                reservaType = ReservaType.PREMIUM_OUT;
                break;
        }

        // The type must change before configureViews so that loadFragment builds the exit layout.
        reservation.updateToOutType();
        configureViews();

        try {
            // Saves the updated reservation after the UI has already switched; a SQLException is
            // only printed.
            DatabaseHelper.getHelper().getLongReservationsDao().createOrUpdate(reservation);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tvCancelLongStay) public void confirmReservaCancel() {
        // The reservation is cancelled only from the confirm button's listener.
        Utils.showAlertDialogTwoButtons(getActivity(), R.string.warning_cancel_reserva, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelReserva();
            }
        });
    }

    @OnClick(R.id.tvAtras) public void atrasClick() {
        // Si se vuelve atrás desde el error displays de los QR...
        if (backFromAdelante) {
            backFromAdelante = false;
            tvAtras.setVisibility(View.GONE);
            setPersonalizedIncidenciaText();
            mPaymentView.setVisibility(View.VISIBLE);
            mFrameLayout.setVisibility(View.GONE);
        } else {
            hideDetailedErrorDisplay();
        }
        // Removes the error or Adelante child that was added with addToBackStack and brings back
        // the child shown before it.
        getChildFragmentManager().popBackStack();
    }

    private void cancelReserva() {
        Utils.showProgressDialog(getActivity(), wrapper);
        wrapper.cancelReserve(reservation.getID(), reservation.getParkingID(), new ApiListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                Utils.dismissProgressDialog();

                // true cancels the alarm and ends the reservation; false and a network failure
                // both show the same alert.
                if (response) {
                    cancelAlarm();
                    cancelOrFinishReserve();
                } else {
                    Utils.showAlertDialog(getActivity(), R.string.error_cancel_reserva);
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Utils.dismissProgressDialog();
                Utils.showAlertDialog(getActivity(), R.string.error_cancel_reserva);
            }
        });
    }

    @OnClick(R.id.iv_mapa_icon) public void onMapClick() {
        LatLng latLng = reservation.getLatLng();
        // Without coordinates, the click does nothing. This uses getLatLng, whereas the overridden
        // getLatLng below returns getParkingLatLng.
        if (latLng != null) {
            Utils.launchNavigation(getActivity(), latLng.latitude, latLng.longitude);
        }
    }

    // QR

    @Override public void asyncOpenDoorIn() {
        // Passes the whole reservation to the wrapper; onQrClick makes the same call for entry.
        wrapper.asyncOpenInDoor(reservation);
    }

    @Override public void asyncOpenDoorOut() {
        wrapper.asyncOpenOutDoor(reservation);
    }

    // Pooling del openDoor

    @Override
    public void stopPooling() {
        if (errorOpenDoorHelper != null) {
            errorOpenDoorHelper.stop();
        }
    }

    private void onErrorOpenDoorPooling(ErrorOpenDoorType errorOpenDoorType) {
        Context context = getActivity();
        // Polling starts only while the fragment is attached to an activity.
        if (context != null) {
            errorOpenDoorHelper = new ErrorOpenDoorLongStayHelper(context, reservation.getID(), errorOpenDoorType,
                    new ErrorOpenDoorLongStayHelper.ErrorOpenDoorLongStayListener() {
                @Override
                public void onManualExit(ErrorOpenDoorType errorOpenDoorType) {
                    switch (errorOpenDoorType) {

                        case IN:
                            onResponseOKOpenDoorIn();
                            break;

                        case OUT:
                            onResponseOKOpenDoorOut(null);
                            break;
                    }
                }
            });
        }
    }

    @OnClick(R.id.tvQR) public void onQrClick(View v) {
        // The async open request is sent before the camera starts. If the parking has an entry
        // message, both steps wait until PreScannDialogFragment is dismissed.
        if (TextUtils.isEmpty(reservation.getParkingMessageIn())) {
            wrapper.asyncOpenInDoor(reservation);
            launchCameraQRActivity(Constants.RESULT_CAMERA_IN);
        } else {
            PreScannDialogFragment.newInstance(reservation.getParkingMessageIn(), new PreScannDialogListener() {
                @Override
                public void onDismiss() {
                    wrapper.asyncOpenInDoor(reservation);
                    launchCameraQRActivity(Constants.RESULT_CAMERA_IN);
                }
            }).show(getChildFragmentManager(), "");
        }

        // The scan timeout timer starts straight away, even while the pre-scan dialog is still
        // open.
        AparcaAndGoApplication.getApplication().getTimingHelper().setTimer(ParkingScanTimeoutTask.getInstance());
    }

    /**
     * Clears the temporary card and the session reservation and keeps the points the server gave
     * back (none known after a polled exit) before the thanks screen (request 1008), then removes
     * this reservation and shows the next one.
     */
    private void onResponseOKOpenDoorOut(OpenDoorOutResponse openDoorOutResponse) {
        preferences.removeTemporalCard();
        preferences.setPoints(openDoorOutResponse != null ? openDoorOutResponse.getPointsAfter() : null);
        session.removeReserve();

        // cancelOrFinishReserve runs at once without waiting for the result, so the panel switches
        // behind the thanks screen.
        startActivityForResult(ThanksOutActivity.newIntent(getActivity(), openDoorOutResponse, false), Constants.RESULT_THANKS);
        cancelOrFinishReserve();
    }

    // Alarm

    private void cancelAlarm() {
        // The alarm is keyed by reservation ID, so it must run before reservation is replaced.
        new AlarmManagerBroadcastReceiver().cancelAlarmReserve(getActivity(), reservation.getID());
    }

    // Slide

    @Override public int getHeaderHeight() {
        // Returns 0 when the header is not bound.
        return rlHeader != null ? rlHeader.getHeight() : 0;
    }

    @Override public boolean isTotalSlideDown() {
        // The panel slides fully down when the application has no current long-stay reservation;
        // this needs an attached activity.
        AparcaAndGoApplication aparcaAndGoApplication = (AparcaAndGoApplication) getActivity().getApplication();
        return aparcaAndGoApplication.getCurrentLongStayReservation() == null;
    }

    private void configureHeaderListener() {
        // The base class's header touch listener lets the user drag the panel by its header.
        rlHeader.setOnTouchListener(getHeaderTouchListener());
    }

    @Override public void slideUp() {
        super.slideUp();
        if (llButtons != null) {// No está creado el fragment
            llButtons.setVisibility(View.VISIBLE);
        }
    }

    @Override public void slideDown() {
        super.slideDown();
        // The buttons row shows only while the panel is up.
        llButtons.setVisibility(View.GONE);
    }

    @Subscribe @Override public void onCameraEvent(CameraEvent event) {
        super.onCameraEvent(event);
    }

    // Aux

    private void cancelOrFinishReserve() {
        // Order: clear the favourite preference, delete the stored reservation and slide down.
        // Then load the application's current reservation and, if one exists, rebuild the views
        // and slide up again.
        preferences.removeFavoriteReservationPreference();

        try {
            DatabaseHelper.getHelper().getLongReservationsDao().delete(reservation);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        slideDownFast();

        AparcaAndGoApplication aparcaAndGoApplication = (AparcaAndGoApplication) getActivity().getApplication();
        // Can be null, which leaves the panel down with no reservation.
        reservation = aparcaAndGoApplication.getCurrentLongStayReservation();
        if (reservation != null) {
            reservaType = reservation.getType();
            configureViews();
            slideUp();
        }
    }

    private void saveOpenDoorError(ErrorOpenDoorType openDoorType, OpenDoorErrorType errorType) {
        // Only UNKNOWN and NO_NETWORK_AVAILABLE are stored. Each row holds the reservation ID as a
        // string, the user ID, the current time, the door direction and the error type.
        if (errorType == OpenDoorErrorType.UNKNOWN || errorType == OpenDoorErrorType.NO_NETWORK_AVAILABLE) {
            try {
                ScanQRFail scanQRFail = new ScanQRFail(String.valueOf(reservation.getID()), preferences.getUser().getId_enduser(), new Date(), openDoorType, errorType);
                DatabaseHelper.getHelper().getScansQRFailsDao().create(scanQRFail);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void onQrInClickConfigurePromoAlarm() {
        CacheCardsHelper.getCards(getActivity(), new ApiListener<List<CardsResponse>>() {
            @Override public void onResponse(List<CardsResponse> response) {
                // The promo alarm is scheduled only when the user has no cards (a null or empty
                // list); a failed lookup does nothing.
                if (response == null || response.isEmpty()) {
                    new AlarmManagerBroadcastReceiver().startAlertReserveEndPromo(getActivity(), 0);
                }
            }

            @Override public void onFailed(String exceptionMessage, Throwable reason) {}
        });
    }

    @Override public LatLng getLatLng() {
        return reservation != null ? reservation.getParkingLatLng() : null;
    }

    // Fragment Lifecycle ///////////////////////////////////////////////////////////////////////////

    @Override public void onResume() {
        super.onResume();
        // Forwards the lifecycle calls to PaymentView, guarded for when the views are not bound.
        if (mPaymentView != null) {
            mPaymentView.onResume();
        }
    }

    @Override public void onPause() {
        super.onPause();
        if (mPaymentView != null) {
            mPaymentView.onPause();
        }
    }

    // Transiciones

    public void onDoorInErrorInfo() {
        Fragment errorInOutFragment = ParkingInOutErrorFragment.newInstance(null);
        showDetailedErrorDisplay();
        // Added to the back stack so atrasClick can pop back to the previous child.
        // commitAllowingStateLoss allows the commit when this runs from a network callback after
        // state was saved.
        getChildFragmentManager().beginTransaction().replace(R.id.paymentFragment, errorInOutFragment).addToBackStack(null).commitAllowingStateLoss();
        mPaymentView.setVisibility(View.GONE);
        mFrameLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void parkingInOutErrorFragmentAdelanteClick(AdelanteEvent event) {
        // This path gives no back button and does not add the Adelante fragment to the back stack.
        hideDetailedErrorDisplay();
        backFromAdelante = false;
        onAdelante(false);
    }

    void onAdelante(boolean showBack) {
        // Replaces the personalized incidencia text with the generic one; atrasClick puts the
        // personalized text back.
        setAdelanteDisplayMode();
        tvAtras.setVisibility(showBack ? View.VISIBLE : View.GONE);
        backFromAdelante = showBack;

        Fragment adelanteFragment = ParkingAdelanteFragment.newInstance(true);
        FragmentTransaction trans = getChildFragmentManager().beginTransaction().replace(R.id.paymentFragment, adelanteFragment);
        // Only with a back button can atrasClick pop the Adelante fragment.
        if (showBack) {
            trans.addToBackStack(null);
        }
        trans.commitAllowingStateLoss();

        mPaymentView.setVisibility(View.GONE);
        mFrameLayout.setVisibility(View.VISIBLE);
    }

    private void showDetailedErrorDisplay() {
        tvCancel.setVisibility(View.GONE);
        tvAtras.setVisibility(View.VISIBLE);
    }

    private void hideDetailedErrorDisplay() {
        // Brings back the cancel button, so it must not run for exit types, which hide it.
        tvCancel.setVisibility(View.VISIBLE);
        tvAtras.setVisibility(View.GONE);
    }

    private void setAdelanteDisplayMode() {
        tvIncidencia.setText(getString(R.string.reserva_incidencia));
        tvCancel.setVisibility(View.GONE); // Siempre se oculta en el desplegable de Adelante
    }

    @Override
    protected void onScanTimeout() {
        // If a ManualQRCodeFragment is already shown, it is kept and only the frame is made
        // visible for exit types. Otherwise it is replaced with the layout for entry or exit. For
        // example, an OUT reservation showing PaymentView switches to the frame with the
        // OUT_LONGSTAY layout.
        Fragment currentDetail = getChildFragmentManager().findFragmentById(R.id.paymentFragment);
        boolean isReservaIn = (reservaType == ReservaType.IN || reservaType == ReservaType.PREMIUM_IN);
        if (currentDetail != null && currentDetail instanceof ManualQRCodeFragment) {

            if (!isReservaIn) {
                mPaymentView.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.VISIBLE);
            }

        } else {
            ManualQRCodeFragment manualQRFragment;
            FragmentTransaction trans;

            if (isReservaIn) {
                manualQRFragment = ManualQRCodeFragment.newInstance(ManualQRCodeFragment.MANUAL_QR_CODE_LAYOUT_TYPE_IN_LONGSTAY);
                trans = getChildFragmentManager().beginTransaction().replace(R.id.paymentFragment, manualQRFragment);
            } else {
                mPaymentView.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.VISIBLE);

                manualQRFragment = ManualQRCodeFragment.newInstance(ManualQRCodeFragment.MANUAL_QR_CODE_LAYOUT_TYPE_OUT_LONGSTAY);
                trans = getChildFragmentManager().beginTransaction().replace(R.id.paymentFragment, manualQRFragment);
            }

            // commitAllowingStateLoss because the timeout can fire after the state was saved.
            trans.commitAllowingStateLoss();
        }
    }
}
