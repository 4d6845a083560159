package com.garnonex.android.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.singletons.Session;
import api.wrappers.ApiListener;
import api.wrappers.card.CardsResponse;
import api.wrappers.parking.ParkingsResponse;
import api.wrappers.reserva.ReservaPriceResponse;
import api.wrappers.reserva.ReservasWrapper;
import api.wrappers.reserva.ReserveResponse;
import api.wrappers.user.PointsResponse;
import api.wrappers.user.UserWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.dialogfragments.PreScannDialogFragment;
import com.garnonex.android.enums.ParkingType;
import com.garnonex.android.enums.PaymentType;
import com.garnonex.android.helper.CacheCardsHelper;
import com.garnonex.android.helper.Timing.ParkingScanTimeoutTask;
import com.garnonex.android.listeners.PaymentStep1ClickListener;
import com.garnonex.android.listeners.PreScannDialogListener;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.CameraErrorEvent;
import com.garnonex.android.otto.events.CameraFlashEvent;
import com.garnonex.android.otto.events.CameraReleaseEvent;
import com.garnonex.android.otto.events.ReserveEndPromoEvent;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.zbar_qr.QRHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Vista final de pantallaReserva
 * Muestra ordenadamente esta vista
 * <ul>
 * <li>Pagar y llevo</li>
 * <li>¿Con qué quieres pagar?</li>
 * <li>Pantalla para escanear</li>
 * <li>Tarjeta a falta de tarjetas</li>
 * </ul>
 */
public class PaymentView extends LinearLayout {

    /**
     * Set by either public init. It is used to start the QR reader and to show the message
     * dialogs.
     */
    private Fragment mFragment;

    private boolean isFromParkingPublicos;

    @InjectView(R.id.spv)
    PaymentStartView startPaymentView;
    @InjectView(R.id.step1)
    PaymentStep1View step1;
    @InjectView(R.id.step2)
    PaymentStep2View step2;
    @InjectView(R.id.tvCancel)
    TextView tvCancel;

    @InjectView(R.id.cameraPreview)
    FrameLayout previewFrameLayout;

    @InjectView(R.id.btnFlash)
    ImageView btnFlash;

    @InjectView(R.id.qr_scanner)
    RelativeLayout rlQR;

    @InjectView(R.id.miniAddCardView)
    MiniAddCardView miniAddCardView; // Añadir tarjeta desde QR

    private QRHelper mQrHelper;

    private float mPrice;

    //El mensaje que se mostrará en la prescann, null si no se debe mostrar
    private String extraParkingMsg;

    /**
     * La lista de tarjetas para usarse en el selector
     */
    private List<CardsResponse> cards = new ArrayList<CardsResponse>();

    private Session session;
    private AppPreferences preferences;

    private String points;

