/*
 * Shows a payment card form (number, expiry month and year spinners, CVV, personal or company
 * type) whose checking and reading go through a CardViewHelper built over those views. It works in
 * two modes, kept in isCardToRegister. For a new card the header is hidden and the detail cannot
 * be collapsed. For an existing card, entered through setTitle, the header shows and tapping the
 * title folds or unfolds the detail. setCard loads a Card into the fields, checkCard validates
 * them and getCard returns what was entered.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import api.wrappers.arguments.Card;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.helper.CardViewHelper;
import com.garnonex.android.utils.UtilsEditText;
import com.garnonex.android.views.fontables.FontableEditText;
import com.garnonex.android.views.fontables.FontableTextView;

import java.util.Calendar;

public class RegisterCardView extends LinearLayout {

    //-------------------------------------------------------------------
    /**
     * Variables a nivel de la clase
     */
    private boolean isCardToRegister;
    /**
     * Null in the layout editor, since it is created only outside edit mode; checkCard and getCard
     * depend on it.
     */
    private CardViewHelper cardHelper;

    @InjectView(R.id.tv_tarjeta)
    FontableTextView tv_tarjeta;
    @InjectView(R.id.ivDelete)
    ImageView ivDelete;
    @InjectView(R.id.ed_numTarjeta)
    FontableEditText ed_numTarjeta;
    @InjectView(R.id.spMes)
    Spinner spMes;
    @InjectView(R.id.spAno)
    Spinner spAno;
    @InjectView(R.id.ed_cvv)
    FontableEditText ed_cvv;
    @InjectView(R.id.rb_tarjetaParticular)
    RadioButton rb_tarjetaParticular;
    @InjectView(R.id.rb_tarjetaEmpresa)
    RadioButton rb_tarjetaEmpresa;
    @InjectView(R.id.radioGroup)
    RadioGroup radioGroup;
    @InjectView(R.id.ll_cardDetail)
    ViewGroup ll_cardDetail;
    @InjectView(R.id.ll_tarjeta)
    LinearLayout mLlTarjeta;

    //-------------------------------------------------------------------
    /**
     * Constructor
     */
    public RegisterCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.register_card_view, this);
        setOrientation(LinearLayout.VERTICAL);
        // Starts in new-card mode; only setTitle switches it off, and nothing here switches it
        // back.
        isCardToRegister = true;
        ButterKnife.inject(this, this);

        if (!isInEditMode()) {
            cardHelper = new CardViewHelper(ed_numTarjeta, ed_cvv, spMes, spAno, rb_tarjetaParticular, rb_tarjetaEmpresa,radioGroup);
            // The title header stays hidden until setTitle is called.
            mLlTarjeta.setVisibility(GONE);
        }
    }

    //-------------------------------------------------------------------
    /**
     * Método que pliega o despliega el detalle de la tarjeta
     */
    @OnClick(R.id.tv_tarjeta)
    public void onTvTarjetaClick() {

        // While a new card is being registered the tap does nothing, so the detail cannot be
        // collapsed.
        if (!isCardToRegister) {
            if (ll_cardDetail.getVisibility() == View.VISIBLE) {
                ll_cardDetail.setVisibility(GONE);
            } else {
                ll_cardDetail.setVisibility(View.VISIBLE);
            }
        }

    }

    //-------------------------------------------------------------------
    /**
     * Método que asigna el título y muestra la cabecera de la tarjeta
     */
    public void setTitle(String title) {
        isCardToRegister = false;
        mLlTarjeta.setVisibility(VISIBLE);
        tv_tarjeta.setText(title);
    }

    //-------------------------------------------------------------------
    /**
     * Método que comprueba los datos de la tarjeta
     */
    public boolean checkCard() {
        boolean bCard = cardHelper.checkCard();
        if (!bCard) {
            // On failure the detail is expanded, so the invalid fields are visible even if the
            // user had folded it.
            ll_cardDetail.setVisibility(VISIBLE);
        }

        return bCard;
    }

    //-------------------------------------------------------------------
    /**
     * Método que recupera los datos de la tarjeta
     *
     * @return Tarjeta con los datos introducidos
     */
    public Card getCard() {
        UtilsEditText.dismissKeyboard(ed_numTarjeta);
        return cardHelper.getCard();
    }

    //-------------------------------------------------------------------
    /**
     * Método que setea la tarjeta
     *
     * @param card Tarjeta a mostrar
     */
    public void setCard(Card card) {

        ed_numTarjeta.setText(card.getNumber());
        ed_cvv.setText(card.getCVV());

        // A null card type leaves both radio buttons as they were.
        if (card.getCardType() != null) {
            switch (card.getCardType()) {
                case PARTICULAR:
                    rb_tarjetaParticular.setChecked(true);
                    break;
                case EMPRESA:
                    rb_tarjetaEmpresa.setChecked(true);
                    break;
            }
        }

        // The month string is parsed and used directly as the spinner position. A non-numeric
        // month or year string throws NumberFormatException.
        int monthIndex = Integer.valueOf(card.getExpirationMonth());
        spMes.setSelection(monthIndex);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) - 2000;
        int yearCard = Integer.valueOf(card.getExpirationYear());
        int yearIndex = yearCard - year;
        // The year position counts from the current year minus 2000. For example, a card year
        // three above the current two-digit year gives yearIndex 3, and position 4 is selected.
        spAno.setSelection(yearIndex + 1);
    }

    //-------------------------------------------------------------------
    /**
     * Método que setea el evento click
     *
     * @param onDeleteClickListener Listener del botón de borrar
     */
    public void setOnDeteleClickListener(View.OnClickListener onDeleteClickListener) {
        // The delete icon is made visible only when a listener is supplied.
        ivDelete.setVisibility(VISIBLE);
        ivDelete.setOnClickListener(onDeleteClickListener);
    }
}
