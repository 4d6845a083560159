package com.garnonex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.garnonex.android.adapters.PromotionsAdapter;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.enums.PromotionErrorType;
import com.garnonex.android.helper.PromotionsHelper;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.utils.UtilsEditText;
import com.garnonex.android.views.fontables.FontableEditText;

import java.util.List;

/**
 * Actividad en la que se muestran las promociones y puntos del usuario.
 *
 */
public class PromotionsActivity extends CustomActionBarActivity {

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    @InjectView(R.id.lvPromotions)
    ListView lvPromotions;

    @InjectView(R.id.llToggleAddPromoCodeButton)
    ViewGroup llToggleAddPromoCodeButton;

    @InjectView(R.id.llAddPromoCodeControl)
    ViewGroup llAddpromoCodeControl;

    @InjectView(R.id.etPromoCode)
    FontableEditText etPromoCode;

    @InjectView(R.id.tvAvailablePoints)
    TextView tvAvailablePoints;


    private PromotionsHelper helper;
    private UserWrapper wrapper;
    /**
     * Count of requests in flight; the progress bar is visible while it is above zero. Each add
     * must be matched by exactly one remove in every callback.
     */
    private int ongoingOperations;
    /**
     * True while the code entry row is shown and the toggle button is hidden.
     */
    private boolean mIsAddPromoWidgetShown = false;

    @Override
    public String getScreenName() {
        return "PROMOTIONS&POINTS";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Cargar layout
        setContentView(R.layout.activity_promotions);

        //Realizamos el inject de los objetos
        ButterKnife.inject(this);

        //Creamos el wrapper
        wrapper = new UserWrapper(this);

        //Creamos el helper
        helper = new PromotionsHelper(wrapper);

        //Configuramos la vista
        configureViews();

        //Iniciamos el numero de operaciones activas
        ongoingOperations = 0;

        //Obtenemos las promociones del usuario
        getPromotions();

        //Obtenemos los puntos del usuario
        getPoints();
    }

    /**
     * Runs before any request, so the list first shows the local promotions. The header is added
     * before any setAdapter call, since older Android versions throw when a header is added after
     * the adapter.
     */
    private void configureViews() {
        //Añadimos la cabecera de la lista de promociones
        lvPromotions.addHeaderView(View.inflate(this, R.layout.row_promotions_titles, null));

        //Configuramos la lista de promociones
        configureListView(helper.getLocalPromotions());
    }

    @OnClick(R.id.llToggleAddPromoCodeButton)
    public void onToggleAddPromoCodeClick(){
        toggleAddPromoCode();
    }

