/*
 * Displays one parking's details: image, info text, hourly and daily prices with savings, car-size
 * icons, keys fields, and either the reserve button or a status message, along with the license
 * plate to reserve with. The constructor inflates the layout, binds the views, loads the user's
 * plates and wires the plate field. Utils.isLogout decides the plate source: a logged-in user sees
 * a server-filled TextView, set from the first plate returned or from a LicensePlateEvent, while a
 * logged-out user types into an EditText. currentMatricula carries the chosen plate from
 * setMatricula to getMatricula, and the @Subscribe handlers reload plates, swap the selector or
 * set the plate as events arrive.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import api.wrappers.ApiListener;
import api.wrappers.parking.ParkingsResponse;
import api.wrappers.user.MatriculasResponse;
import api.wrappers.user.UserWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import com.garnonex.android.R;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.dialogfragments.NewLoginDialogFragment;
import com.garnonex.android.otto.events.LicensePlateEvent;
import com.garnonex.android.otto.events.LoginOkEvent;
import com.garnonex.android.otto.events.LogoutEvent;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.utils.UtilsEditText;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ParkingDetailsView extends ScrollView
{
    @InjectView(R.id.progressBar) ProgressBar progressBar;
    @InjectView(R.id.tv_matricula_server) TextView tv_matricula_server;
    @InjectView(R.id.etMatricula) EditText etMatricula;
    @InjectView(R.id.tv_precio_hora) TextView tv_precio_hora;
    @InjectView(R.id.tv_ahorro_hora) TextView tv_ahorro_hora;
    @InjectView(R.id.tv_precio_dia) TextView tv_precio_dia;
    @InjectView(R.id.tv_ahorro_dia) TextView tv_ahorro_dia;
    @InjectView(R.id.tv_info) TextView tvInfo;
    @InjectView(R.id.tvReserva) MyButton tvReserva;
    @InjectView(R.id.tv_te_reservamos_plaza) TextView tv_te_reservamos_plaza;
    @InjectView(R.id.tvStatus) TextView tvStatus;
    @InjectView(R.id.progress_bar_parking_picasso) ProgressBar progress_bar_parking_picasso;
    @InjectView(R.id.iv_parking_picasso) ImageView iv_parking_picasso;
    @InjectView(R.id.iv_small_car) ImageView mIvSmallCar;
    @InjectView(R.id.iv_medium_car) ImageView mIvMediumCar;
    @InjectView(R.id.iv_big_car) ImageView mIvBigCar;
    @InjectViews({R.id.tv_llaves_title, R.id.tv_llaves}) List<View> mKeysFields;
    @InjectView(R.id.ll_ahorro_hora) ViewGroup ll_ahorro_hora;
    @InjectView(R.id.ll_ahorro_dia) ViewGroup ll_ahorro_dia;

    /**
     * Stays null until a plate arrives; setMatricula writes it, and getMatricula also rewrites it
     * while logged out.
     */
    private MatriculasResponse currentMatricula;

    public ParkingDetailsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.parking_details, this);

        // In the layout editor preview, binding, the network call and the listeners are skipped
        // and only the inflated layout is shown.
        if (!isInEditMode())
        {
            // Must run before getMatriculas and setListeners, which both use the bound fields.
            ButterKnife.inject(this, this);
            getMatriculas();
            setListeners();
        }
    }

    /**
     * Every path ends in showSelector, which hides the loading bar: right away when logged out, or
     * after the asynchronous reply or failure. A null or empty reply leaves the previous plate in
     * place.
     */
    private void getMatriculas()
    {
        if (!Utils.isLogout(getContext()))
        {
            new UserWrapper(getContext()).getMatriculas(new ApiListener<List<MatriculasResponse>>()
            {
                @Override
                public void onResponse(List<MatriculasResponse> response)
                {
                    if (response != null && !response.isEmpty())
                    {
                        setMatricula(response.get(0));
                    }

                    showSelector();
                }

                @Override
                public void onFailed(String exceptionMessage, Throwable reason)
                {
                    showSelector();
                }
            });
        } else
        {
            showSelector();
        }
    }

    /**
     * Only one of the two plate inputs is visible at a time, chosen by the current login state
     * each time this runs.
     */
    private void showSelector()
    {
        progressBar.setVisibility(View.GONE);

        // Muestra el TextView para elegir matrículas o el otro en caso de que no se inicie sesión
        if (!Utils.isLogout(getContext()))
        {
            tv_matricula_server.setVisibility(View.VISIBLE);
            etMatricula.setVisibility(View.GONE);
        } else {
            tv_matricula_server.setVisibility(View.GONE);
            etMatricula.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener goes on the server plate field only, which is the one visible while logged in.
     */
    public void setListenerToMatriculas(View.OnClickListener listener)
    {
        tv_matricula_server.setOnClickListener(listener);
    }

    /**
     * Para poner un listener al Boton de Reservar.
     *
     * @param listener nuevo click listener.
     */
    public void setCustomOnClickListener(View.OnClickListener listener)
    {
        tvReserva.setOnClickListener(listener);
    }

    /**
     * Rellena la vista con los datos del parking.
     *
     * @param parking objecto desde donde hay que sacar los datos.
     */
    public void setParking(ParkingsResponse parking)
    {
        // A null parking leaves every field as it was.
        if (parking != null)
        {
            configureParkingImageUrl(parking);
            setInfo(parking.getInfo());
            tv_precio_hora.setText(getContext().getString(R.string.precio_formater, parking.getHourlyPrice()));
            tv_precio_dia.setText(getContext().getString(R.string.precio_formater, parking.getDailyPrice()));
            tv_ahorro_hora.setText(getContext().getString(R.string.percentage_formater, parking.getSavingPerHour()));
            tv_ahorro_dia.setText(getContext().getString(R.string.percentage_formater, parking.getSavingPerDay()));

            // Muestra el boton de reservar o el estado del parking si no se puede reservar
            configureParkingStateInfo(parking);

            // Pone las imagenes de coches dependiendo de si le llega true o false de parking
            mIvSmallCar.setImageResource(parking.isSmallCar() ? R.drawable.ic_small_car_enable : R.drawable.ic_small_car);
            mIvMediumCar.setImageResource(parking.isMediumCar() ? R.drawable.ic_medium_car_enable : R.drawable.ic_medium_car);
            mIvBigCar.setImageResource(parking.isBigCar() ? R.drawable.ic_big_car_enable : R.drawable.ic_big_car);

            // Pone a visible o invisible los mKeysFields si el parking necesita llaves
            ButterKnife.apply(mKeysFields, VISIBLEORINVISIBLE, parking.isKeysNeeded());

            // A savings row shows only when the saving is negative: -10 shows it, while 0 or 5
            // hides it with GONE.
            ll_ahorro_hora.setVisibility(parking.getSavingPerHour()<0 ? View.VISIBLE : View.GONE);
            ll_ahorro_dia.setVisibility(parking.getSavingPerDay()<0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hidden for null, empty or a text that is exactly one newline; any other text, even a single
     * space, is shown.
     */
    private void setInfo(String info)
    {
        if (info != null && !info.isEmpty() && !info.equals("\n")) {
            tvInfo.setText(info);
            tvInfo.setVisibility(View.VISIBLE);
        } else
            tvInfo.setVisibility(View.GONE);
    }

    /**
     * A null plate shows empty text. The required-field error that getMatricula may have set is
     * cleared here.
     */
    private void setMatricula(MatriculasResponse matricula)
    {
        currentMatricula = matricula;
        tv_matricula_server.setText(matricula != null ? matricula.getLicenseplate() : "");
        tv_matricula_server.setError(null);
    }

    /**
     * While logged out, this returns null when UtilsEditText.isError reports the typed field, and
     * otherwise builds a new plate from the typed text on each call. While logged in, it returns
     * the stored plate, and when that is null it marks the server field with the required-field
     * error and returns null.
     */
    public MatriculasResponse getMatricula()
    {
        if (Utils.isLogout(getContext()))
        {
            if (UtilsEditText.isError(etMatricula))
            {
                return null;
            } else
            {
                currentMatricula = new MatriculasResponse();
                currentMatricula.setLicenseplate(etMatricula.getText().toString());
            }
        }

        if (currentMatricula == null)
            tv_matricula_server.setError(getContext().getString(R.string.campo_obligatorio));

        return currentMatricula;
    }

    private void configureParkingImageUrl(ParkingsResponse parking)
    {
        // Picasso's debug indicators follow Debugger.isDebug on each call.
        Picasso.with(getContext()).setIndicatorsEnabled(Debugger.isDebug());

        // The image spinner is hidden once loading succeeds or fails, or straight away when the
        // URL is null or empty.
        if (parking.getImageUrl() != null && parking.getImageUrl().length() > 0) {
            Picasso.with(getContext()).load(parking.getImageUrl()).into(iv_parking_picasso, new Callback() {
                @Override
                public void onSuccess() {
                    dismissImageProgressbar();
                }

                @Override
                public void onError() {
                    dismissImageProgressbar();
                }
            });
        } else {
            dismissImageProgressbar();
        }
    }

    /**
     * Guards against the field being null, as it is after reset.
     */
    private void dismissImageProgressbar() {
        if (progress_bar_parking_picasso != null)
            progress_bar_parking_picasso.setVisibility(View.GONE);
    }

    private void configureParkingStateInfo(ParkingsResponse parking)
    {
        // Reservation is offered when a place is free and the parking is open, or whenever
        // isParkingDown is true. Otherwise the status shows closed first, then full, else not
        // available; for example open=true with no free place gives status_full.
        if ((parking.isHasFreePlace() && parking.isOpen()) || parking.isParkingDown())
        {
            tvReserva.setVisibility(View.VISIBLE);
            tv_te_reservamos_plaza.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.GONE);
        } else
        {
            tvReserva.setVisibility(View.GONE);
            tv_te_reservamos_plaza.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);

            if (!parking.isOpen())
                tvStatus.setText(R.string.status_closed);
            else if (!parking.isHasFreePlace())
                tvStatus.setText(R.string.status_full);
            else
                tvStatus.setText(R.string.status_not_available);
        }
    }

    private void setListeners()
    {
        // Tapping the plate field or giving it focus opens the login dialog, with an empty tag.
        etMatricula.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewLoginDialogFragment.newInstance(false).show(getActivity().getSupportFragmentManager(), "");
            }
        });

        etMatricula.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    NewLoginDialogFragment.newInstance(false).show(getActivity().getSupportFragmentManager(), "");
                }
            }
        });
    }

    /**
     * The context must be a FragmentActivity, or this cast throws.
     */
    private FragmentActivity getActivity()
    {
        return (FragmentActivity) getContext();
    }

    @Subscribe
    public void updateMatriculas(LoginOkEvent event)
    {
        getMatriculas();
    }

    /**
     * Only swaps the plate inputs; currentMatricula keeps its value, and getMatricula overwrites
     * it from the typed text while logged out.
     */
    @Subscribe
    public void updateMatriculas(LogoutEvent event)
    {
        showSelector();
    }

    @Subscribe
    public void onLicensePlateSelect(LicensePlateEvent event)
    {
        setMatricula(event.getLicensePlate());
    }

    /**
     * Every call with VISIBLE reports the reservation screen name to the tracker; GONE or
     * INVISIBLE only change visibility.
     */
    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE)
            AparcaAndGoApplication.getApplication().setTrackerScreenName(Constants.SCREEN_URBAN_RESERVATION);
    }

    /**
     * False gives INVISIBLE, which keeps the keys fields' space in the layout, unlike the GONE
     * used elsewhere. The index argument is not used.
     */
    static final ButterKnife.Setter<View, Boolean> VISIBLEORINVISIBLE = new ButterKnife.Setter<View, Boolean>()
    {
        @Override
        public void set(View view, Boolean value, int index)
        {
            view.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        }
    };
}
