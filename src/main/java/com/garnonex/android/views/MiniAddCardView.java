/*
 * Two-step card entry form. In step one the user enters the card number; onContinueClick validates
 * it through CardViewHelper, shows its last four digits, hides step one and reveals the step-two
 * containers with the expiry spinners and card-type radios. Tapping the shown digits goes back.
 * onSaveClick validates the whole card, stores it in AppPreferences as the temporal card and
 * notifies the optional listener; each step change also reports a screen name to the application
 * tracker.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.helper.CardViewHelper;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.fontables.FontableTextView;
import com.garnonex.android.views.fontables.TypefaceHelper;

import java.util.List;

public class MiniAddCardView extends LinearLayout {

    @InjectView(R.id.tv_datos_tarjetas) FontableTextView mTvDatosTarjetas;
    @InjectView(R.id.ed_numTarjeta) EditText mEdNumTarjeta;
    @InjectView(R.id.tv_info) FontableTextView mTvInfo;
    @InjectView(R.id.cbSave) CheckBox mCbSave;
    @InjectView(R.id.spMes) Spinner mSpMes;
    @InjectView(R.id.spAno) Spinner mSpAno;
    @InjectView(R.id.ed_cvv) EditText mEdCvv;
    @InjectView(R.id.rb_tarjetaParticular) RadioButton mRbTarjetaParticular;
    @InjectView(R.id.rb_tarjetaEmpresa) RadioButton mRbTarjetaEmpresa;
    @InjectView(R.id.radioGroup) RadioGroup mRadioGroup;
    @InjectView(R.id.llStep1) ViewGroup mLlStep1;
    @InjectView(R.id.tvNumCardStep2) FontableTextView tvNumCardStep2;

    /**
     * These three containers are shown or hidden together through the VISIBLE setter.
     */
    @InjectViews({R.id.llStep2, R.id.llSpinners, R.id.llRadios})  List<View> viewsStep2;

    /**
     * Stays null in edit mode, since it is built only when the view is not in edit mode.
     */
    private CardViewHelper cardHelper;

    public MiniAddCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_mini_add_card, this);
        setOrientation(VERTICAL);
        // In the layout editor injection and helper creation are skipped, so every injected field
        // stays null there.
        if (!isInEditMode()) {
            ButterKnife.inject(this, this);
            configureViews();

            cardHelper = new CardViewHelper(mEdNumTarjeta, mEdCvv, mSpMes, mSpAno, mRbTarjetaParticular, mRbTarjetaEmpresa, mRadioGroup);
        }
    }

    private void configureViews() {
        Utils.setSpanColor(mTvDatosTarjetas);
        Utils.setSpanColor(mTvInfo, R.string.no_card_detected, getResources().getColor(R.color.default_black_text_color), getResources().getColor(R.color.default_blue_text_color));
        Typeface tf = TypefaceHelper.getFont(R.raw.vag_rounded_std_light, getContext());
        mCbSave.setTypeface(tf);
    }

    @OnClick(R.id.btnContinue) public void onContinueClick() {
        if (cardHelper.checkNumCard()) {
            String cardNum = mEdNumTarjeta.getText().toString();
            // checkNumCard runs first so the number has at least four characters for substring;
            // for example "1234567812345678" shows "5678".
            tvNumCardStep2.setText(cardNum.substring(cardNum.length() - 4));
            mLlStep1.setVisibility(GONE);
            // apply calls VISIBLE.set on each of the three views with true, making all of them
            // visible.
            ButterKnife.apply(viewsStep2, VISIBLE, true);
            AparcaAndGoApplication.getApplication().setTrackerScreenName(Constants.SCREEN_CARD_2);
        }
    }

    @OnClick(R.id.tvNumCardStep2) public void onBackClick() {
        // View.VISIBLE is written out in full because the bare name VISIBLE in this class means
        // the Setter field below.
        mLlStep1.setVisibility(View.VISIBLE);
        ButterKnife.apply(viewsStep2, VISIBLE, false);
        AparcaAndGoApplication.getApplication().setTrackerScreenName(Constants.SCREEN_CARD_1);
    }

    /**
     * Maps true to View.VISIBLE and false to View.GONE; the index argument is ignored.
     */
    static final ButterKnife.Setter<View, Boolean> VISIBLE = new ButterKnife.Setter<View, Boolean>() {
        @Override
        public void set(View view, Boolean value, int index) {
            view.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    };

    @OnClick(R.id.btnSave) public void onSaveClick() {
        if (cardHelper.checkCard()) {
            // The card is marked temporal when the save checkbox is unchecked, so a checked box
            // stores a non-temporal card.
            new AppPreferences(getContext()).setTemporalCard(cardHelper.getCard().setTemporal(!mCbSave.isChecked()));
            // A missing listener means the card is only stored.
            if (listener != null) {
                listener.onCardCreated();
            }
        }
    }

    private MiniAddCardListener listener;

    public void setListener(MiniAddCardListener listener) {
        this.listener = listener;
    }

    public interface MiniAddCardListener {
        void onCardCreated();
    }

    @Override
    public void setVisibility(int visibility) {
        // Each time the view becomes visible it reports the step-one screen name, even if the form
        // is still showing step two.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            AparcaAndGoApplication.getApplication().setTrackerScreenName(Constants.SCREEN_CARD_1);
        }
    }

}