    public void toggleAddPromoCode() {
        // Hiding the entry row also clears the typed code.
        if (mIsAddPromoWidgetShown) {
            llAddpromoCodeControl.setVisibility(View.GONE);
            llToggleAddPromoCodeButton.setVisibility(View.VISIBLE);
            etPromoCode.setText("");
        } else {
            llAddpromoCodeControl.setVisibility(View.VISIBLE);
            llToggleAddPromoCodeButton.setVisibility(View.GONE);
        }

        mIsAddPromoWidgetShown = !mIsAddPromoWidgetShown;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the code entry, and a second press leaves the screen.
        if(mIsAddPromoWidgetShown) {
            toggleAddPromoCode();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.tvAvailablePoints)
    public void onAvailablePointsClick() {
        startActivityForResult(new Intent(this, PointsActivity.class), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the points screen, where a coupon may have added points.
        getPoints();
    }

    @OnClick(R.id.ivAddPromoCode)
    public void onAddPromoCodoClick(){
        // The code is sent only when UtilsEditText.isError reports no error for the field.
        if(!UtilsEditText.isError(etPromoCode)) {
            //Mandamos el código con promoción
            sendPromotion(etPromoCode.getText().toString());
        }
    }

    /**
     * Método que obtiene las promociones del usuario
     */
    private void getPromotions() {
        //Añadimos una operación en curso
        addOngoingOperation();

        //Cambiamos la visibilidad de la barra de progreso
        updateProgressBarVisibility();

        //Pedimos las promociones
        helper.getPromotions(new ApiListener<List<PromotionsResponse>>() {
            // A null or empty list keeps the adapter already set, which may hold the local
            // promotions.
            @Override
            public void onResponse(List<PromotionsResponse> response) {
                //Hemos terminado la operacion
                removeOngoingOperation();
                //Cambiamos la visibilidad de la barra de progreso
                updateProgressBarVisibility();

                //Comprobamos si tenemos promociones
                if (response != null && response.size() > 0) {
                    //Configuramos la lista de promociones con las promociones obtenidas
                    configureListView(response);
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                //Hemos terminado la operacion
                removeOngoingOperation();
                //Cambiamos la visibilidad de la barra de progreso
                updateProgressBarVisibility();
            }
        });
    }

    /**
     * Método para configurar la lista de promociones con las promociones
     *
     * @param promotions promociones del usuario
     */
    private void configureListView(List<PromotionsResponse> promotions) {
        //Creamos el adapter, pasando contexto y objetos
        PromotionsAdapter adapter = new PromotionsAdapter(this, promotions);

        //Añadimos el adapter al listview
        lvPromotions.setAdapter(adapter);

        //Ajustamos la altura del listview
        setListViewHeightBasedOnChildren(lvPromotions);
    }

    /****
     * Método para ajustar la altura del listview
     *
     * @param listView listview que ajustaremos la altura
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // With no adapter the height is left unchanged.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int totalHeight = 0;

            // getAdapter wraps the list adapter once a header is added, so this count includes the
            // header row.
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Rows plus the dividers between them. Three rows of 50px with 2px dividers give 3*50
            // + 2*2 = 154.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * Método para obtener los puntos del usuario
     */
    private void getPoints() {
        //Añadimos operación en curso
        addOngoingOperation();

        //Cambiamos visibilidad de la barra de progreso
        updateProgressBarVisibility();

        //Obtenemos los puntos
        wrapper.points(new ApiListener<PointsResponse>() {
            @Override
            public void onResponse(PointsResponse response) {

                //Obtenemos los puntos del usuario sólo si tiene mayor que cero
                if (response != null
                        && response.getTotalCredit() != null
                        && response.getTotalCredit().length() > 0
                        && !response.getTotalCredit().equals("0")) {
                    Utils.setSpanColor(tvAvailablePoints,
                            String.format(getString(R.string.promotions_available_points),
                                    response.getTotalCredit()));
                }
                //Si tiene 0 puntos, ponemos el mensaje adecuado
                else {
                    tvAvailablePoints.setText(getString(R.string.promotions_points_text_cero));
                }

                //Hemos terminado la operación
                removeOngoingOperation();

                //Cambiamos la visibilidad de la barra de progreso
                updateProgressBarVisibility();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                //Ocultamos la barra de progreso
                progressBar.setVisibility(View.GONE);

                //Hemos terminado la operación
                removeOngoingOperation();

                //Cambiamos la visibilidad de la barra de progreso
                updateProgressBarVisibility();
            }
        });
    }

    private void addOngoingOperation() {
        ongoingOperations++;
    }

    private void removeOngoingOperation() {
        ongoingOperations--;
    }

    private void updateProgressBarVisibility() {
        // Checking the current visibility avoids redundant calls. A count at or below zero hides
        // the bar.
        if (ongoingOperations <= 0 && progressBar.getVisibility() != View.GONE)
            progressBar.setVisibility(View.GONE);
        else if (ongoingOperations > 0 && progressBar.getVisibility() != View.VISIBLE)
            progressBar.setVisibility(View.VISIBLE);
    }

    private void sendPromotion(String promotionCode) {
        addOngoingOperation();
        updateProgressBarVisibility();

        wrapper.promotion(promotionCode, new ApiListener<PromotionsResponse>() {
            @Override
            public void onResponse(PromotionsResponse response) {
                // On success the count drops and getPromotions raises it again right after, so the
                // bar is shown again.
                removeOngoingOperation();
                updateProgressBarVisibility();

                // Success hides and clears the entry row, then reloads the list and the points
                // from the server.
                if(response.isCorrect()) {
                    Toast.makeText(PromotionsActivity.this,getPromotionResponseMessage(response),Toast.LENGTH_SHORT).show();

                    //Ocultamos campo para añadir nueva promoción
                    toggleAddPromoCode();

                    //Reconfiguramos listado de promociones
                    getPromotions();
                    getPoints();
                }
                else {
                    onPromotionError(PromotionErrorType.fromValue(response.getReason()));
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                removeOngoingOperation();
                updateProgressBarVisibility();

                onPromotionError(PromotionErrorType.UNKNOWN);
            }
        });
    }

    private String getPromotionResponseMessage(PromotionsResponse response) {
        String retVal = getString(R.string.promotion_ok);

        // The plain ok text is kept unless the discount parses as a float. "5" is formatted as 5.0
        // into promotion_ok_with_amount; parse errors are only logged.
        if(response.getMoneyDiscountUrban() != null && response.getMoneyDiscountUrban().length() > 0) {
            try {
                retVal = String.format(getString(R.string.promotion_ok_with_amount), Float.parseFloat(response.getMoneyDiscountUrban()));
            }
            catch(Exception e) {
                Debugger.error(getClass().getSimpleName(),"Error parseando a float respuesta de promocion",e);
            }
        }

        return retVal;
    }

    /**
     * The bar is not touched here; callers have already updated it through the counter.
     */
    private void onPromotionError(PromotionErrorType errorType) {
        Utils.showAlertDialog(PromotionsActivity.this, errorType.getStringRes());
    }
}