    public PaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.payment_fragment, this);
        setOrientation(VERTICAL);
        ButterKnife.inject(this, this);
        // In the layout editor no session or preferences are created, so both stay null there.
        if (!isInEditMode()) {
            session = AparcaAndGoApplication.getSession();
            preferences = new AppPreferences(getContext());
        }
    }

    /**
     * Iniciar el pago de parking público
     *
     * @param fragment      Fragment que contiene la vista
     * @param filterMarker  Parking seleccionado
     */
    public void init(Fragment fragment, ParkingsResponse filterMarker) {
        mFragment = fragment;

        // Public-parking path. The booking message is shown after moving to the scanner, in
        // configureParkingDescriptionMsg, and not before the QR reader starts.
        isFromParkingPublicos = true;

        // With no marker, an empty type and no schedule are passed on.
        if (filterMarker != null) {
            // extraParkingMsg is only overwritten by a non-empty message, so one set earlier
            // survives a later init.
            if (!TextUtils.isEmpty(filterMarker.getBookingMsg())) {
                extraParkingMsg = filterMarker.getBookingMsg();
            }
            init(filterMarker.getDevice(), filterMarker.getHorary(getContext()));
        } else {
            init("", null);
        }
    }

    /**
     * Iniciar el pago para una reserva que no sea de parking público.
     *
     * @param fragment      Fragment que contiene la vista
     * @param type          Tipo de parking
     * @param price         Precio a mostrar al hacer la reserva
     * @param parkingMsg    Si debe mostrarse un mensaje al hacer el scanning
     */
    public void init(Fragment fragment, ParkingType type, float price, String parkingMsg) {
        mFragment = fragment;

        if (!TextUtils.isEmpty(parkingMsg)) {
            extraParkingMsg = parkingMsg;
        }

        // Non-public path. The message is shown as a dialog before the QR reader starts.
        isFromParkingPublicos = false;
        // A price of 0 makes the points step ask the server for the current price.
        mPrice = price;
        init(type.toString(), null);
    }

    /**
     * Se usa por iniciarse con 2 sitios diferentes
     *
     * @param type    El tipo de parking para mostrar en la cabecera
     * @param horario Horario si es de zona azul por ejemplo
     */
    private void init(String type, String horario) {
        startPaymentView.setParkingType(ParkingType.fromValue(type), horario);

        getPoints();

        setListeners();
        // Resets visibility to the start view, so every init begins at the first step.
        cancelPayment();
    }

    /**
     * Obtiene los puntos
     */
    private void getPoints() {
        // Points stored in preferences are used as they are, and the server is asked only when
        // none are stored. A failed request leaves points null, which step1To treats as 0.
        if (preferences.getPoints() == null) {
            //Lo pillamos
            new UserWrapper(getContext()).points(new ApiListener<PointsResponse>() {
                @Override
                public void onResponse(PointsResponse response) {
                    if (response != null) {
                        onGetPoints(response.getTotalCredit());
                    }
                }

                @Override
                public void onFailed(String exceptionMessage, Throwable reason) {

                }
            });
        } else {
            onGetPoints(preferences.getPoints());
        }
    }

    /**
     * Nos llegan los puntos
     *
     * @param points Puntos
     */
    private void onGetPoints(String points) {
        // Saved to preferences so later inits skip the request.
        this.points = points;
        step1.setPoints(points);
        preferences.setPoints(points);
    }

    /**
     * Petición para obtener las tarjetas,
     * después se comprueba si hace falta mostrar la vista para añadir tarjeta
     */
    private void getCardList() {
        CacheCardsHelper.getCards(getContext(), new ApiListener<List<CardsResponse>>() {
            @Override
            public void onResponse(List<CardsResponse> response) {
                // A null response keeps the previous card list. In every case, failure included,
                // the add-card check runs afterwards.
                if (response != null) {
                    cards = response;
                    step2.onCardsReceived(cards);
                }

                configureIfNeedAddCard(null);
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                configureIfNeedAddCard(null);
            }
        });
    }

    /**
     * Clicks el usuario en el btn principal, dependiendo del estado
     */
    @OnClick(R.id.spv)
    public void onStartPaymentViewClick() {
        final ReserveResponse reserve = preferences.getReserve();

        // A temporary card skips steps 1 and 2 and goes straight to scanning, paying by CARD.
        if (preferences.getTemporalCard() != null) {

            session.setReservationPaymentType(PaymentType.CARD);
            step2ToQrOut();

        } else if (reserve != null && reserve.getCurrentPrice() == 0 && reserve.hasPromo()) {

            // A reservation with a promo and a current price of 0 needs no payment method, so the
            // type is cleared before scanning.
            session.setReservationPaymentType(null);
            step2ToQrOut();

        } else {

            startPaymentView.setVisibility(GONE);
            step1.setVisibility(VISIBLE);
            tvCancel.setVisibility(VISIBLE);
        }
    }

    private void setListeners() {
        step1.setListener(new PaymentStep1ClickListener() {
            @Override
            public void onClick(PaymentType type) {
                session.setReservationPaymentType(type);
                step1ToNextStep(type);
            }
        });

        step2.setListeners(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step2ToQrOut();
            }
        });
    }

    /**
     * Carga el lector de QR
     */
    @OnClick({ R.id.btnScan, R.id.btnQR, R.id.cameraPreview })
    public void onLoadQrClick() {
        // Before scanning, the message dialog is shown only on the non-public path.
        if (!isFromParkingPublicos && extraParkingMsg != null) {
            //Mostrar el dialogo
            PreScannDialogFragment.newInstance(extraParkingMsg, new PreScannDialogListener() {

                @Override
                public void onDismiss() {
                    // The QR reader starts only when the dialog is dismissed.
                    mQrHelper = new QRHelper();
                    mQrHelper.init(mFragment);

                }
            }).show(mFragment.getFragmentManager(), "");
        } else {
            mQrHelper = new QRHelper();
            mQrHelper.init(mFragment);
        }

        // The scan timeout starts on every click, even while the dialog is still open.
        AparcaAndGoApplication.getApplication().getTimingHelper().setTimer(ParkingScanTimeoutTask.getInstance());
    }

    @OnClick(R.id.btnFlash)
    public void onBtnFlashClick(View ignore) {
        // The event carries the new state, so it is worked out from the selection before the
        // toggle.
        BusProvider.getInstance().post(new CameraFlashEvent(!btnFlash.isSelected()));
        btnFlash.setSelected(!btnFlash.isSelected());
    }

    @OnClick(R.id.tvCancel)
    public void cancelPayment() {
        startPaymentView.setVisibility(VISIBLE);
        step1.setVisibility(GONE);
        step2.setVisibility(GONE);
        tvCancel.setVisibility(GONE);
        rlQR.setVisibility(GONE);
    }

    /**
     * Tx el paso 1(forma de pago y precio)
     */
    private void step1ToNextStep(PaymentType type) {
        if (step2 != null) {
            step2.setType(type);
        }

        switch (type) {
            case POINTS:
                // 0 means no price was given; the public-parking init never sets mPrice.
                if (mPrice == 0) {
                    getCurrentPrice();
                } else {
                    step1To(mPrice);
                }

                Utils.sendEvent(getContext(), Constants.EVENT_PUNTOS);
                break;

            case CARD:
                // Exactly one card is chosen at once without showing step 2. With none or several
                // cards, step 2 is shown.
                if (cards.size() == 1) {
                    session.setReservationIdCard(cards.get(0).getIdCard());
                    step2ToQrOut();
                } else {
                    step1.setVisibility(GONE);
                    step2.setVisibility(VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void getCurrentPrice() {
        final ReservasWrapper reservasWrapper = new ReservasWrapper(getContext());

        Utils.showProgressDialog(getContext(), reservasWrapper);

        reservasWrapper.getPrice(new ApiListener<ReservaPriceResponse>() {
            @Override
            public void onResponse(ReservaPriceResponse response) {
                Utils.dismissProgressDialog();
                step1To(response.getPrice());
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Utils.dismissProgressDialog();
                Utils.showAlertDialog(PaymentView.this.getContext(), R.string.default_error);
            }
        });
    }

    // Si los puntos no cubren el precio se pasa al paso 2, si no directamente al escaneo
    private void step1To(double price) {
        double points = 0;
        if (this.points != null) {
            // Double.valueOf throws NumberFormatException if the stored points are not numeric.
            points = Double.valueOf(this.points);
        }

        // Equal points cover the price: price 5.0 with 5.0 points goes straight to scanning, while
        // 5.5 shows step 2 with 0.5 left to pay.
        if (price > points) {
            step2.update(price, points);

            step1.setVisibility(GONE);
            step2.setVisibility(VISIBLE);
        } else {
            step2ToQrOut();
        }
    }

    private void step2ToQrOut() {
        startPaymentView.setVisibility(GONE);
        step1.setVisibility(GONE);
        step2.setVisibility(GONE);
        tvCancel.setVisibility(GONE);
        rlQR.setVisibility(VISIBLE);

        hideFlashIfUnsupported();
        previewFrameLayout.setVisibility(VISIBLE);

        // On the public-parking path the booking message appears here, once the scanner is
        // showing.
        configureParkingDescriptionMsg();

        AparcaAndGoApplication.getApplication().setTrackerScreenName(Constants.SCREEN_SCANN_OUT);
    }

    /**
     * El btnFlash comprobará si el dispositivo tiene flash para no mostrarlo
     */
    private void hideFlashIfUnsupported() {
        // Hidden below API 14 or without flash hardware. Nothing here makes it visible again, so
        // once hidden it stays hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || !getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            btnFlash.setVisibility(View.GONE);
        }
    }

    /**
     * Liberación de la cámara
     */
    @Subscribe
    public void releaseCamera(CameraReleaseEvent ignore) {
        if (btnFlash != null) {
            btnFlash.setSelected(false);
        }
    }

    /**
     * Configurar la descripción del parking para el usuario
     */
    private void configureParkingDescriptionMsg() {
        // Only the public-parking path shows the message at this point; an empty message is
        // skipped.
        if (isFromParkingPublicos && extraParkingMsg != null && extraParkingMsg.length() > 0) {
            // A failure to show the dialog is only logged, so the scanner screen still appears.
            try {
                PreScannDialogFragment.newInstance(extraParkingMsg).show(mFragment.getFragmentManager(), "");
            } catch (Exception e) {
                Debugger.error(getClass().getSimpleName(), "Error mostrando popup al pasar a la pantalla de scanQR", e);
            }
        }
    }

    public void onResume() {
        Debugger.debug(toString(), "onResume");
        // Must be matched by onPause, since the bus keeps delivering events to this view until
        // unregister.
        BusProvider.getInstance().register(this);

        // The card list is fetched again on every resume, which also reruns the add-card check.
        getCardList();
    }

    public void onPause() {
        Debugger.debug(toString(), "onPause");
        BusProvider.getInstance().unregister(this);
    }

    /**
     * En el caso de error, lanzar la cámara de la app de AparcaAndGo
     *
     * @param ignore Evento que indica que ha saltado un error con la cámara
     */
    @Subscribe
    public void onCameraError(CameraErrorEvent ignore) {
        Debugger.debug(toString(), "onCameraError");
        // Does nothing until a scan has been started.
        if (mQrHelper != null) {
            mQrHelper.onError();
            mQrHelper.launchCameraQRActivity();
        }
    }

    /**
     * Nos podemos encontrar varios casos:
     * <ul>
     * <li>Tiene tarjetas en Aparca -> Esta vista no se muestra</li>
     * <li>No tiene ninguna  -> Esta vista se muestra</li>
     * </ul>
     */
    @Subscribe
    public void configureIfNeedAddCard(ReserveEndPromoEvent event) {
        Debugger.debug("configureIfNeedAddCard");
        //Vemos si tenemos tarjeta o tenemos una temporal
        if (cards.isEmpty() && preferences.getTemporalCard() == null) {
            ReserveResponse reserve = preferences.getReserve();
            // On public parking, a reservation that will stay free for some minutes does not ask
            // for a card yet.
            if (isFromParkingPublicos && reserve != null && reserve.getMinutesToPriceBeMoreThanZero() > 0) {
                cancelMiniAddCardView(false);
            } else {
                showMiniAddCardView();
            }
        } else {
            //Cancele por si acaso
            cancelMiniAddCardView(false);
        }
    }

    /**
     * Muestra la vista para añadir tarjeta
     */
    private void showMiniAddCardView() {
        startPaymentView.setVisibility(GONE);
        miniAddCardView.setVisibility(VISIBLE);
        rlQR.setVisibility(GONE);

        miniAddCardView.setListener(new MiniAddCardView.MiniAddCardListener() {
            @Override
            public void onCardCreated() {
                cancelMiniAddCardView(true);
            }
        });
    }

    /**
     * Only onCardCreated passes true, and that cancels notification 3.
     */
    private void cancelMiniAddCardView(boolean cancelCardNotification) {
        if (cancelCardNotification) {
            Utils.cancelNotification(getContext(), Constants.CARD_NOTIFICATION_ALERT_ID);
        }

        // Returns to the start view only if the add-card view or the cancel button is showing.
        // Otherwise the current step, e.g. the scanner, is left alone.
        if (miniAddCardView.getVisibility() == VISIBLE || tvCancel.getVisibility() == VISIBLE) {
            miniAddCardView.setVisibility(GONE);

            cancelPayment(); // Vuelve a mostrar la vista inicial
        }
    }
}
