/*
 * Drives a bottom panel for one parking lot through the stages of a public reservation: plain
 * details with a reserve button, reserved (entry child screen), inside (exit details), plus error,
 * adelante and manual QR screens, all swapped into parking_detail_frame. The current reservation
 * is read from AppPreferences on every call, so stage choices in configureRestartReserva, update,
 * checkReserva and isTotalSlideDown follow whatever is stored there. Door scans arrive through
 * onOpenDoorIn and onOpenDoorOut, which call ReservasWrapper and either advance the stage
 * (updateReservaInfo then onQrInClick, or launchThanks) or hand off to onOpenDoorError. Alarms are
 * started and cancelled as the stage changes.
 */
package com.garnonex.android.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.wrappers.ApiListener;
import api.wrappers.card.CardsResponse;
import api.wrappers.enums.OpenDoorErrorType;
import api.wrappers.enums.ReservaStatusType;
import api.wrappers.parking.ParkingsResponse;
import api.wrappers.reserva.OpenDoorInResponse;
import api.wrappers.reserva.OpenDoorOutResponse;
import api.wrappers.reserva.ReservasWrapper;
import api.wrappers.reserva.ReserveResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.activities.MatriculasActivity;
import com.garnonex.android.activities.ThanksOutActivity;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.ddbb.DatabaseHelper;
import com.garnonex.android.ddbb.ScanQRFail;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.enums.ErrorOpenDoorType;
import com.garnonex.android.enums.FavoriteReservationType;
import com.garnonex.android.helper.CacheCardsHelper;
import com.garnonex.android.helper.UserHelper;
import com.garnonex.android.helper.pooling.ErrorOpenDoorInHelper;
import com.garnonex.android.helper.pooling.ErrorOpenDoorOutHelper;
import com.garnonex.android.listeners.OnSwipeTouchListener;
import com.garnonex.android.listeners.SlideUpListener;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.AdelanteEvent;
import com.garnonex.android.otto.events.AlarmInEvent;
import com.garnonex.android.otto.events.CameraEvent;
import com.garnonex.android.push.notifications.AlarmManagerBroadcastReceiver;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.HeaderSlideView;
import com.garnonex.android.views.ParkingDetailsView;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class ParkingDetailsPanelFragment extends BasePanelFragment {
    @InjectView(R.id.parking_detail_view) ParkingDetailsView parkingDetailsView;

    @InjectView(R.id.llButtons) LinearLayout llButtons;
    @InjectView(R.id.tvIncidencia) TextView tvIncidencia;
    @InjectView(R.id.tvCancel) TextView tvCancel;
    @InjectView(R.id.tvAtras) TextView tvAtras;

    @InjectView(R.id.parking_detail_frame) FrameLayout parkingDetailFrame;
    @InjectView(R.id.header_slide_view) HeaderSlideView headerSlideView;

    /**
     * Child screen shown in the frame while the reservation is made but the user has not entered
     * yet.
     */
    private ParkingInFragment parkingInFragment;
    private ParkingsResponse parking;
    private AppPreferences preferences;
    private AlarmManagerBroadcastReceiver alarm;
    private ReservasWrapper reservasWrapper;
    /**
     * Starts as IN and is switched to OUT once the exit details are shown.
     */
    private ErrorOpenDoorType currentOpenDoorType = ErrorOpenDoorType.IN;
    private ErrorOpenDoorInHelper errorOpenDoorInHelper;
    private ErrorOpenDoorOutHelper errorOpenDoorOutHelper;

    private ParkingDetailsOutFragment detailsOutFragment;
    private ParkingInOutErrorFragment errorInOutFragment;
    private ParkingAdelanteFragment adelanteFragment;
    /**
     * True only while the adelante screen was pushed with a back button; atrasClick reads it to
     * decide which buttons to restore.
     */
    private boolean backFromAdelante;


    /**
     * The parking goes into the arguments under "parking" so onCreate can read it back, while the
     * slide listener is set on the instance rather than stored in the bundle.
     */
    public static ParkingDetailsPanelFragment newInstance(ParkingsResponse parking, SlideUpListener slideUpListenerToSave) {
        ParkingDetailsPanelFragment fragment = new ParkingDetailsPanelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("parking", parking);
        fragment.setArguments(bundle);

        // -- set listener
        fragment.setSlideListener(slideUpListenerToSave);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new AppPreferences(getActivity());
        alarm = new AlarmManagerBroadcastReceiver();
        preferences = new AppPreferences(getActivity());
        reservasWrapper = new ReservasWrapper(getActivity());

        parking = (ParkingsResponse) getArguments().getSerializable("parking");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View v = inflater.inflate(R.layout.parking_details_dialog, container, false);
        ButterKnife.inject(this, v);
        initViews();
        setListenersToViews();
        configureRestartReserva();
        return v;
    }

    /**
     * Puts the panel back at the stage of the stored reservation: RESERVADA gives the reserved
     * screen and DENTRO_PARKING gives the exit details. Any other type, or no reservation at all,
     * leaves the plain details view as it is.
     */
    private void configureRestartReserva() {
        if (isReservaActived()) {
            ReservaStatusType reservaType = getReserve().getType();
            switch (reservaType) {
                case RESERVADA:
                    onParkingDetailsClick();
                    break;
                case DENTRO_PARKING:
                    onQrInClick();
                    break;
            }

        }
    }

    /**
     * A null parking leaves both the header and the details view unfilled.
     */
    private void initViews() {
        if (parking != null) {
            headerSlideView.init(parking);
            parkingDetailsView.setParking(parking);
        }


    }

    /**
     * The reserve button goes through onDoReservaClick, which waits for a user check. The plates
     * button opens MatriculasActivity.
     */
    private void setListenersToViews() {
        parkingDetailsView.setCustomOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoReservaClick();
            }
        });

        parkingDetailsView.setListenerToMatriculas(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MatriculasActivity.class));
            }
        });
        setHeaderSlideViewListener();
    }

    @OnClick(R.id.tvIncidencia)
    public void onIncidenciaClick(View view) {
        if (isReservaActived()) {
            Utils.openPhoneDialer(getActivity(), getReserve().getPhone());
            Utils.sendEvent(getActivity(), "LLAMADA_EMERGENCIAS");
        }
    }

    @Override
    public void slideUp() {
        super.slideUp();

        if (parkingDetailsView.getVisibility() != View.VISIBLE) {
            llButtons.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void slideDown() {
        super.slideDown();

        llButtons.setVisibility(View.GONE);
    }

    /**
     * A false response and a failed request both show the same cancel error. Only a true response
     * runs onReservaCanceled.
     */
    private void cancelReserva() {
        Utils.showProgressDialog(getActivity(), reservasWrapper);
        reservasWrapper.cancelReserva(new ApiListener<Boolean>() {

            @Override
            public void onResponse(Boolean response) {
                Utils.dismissProgressDialog();
                if (response) {
                    onReservaCanceled();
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

    /**
     * Stops both the start alarm and the promo-end alarm, then returns to the plain details view.
     */
    private void onReservaCanceled() {
        alarm.cancelAlarm(getActivity());
        alarm.cancelAlertReserveEndPromo(getActivity());
        showParkingDetailsView();
        Utils.sendEvent(getActivity(), "CANCELAR");
    }


    /**
     * A false response and a failed request both show the default error. Only a true response
     * shows the toast and moves to the reserved stage.
     */
    private void reservaParking(String licenseplate) {
        Utils.showProgressDialog(getActivity());
        reservasWrapper.doReserva(parking.getIdParking(), licenseplate, new ApiListener<Boolean>() {

            @Override
            public void onResponse(Boolean response) {
                Utils.dismissProgressDialog();
                if (!response) {
                    Utils.showAlertDialog(getActivity(), R.string.default_error);
                    return;
                }
                Toast.makeText(getActivity(), R.string.reserva_ok, Toast.LENGTH_SHORT).show();
                onParkingDetailsClick();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Utils.dismissProgressDialog();
                Utils.showAlertDialog(getActivity(), R.string.default_error);
            }
        });
    }

    /**
     * Enters the reserved stage. The start alarm is set only when a stored reservation has a start
     * date, and cancel stays visible because VISIBLE is passed. Commits allow state loss so this
     * can run from network callbacks that arrive after the state is saved.
     */
    private void onParkingDetailsClick() {
        if (isReservaActived()) {
            Date inicio = getReserve().getIniDate();
            if (inicio != null) {
                alarm.startAlert(getActivity(), inicio);
            }
        }

        hideParkingDetailsView(View.VISIBLE);
        if (parking != null) {
            parkingInFragment = ParkingInFragment.newInstance(parking.getDevice(), parking.getDescriptionMsg(),
                    true, parking.isParkingDown());
            getChildFragmentManager().beginTransaction().replace(R.id.parking_detail_frame,
                    parkingInFragment).commitAllowingStateLoss();
        }
        tvIncidencia.setText(R.string.reserva_incidencia);
        preferences.setFavoriteReservationPref(FavoriteReservationType.PUBLIC, 0);
    }

    /**
     * Runs after a successful entry. The toast uses the personalized text only when both user name
     * and parking are known, and otherwise uses correct_access. The panel moves to onQrInClick
     * whether or not the server update succeeds. The alarm swap below happens at once and does not
     * wait for that callback.
     */
    private void updateReservaInfo() {
        String msg = getString(R.string.correct_access);
        String userName = preferences.getUser().getName();
        if (userName != null && parking != null)
            msg = getString(R.string.loading_qr_ok, parking.getName(), userName);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

        reservasWrapper.updateReservation(getReserve(), new ApiListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                onQrInClick();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                onQrInClick();
            }
        });

        //Cancelamos el alarm asignado cuando hicimos la reserva
        alarm.cancelAlarm(getActivity());
        onQrInClickConfigurePromoAlarm();
    }

    /**
     * Guarded by isAdded because it runs from asynchronous callbacks, and the child manager and
     * activity calls need an attached fragment. Cancel is hidden (GONE) because the user is
     * already inside, and the exit details replace the frame without a back stack entry.
     */
    private void onQrInClick() {
        if (isAdded()) {
            hideParkingDetailsView(View.GONE);

            if (parking != null) {
                alarm.startAlertCloseParking(getActivity(), parking);
                currentOpenDoorType = ErrorOpenDoorType.OUT;

                detailsOutFragment = ParkingDetailsOutFragment.newInstance(parking);
                getChildFragmentManager().beginTransaction().replace(R.id.parking_detail_frame,
                        detailsOutFragment).commitAllowingStateLoss();
            }
            setPersonalizedIncidenciaText();
        }
    }

    /**
     * When the user name is null the incidence text is left as it was.
     */
    private void setPersonalizedIncidenciaText() {
        String userName = preferences.getUser().getName();
        if (userName != null)
            tvIncidencia.setText(getString(R.string.btn_incidence, userName));
    }

    /**
     * Plain details stage: only the details view shows, and the button row and frame are hidden.
     */
    private void showParkingDetailsView() {
        parkingDetailsView.setVisibility(View.VISIBLE);
        llButtons.setVisibility(View.GONE);
        parkingDetailFrame.setVisibility(View.GONE);
        tvCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of showParkingDetailsView. The argument sets cancel visibility, VISIBLE while
     * reserved and GONE once inside.
     */
    private void hideParkingDetailsView(int cancelVisibility) {
        parkingDetailsView.setVisibility(View.GONE);
        llButtons.setVisibility(View.VISIBLE);
        parkingDetailFrame.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(cancelVisibility);
    }

    /**
     * On the error screen, back takes the place of cancel.
     */
    private void showDetailedErrorDisplay() {
        tvCancel.setVisibility(View.GONE);
        tvAtras.setVisibility(View.VISIBLE);
    }

    private void hideDetailedErrorDisplay() {
        tvCancel.setVisibility(View.VISIBLE);
        tvAtras.setVisibility(View.GONE);
    }

    /**
     * Restores the generic incidence text and hides cancel for the adelante screen.
     */
    private void showAdelanteDisplayMode() {
        tvIncidencia.setText(getString(R.string.reserva_incidencia));
        tvCancel.setVisibility(View.GONE);
    }

    @Override
    public void onOpenDoorIn(String qrText) {
        cancelTimeout();
        if (errorOpenDoorInHelper != null)
            errorOpenDoorInHelper.stop();

        if (parking.isParkingDown()) {
            onDoorInErrorInfo();
        } else {
            if (!Utils.isNetworkAvailable(getActivity()))
                onOpenDoorError(ErrorOpenDoorType.IN, OpenDoorErrorType.NO_NETWORK_AVAILABLE);
            else {
                Utils.showProgressDialogOpenDoor(getActivity(), parking);
                reservasWrapper.openInDoor(qrText, new ApiListener<OpenDoorInResponse>() {

                    @Override
                    public void onResponse(OpenDoorInResponse response) {
                        Utils.dismissProgressDialog();
                        Debugger.debug("openDoorIn: " + response);

                        if (!response.isCorrect()) {
                            onOpenDoorError(ErrorOpenDoorType.IN, response.getErrorType());
                        } else {
                            updateReservaInfo();
                        }
                    }

                    @Override
                    public void onFailed(String exceptionMessage, Throwable reason) {
                        // This path does not dismiss the progress dialog; onOpenDoorError does
                        // that as its first step.
                        onOpenDoorError(ErrorOpenDoorType.IN, OpenDoorErrorType.UNKNOWN);
                    }
                });
            }
        }
    }

    @Override
    public void onOpenDoorOut(String qrText) {
        cancelTimeout();
        if (errorOpenDoorOutHelper != null)
            errorOpenDoorOutHelper.stop();

        if (!Utils.isNetworkAvailable(getActivity()))
            onOpenDoorError(ErrorOpenDoorType.OUT, OpenDoorErrorType.NO_NETWORK_AVAILABLE);
        else {
            Utils.showProgressDialogOpenDoor(getActivity(), parking);
            reservasWrapper.openOutDoor(qrText, new ApiListener<OpenDoorOutResponse>() {

                @Override
                public void onResponse(OpenDoorOutResponse response) {
                    Utils.dismissProgressDialog();

                    if (!response.isCorrect()) {
                        onOpenDoorError(ErrorOpenDoorType.OUT, response.getErrorType());
                    } else {
                        launchThanks(response);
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
     * Does nothing when detached. Otherwise it opens the thanks screen, clears the stored
     * reservation and temporary card, stops both alarms, removes the exit details and drops the
     * panel quickly. It is also called with null from the exit polling helper's manual exit.
     */
    public void launchThanks(OpenDoorOutResponse openDoorOut) {
        if (getActivity() != null) {
            startActivity(ThanksOutActivity.newIntent(getActivity(), openDoorOut, true));

            preferences.removeReserve("REMOVE_RESERVATION_END");
            preferences.removeTemporalCard();
            //Cancelamos el alarm asignado cuando hicimos la reserva
            alarm.cancelAlarm(getActivity());
            alarm.cancelAlertReserveEndPromo(getActivity());
            getChildFragmentManager().beginTransaction().remove(detailsOutFragment).commitAllowingStateLoss();
            slideDownFast();
        }
    }

    /**
     * The header uses the base class's touch listener. The details view and the frame share one
     * swipe listener in which only a downward swipe acts, collapsing the pane when it is open;
     * swipe up and tap do nothing.
     */
    private void setHeaderSlideViewListener() {
        headerSlideView.setOnTouchListener(getHeaderTouchListener());

        OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeBottom() {
                if (isOpen()) {
                    collapsePane();
                }
            }

            @Override
            public void onTap() {
            }
        };
        parkingDetailsView.setOnTouchListener(onSwipeTouchListener);
        parkingDetailFrame.setOnTouchListener(onSwipeTouchListener);
    }

    /**
     * Any reservation stored in preferences counts as active, whatever its type.
     */
    private boolean isReservaActived() {
        return getReserve() != null;
    }

    @OnClick(R.id.tvCancel)
    public void confirmReservaCancel() {
        Utils.showAlertDialogTwoButtons(getActivity(), R.string.warning_cancel_reserva,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        cancelReserva();
                    }
                });
    }

    @OnClick(R.id.tvAtras)
    public void atrasClick() {
        if (backFromAdelante) {
            backFromAdelante = false;
            tvAtras.setVisibility(View.GONE);
            setPersonalizedIncidenciaText();
        } else
            hideDetailedErrorDisplay();

        getChildFragmentManager().popBackStack();
    }

    @Subscribe
    public void checkReserva(AlarmInEvent event) {
        if (!isReservaActived())
            showParkingDetailsView();
        else
            update(getReserve().getParking());
    }

    /**
     * Replaces the parking, refills the header and details, and picks the stage, then slides the
     * panel up if it is closed. Example: a stored DENTRO_PARKING reservation goes through
     * configureRestartReserva to onQrInClick and shows the exit details.
     */
    public void update(ParkingsResponse parking) {
        this.parking = parking;

        initViews();

        if (!isReservaActived())
            showParkingDetailsView();
        else {
            configureRestartReserva();
        }

        if (!isOpen()) {
            slideUp();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (parkingDetailsView != null)
            BusProvider.getInstance().register(parkingDetailsView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (parkingDetailsView != null)
            BusProvider.getInstance().unregister(parkingDetailsView);
    }

    @Override
    public void asyncOpenDoorIn() {
        reservasWrapper.asyncOpenInDoor(parking.getIdParking());
    }

    @Override
    public void asyncOpenDoorOut() {
        reservasWrapper.asyncOpenOutDoor(parking.getIdParking());
    }

    @Override
    public void stopPooling() {
        if (errorOpenDoorInHelper != null)
            errorOpenDoorInHelper.stop();
        if (errorOpenDoorOutHelper != null)
            errorOpenDoorOutHelper.stop();
    }

    /**
     * The reservation starts only from the helper's onContinue callback.
     */
    private void onDoReservaClick() {
        new UserHelper(getActivity(), getFragmentManager(), new UserHelper.CardHelperListener() {
            @Override
            public void onContinue() {
                doReserva();
            }
        });
    }

    /**
     * With no plate selected in the details view, nothing happens and no message is shown.
     */
    private void doReserva() {
        if (parkingDetailsView.getMatricula() != null)
            reservaParking(parkingDetailsView.getMatricula().getLicenseplate());
    }

    /**
     * Returns null before onCreate creates preferences. It reads the store on each call, so it
     * always reflects the latest saved reservation.
     */
    private ReserveResponse getReserve() {
        return preferences != null ? preferences.getReserve() : null;
    }

    @Override
    public int getHeaderHeight() {
        return headerSlideView != null ? headerSlideView.getHeight() : 0;
    }

    @Override
    public boolean isTotalSlideDown() {
        return !isReservaActived();
    }

    @Override @Subscribe
    public void onCameraEvent(CameraEvent event) {
        super.onCameraEvent(event);
    }

    /**
     * For every error except NO_NETWORK_AVAILABLE, this starts the polling helper for that door,
     * but only while attached. Errors the server names show their own alert. NO_NETWORK_AVAILABLE
     * and UNKNOWN show the entry error info or adelante with back while attached, and are stored
     * locally either way.
     * Example: IN + UNKNOWN starts the helper, shows the error info and saves a row. OUT +
     * NO_NETWORK_AVAILABLE starts no helper, shows adelante with back and saves a row.
     */
    private void onOpenDoorError(ErrorOpenDoorType openDoorType, OpenDoorErrorType errorType) {
        // Dismisses the dialog first because the callers' onFailed paths reach here without
        // closing it.
        Utils.dismissProgressDialog();

        if (errorType != OpenDoorErrorType.NO_NETWORK_AVAILABLE) {
            // Requires an attached activity, because the polling helpers are built with it as
            // their context.
            if (getActivity() != null)
                switch (openDoorType) {
                    case IN:
                        onOpenDoorInError();
                        break;
                    case OUT:
                        onOpenDoorOutError();
                        break;
                }
        }

        // Errors the server names show the alert from their own string resource.
        if (errorType != OpenDoorErrorType.NO_NETWORK_AVAILABLE && errorType != OpenDoorErrorType.UNKNOWN)
            Utils.showAlertDialog(getActivity(), errorType.getStringID());
        else if (getActivity() != null) {
            if (openDoorType == ErrorOpenDoorType.IN)
                onDoorInErrorInfo();
            else
                onAdelante(true);
        }

        // Called for every error; saveOpenDoorError itself keeps only UNKNOWN and
        // NO_NETWORK_AVAILABLE.
        saveOpenDoorError(openDoorType, errorType);
    }

    /**
     * A manual exit reported by entry polling counts as a successful entry. Any earlier helper was
     * already stopped at the start of onOpenDoorIn.
     */
    private void onOpenDoorInError() {
        errorOpenDoorInHelper = new ErrorOpenDoorInHelper(getActivity(), new ErrorOpenDoorInHelper.ErrorOpenDoorInListener() {
            @Override
            public void onManualExit() {
                updateReservaInfo();
            }
        });
    }

    /**
     * A manual exit reported by exit polling ends the stay with no server response to pass on.
     */
    private void onOpenDoorOutError() {
        errorOpenDoorOutHelper = new ErrorOpenDoorOutHelper(getActivity(), new ErrorOpenDoorOutHelper.ErrorOpenDoorOutListener() {
            @Override
            public void onManualExit() {
                launchThanks(null);
            }
        });
    }

    /**
     * Records only unknown and no-network failures, with an empty reservation id when none is
     * stored. A SQLException is printed and not rethrown, so a failed write never interrupts the
     * error flow.
     */
    private void saveOpenDoorError(ErrorOpenDoorType openDoorType, OpenDoorErrorType errorType) {
        if (errorType == OpenDoorErrorType.UNKNOWN || errorType == OpenDoorErrorType.NO_NETWORK_AVAILABLE) {
            String reserveId = preferences.getReserve() != null ? preferences.getReserve().getID() : "";
            try {
                ScanQRFail scanQRFail = new ScanQRFail(reserveId, preferences.getUser().getId_enduser(),
                        new Date(), openDoorType, errorType);
                DatabaseHelper.getHelper().getScansQRFailsDao().create(scanQRFail);

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With a promo, the promo-end alarm is set for minutesToPriceBeMoreThanZero. Without one, it
     * is set only when the user has no cards (a null or empty list), and a failed card lookup sets
     * no alarm. The minutes are read before the asynchronous call, and a stored reservation must
     * exist.
     */
    private void onQrInClickConfigurePromoAlarm() {
        final ReserveResponse reserve = getReserve();
        final int minutesToPriceBeMoreThanZero = reserve.getMinutesToPriceBeMoreThanZero();
        if (reserve.hasPromo()) {
            alarm.startAlertReserveEndPromo(getActivity(), minutesToPriceBeMoreThanZero);
        } else {
            CacheCardsHelper.getCards(getActivity(), new ApiListener<List<CardsResponse>>() {
                @Override
                public void onResponse(List<CardsResponse> response) {
                    if (response == null || response.isEmpty()) {
                        alarm.startAlertReserveEndPromo(getActivity(), minutesToPriceBeMoreThanZero);
                    }
                }

                @Override
                public void onFailed(String exceptionMessage, Throwable reason) {

                }
            });
        }
    }

    @Override
    public LatLng getLatLng() {
        // Needs a non-null parking.
        return new LatLng(parking.getLat(), parking.getLng());
    }

    /**
     * The error screen goes on the back stack so that atrasClick can pop back to the previous
     * child, and back takes the place of cancel.
     */
    public void onDoorInErrorInfo() {
        errorInOutFragment = ParkingInOutErrorFragment.newInstance(parking);
        showDetailedErrorDisplay();
        getChildFragmentManager().beginTransaction().replace(R.id.parking_detail_frame, errorInOutFragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Subscribe
    public void parkingInOutErrorFragmentAdelanteClick(AdelanteEvent event) {
        hideDetailedErrorDisplay();
        onAdelante(false);
    }

    /**
     * Example: onAdelante(true) after an exit error with no network shows back, sets
     * backFromAdelante and adds to the back stack. onAdelante(false) hides back and makes the
     * replacement permanent.
     */
    void onAdelante(boolean showBack) {
        showAdelanteDisplayMode();
        tvAtras.setVisibility(showBack ? View.VISIBLE : View.GONE);
        backFromAdelante = showBack;

        adelanteFragment = ParkingAdelanteFragment.newInstance(false);
        FragmentTransaction trans = getChildFragmentManager().beginTransaction()
                .replace(R.id.parking_detail_frame, adelanteFragment);
        if (showBack)
            trans.addToBackStack(null);

        trans.commitAllowingStateLoss();
    }

    @Override
    protected void onScanTimeout() {
        if (getReserve() != null) {
            int manualQRCodeType;
            if (getReserve().getType() == ReservaStatusType.RESERVADA) {
                manualQRCodeType = ManualQRCodeFragment.MANUAL_QR_CODE_LAYOUT_TYPE_IN_PUBLIC;
            } else {
                manualQRCodeType = ManualQRCodeFragment.MANUAL_QR_CODE_LAYOUT_TYPE_OUT_PUBLIC;
            }

            Fragment currentDetail = getChildFragmentManager().findFragmentById(R.id.parking_detail_frame);
            if (currentDetail != null && currentDetail instanceof ManualQRCodeFragment) {
                if (currentDetail instanceof ManualQRCodeFragment)
                    ((ManualQRCodeFragment) currentDetail).setLayoutType(manualQRCodeType);
            } else {
                ManualQRCodeFragment manualQRFragment = ManualQRCodeFragment.newInstance(manualQRCodeType);
                FragmentTransaction trans = getChildFragmentManager().beginTransaction()
                        .replace(R.id.parking_detail_frame, manualQRFragment);
                trans.commitAllowingStateLoss();
            }
        }
    }
}
