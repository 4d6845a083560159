package com.garnonex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import api.wrappers.card.CardsResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.enums.PaymentType;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.fontables.FontableTextView;

import java.util.List;

/**
 * Step 2 del pago
 *
 */
public class PaymentStep2View extends LinearLayout {

    /**
     * Shown only for POINTS. It explains that the points do not cover the price; the text comes
     * from update.
     */
    @InjectView(R.id.tvSoloTienesXPuntos)
    FontableTextView tvSoloTienesXPuntos;
    @InjectView(R.id.tvTitle)
    FontableTextView tvTitle;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;


    //Tarjetas
    @InjectView(R.id.tvTarjetaEmpresa)
    FontableTextView tvTarjetaEmpresa;
    @InjectView(R.id.tvTarjetaParticular)
    FontableTextView tvTarjetaParticular;

    private List<CardsResponse> cards;
    private OnClickListener listener;

    /**
     * Diferencia entre puntos y tarjetas
     *
     * @param type Selecciona lo que quieras ver
     */
    public void setType(PaymentType type) {
        // A null type throws NullPointerException in the switch. Any type other than POINTS or
        // CARD leaves the label's visibility as it was.
        switch (type) {
            case POINTS:
                tvSoloTienesXPuntos.setVisibility(VISIBLE);
                break;
            case CARD:
                tvSoloTienesXPuntos.setVisibility(GONE);
                break;

            default:
                break;
        }
    }

    public PaymentStep2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.payment_step2_view, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Binding must run after inflate, since each field is looked up by id among the inflated
        // children.
        ButterKnife.inject(this, this);

        initViews();
    }

    private void initViews() {
        Utils.setSpanColor(tvTitle, R.string.pagarygo2_pregunta);
    }

    public void setListeners(OnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Se ha mostrado por no tener puntos suficientes
     *
     * @param price  Precio de la reserva
     * @param points Puntos del usuario
     */
    public void update(double price, double points) {
        // This is the amount the points do not cover, e.g. price 10.0 and points 4.0 give 6.0.
        // Points and this amount fill the format string in that order.
        double pesetas = price - points;
        tvSoloTienesXPuntos.setText(getContext().getString(R.string.pagarygo2_solo_tienes_puntos, points,
                pesetas));
    }


    /**
     * Ponemos las tarjetas en las tarjetitas de arriba
     *
     * @param cards Lista de tarjetas
     */
    public void onCardsReceived(List<CardsResponse> cards) {
        // A null list is ignored, so the progress bar stays visible and the earlier cards are
        // kept.
        if (cards != null) {
            this.cards = cards;
            progressBar.setVisibility(GONE);
            // Only the first two cards are shown, index 0 in tvTarjetaEmpresa and index 1 in
            // tvTarjetaParticular; later entries are skipped. Both labels are hidden first, so a
            // label with no card in this list stays hidden, and an empty list shows no card.
            tvTarjetaEmpresa.setVisibility(GONE);
            tvTarjetaParticular.setVisibility(GONE);
            for (int i = 0; i < cards.size(); i++) {
                if (i == 0) {
                    tvTarjetaEmpresa.setText(cards.get(i).getAlias(getContext()));
                    tvTarjetaEmpresa.setVisibility(VISIBLE);
                } else if (i == 1) {
                    tvTarjetaParticular.setText(cards.get(i).getAlias(getContext()));
                    tvTarjetaParticular.setVisibility(VISIBLE);
                }
            }
        }
    }

    @OnClick({R.id.tvTarjetaEmpresa, R.id.tvTarjetaParticular})
    public void onCardClick(View view) {
        // Clicks before any card list has arrived do nothing, and the listener is not told.
        if (cards != null && !cards.isEmpty()) {
            if (view == tvTarjetaEmpresa) {
                // The chosen card id goes into the session before the listener runs, so the next
                // step can read it.
                AparcaAndGoApplication.getSession().setReservationIdCard(cards.get(0).getIdCard());
            } else if (view == tvTarjetaParticular) {
                AparcaAndGoApplication.getSession().setReservationIdCard(cards.get(1).getIdCard());
            }
            if (listener != null) {
                listener.onClick(view);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // The screen name is reported only when the view becomes VISIBLE, not for GONE or
        // INVISIBLE.
        if (visibility == VISIBLE) {
            AparcaAndGoApplication.getApplication().setTrackerScreenName(Constants.SCREEN_SELECT_CARD);

        }
    }
}
