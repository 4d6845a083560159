package com.garnonex.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import api.wrappers.ApiListener;
import api.wrappers.user.PointsResponse;
import api.wrappers.user.PromotionsResponse;
import api.wrappers.user.UserWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.dialogfragments.EditTextDialogFragment;
import com.garnonex.android.enums.PromotionErrorType;
import com.garnonex.android.utils.Utils;

/**
 * Actividad con la información de puntos y cupones de un usuario
 *
 */
public class PointsActivity extends CustomActionBarActivity {

    /**
     * ButterKnife.inject in onCreate fills these fields. They stay null until then, so no code
     * that uses them may run before that call.
     */
    @InjectView(R.id.tvNumPoints)
    TextView tvNumPoints;

    @InjectView(R.id.tvPtsInfo2)
    TextView tvPtsInfo2;

    @InjectView(R.id.tvPtsInfo3)
    TextView tvPtsInfo3;

    @InjectView(R.id.tvNumEuros)
    TextView tvNumEuros;

    @InjectView(R.id.tvFelicidades)
    TextView tvFelicidades;

    @InjectView(R.id.llPoints)
    LinearLayout llPoints;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    private UserWrapper wrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, because the injector looks up these
        // views in it.
        setContentView(R.layout.activity_points);

        //Inject de los elementos de la vista
        ButterKnife.inject(this);

        //Creamos el wrapper
        wrapper = new UserWrapper(this);

        //Obtenemos los puntos
        getNumPoints();
    }

    /**
     * Método para obtener el número de puntos del usuario
     */
    private void getNumPoints() {
        // The progress bar stays up until one of the two callbacks runs. On failure only the bar
        // is hidden, and llPoints is not made visible here.
        wrapper.points(new ApiListener<PointsResponse>() {

            @Override
            public void onResponse(PointsResponse response) {
                // With a null response the point texts keep their layout values, but llPoints is
                // still shown below.
                if (response != null) {
                    //Usamos el numero de puntos para configurar la vista
                    configureCeroPoints(response.getTotalCredit());
                }

                //Ponemos la barra de progreso invisible
                progressBar.setVisibility(View.GONE);
                llPoints.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                //Ponemos la barra de progreso invisible
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Método para configurar la información de puntos teniendo en cuenta si está a 0 o
     * es mayor que 0
     * @param points número de puntos
     */
    private void configureCeroPoints(String points) {
        //Ponemos el texto con el número de puntos
        tvNumPoints.setText(points);

        //Ponemos el texto con la cantidad de euros
        tvNumEuros.setText(" = "+points);

        //Si el numero de puntos es cero, ponemos el mensaje adecuado
        if (points.equals("0")) {
            // Only the exact string "0" reaches this branch. "0.00" or "00" get the positive
            // texts. tvNumEuros shows the same number as the points, so "12" is shown as " = 12".
            tvPtsInfo2.setText(R.string.points_text_cero);
            tvPtsInfo3.setText(R.string.points_text2_cero);
        }

        //Si el numero de puntos es mayor que cero, ponemos el mensaje adecuado
        else {
            tvPtsInfo2.setText(R.string.points_text2);
            tvPtsInfo3.setText(R.string.points_text3);
            // tvFelicidades is only ever made visible; nothing in this class hides it again.
            tvFelicidades.setVisibility(View.VISIBLE);
        }

        llPoints.setVisibility(View.VISIBLE);
    }

    /**
     * ButterKnife wires this to the button. The text entered in the dialog goes straight to
     * sendPromotion.
     */
    @OnClick(R.id.btnApplyCouponCode)
    public void onApplyCouponCodeClick(){
        EditTextDialogFragment.newInstance(new EditTextDialogFragment.EditTextDialogListener() {
            @Override
            public void onTextEnter(String text) {
                //Se envia promocion al servidor
                sendPromotion(text);
            }
        }).show(getSupportFragmentManager(), "");
        // The event is sent when the dialog opens, not when a code is applied.
        Utils.sendEvent(PointsActivity.this, "ANADIR_PROMO");
    }

    private void sendPromotion(String promotionCode) {
        // Both the success branch and onPromotionError hide the bar again, so every callback path
        // ends with it gone.
        progressBar.setVisibility(View.VISIBLE);
        wrapper.promotion(promotionCode, new ApiListener<PromotionsResponse>() {
            @Override
            public void onResponse(PromotionsResponse response) {
                if(response.isCorrect()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(PointsActivity.this,R.string.promotion_ok,Toast.LENGTH_SHORT).show();
                    getNumPoints();
                }
                else {
                        // The server reason picks the PromotionErrorType, whose string resource is
                        // shown in the alert.
                        onPromotionError(PromotionErrorType.fromValue(response.getReason()));
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                // A failed request shows the UNKNOWN message; the exception text is not shown to
                // the user.
                onPromotionError(PromotionErrorType.UNKNOWN);
            }
        });
    }

    private void onPromotionError(PromotionErrorType errorType) {
        progressBar.setVisibility(View.GONE);
        Utils.showAlertDialog(PointsActivity.this, errorType.getStringRes());
    }

    @Override
    public String getScreenName() {
        // PromotionsActivity returns the same name, so both screens report as one.
        return "PROMOTIONS&POINTS";
    }
}
