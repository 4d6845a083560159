/*
 * Loads the user's cards, then their invoice details, and shows one editable invoice view per
 * card; saving posts each card's details separately and closes the screen once all of them
 * succeed. Control runs onCreate, getCards, getData, configureViews, each step started from the
 * previous request's success callback, so views are built only after both lists arrive.
 * cardsResponses and facturacionResponses hold the loaded lists between callbacks, while
 * totalResponses and listSize track one save round.
 */
package com.garnonex.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import api.wrappers.ApiListener;
import api.wrappers.card.CardWrapper;
import api.wrappers.card.CardsResponse;
import api.wrappers.facturacion.Facturacion;
import api.wrappers.facturacion.FacturacionResponse;
import api.wrappers.facturacion.FacturacionWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.CardBillView;
import com.garnonex.android.views.MyButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @class BillingActivity
 * @description This class is used to configure and show invoice data per card.
 * 
 */
public class BillingActivity extends CustomActionBarActivity {

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.tvMessage)
    TextView tvMessage;
    @InjectView(R.id.llCards)
    LinearLayout llCards;

    @InjectView(R.id.btnSave)
    MyButton btnSave;

    private List<CardsResponse> cardsResponses = new ArrayList<>();
    /**
     * Stays empty if the invoice request returns null, so configureViews then builds each card
     * view with only its id and alias.
     */
    private List<FacturacionResponse> facturacionResponses = new ArrayList<>();

    /**
     * Count of successful saves in the current round, compared with listSize, the number of card
     * views sent; both are reset in addFacturacionInfo.
     */
    private int totalResponses;
    private int listSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        ButterKnife.inject(this);
        getCards();
    }

    /**
     * Gets user cards from backend to configure the invoice list.
     */
    private void getCards() {
        new CardWrapper(this).getCards(new ApiListener<List<CardsResponse>>() {

            @Override
            public void onResponse(List<CardsResponse> response) {
                // A null or empty list skips the invoice request entirely and shows the empty
                // message instead.
                if (response == null || response.isEmpty()) {
                    configureNoCardsView();
                } else {
                    cardsResponses = response;
                    getData();
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                // On failure the spinner is hidden but llCards is never filled, leaving only the
                // error dialog.
                progressBar.setVisibility(View.GONE);
                Utils.showAlertDialog(BillingActivity.this, R.string.default_error);
            }
        });
    }

    /**
     * Gets invoice data from backend.
     */
    private void getData() {
        new FacturacionWrapper(this).getData(new ApiListener<List<FacturacionResponse>>() {
            @Override
            public void onResponse(List<FacturacionResponse> response) {
                if (response != null) {
                    facturacionResponses = response;
                }
                configureViews();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                progressBar.setVisibility(View.GONE);
                Utils.showAlertDialog(BillingActivity.this, R.string.default_error);
            }
        });
    }

    /**
     * If user has no cards shows a message.
     */
    private void configureNoCardsView() {
        tvMessage.setText(R.string.billing_info_empty);
        progressBar.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
    }

    /**
     * Relates each card with its invoice info, if any, and adds a view per
     * card.
     */
    private void configureViews() {
        // For each card, the first invoice entry whose getCfCard equals the card id supplies name,
        // VAT and address; e.g. card id 7 with entries for cards 3 and 7 takes the second entry's
        // values, and a card with no match keeps only its id and alias.
        for (CardsResponse card : cardsResponses) {
            Facturacion cardFacturacion = new Facturacion();
            cardFacturacion.setCardId(card.getIdCard());
            cardFacturacion.setCardName(card.getAlias(this));
            for (FacturacionResponse facturacion : facturacionResponses) {
                if (card.getIdCard().equals(facturacion.getCfCard())) {
                    cardFacturacion.setName(facturacion.getInvoiceName());
                    cardFacturacion.setVat(facturacion.getInvoiceVat());
                    cardFacturacion.setAddress(facturacion.getInvoiceAddress());
                    break;
                }
            }
            CardBillView cardBillView = new CardBillView(this);
            cardBillView.setFacturacion(cardFacturacion);
            llCards.addView(cardBillView);
        }
        // The spinner is hidden and the list shown only after every card view has been added.
        progressBar.setVisibility(View.GONE);
        llCards.setVisibility(View.VISIBLE);
    }

    @Override
    public String getScreenName() {
        return "REQUEST_INVOICE";
    }

    @OnClick(R.id.btnSave)
    public void onSaveClick() {
        boolean bSave = true;
        // check() is called before bSave is tested, so every card view runs its own validation
        // even after an earlier one fails; bSave ends false if any call returned false.
        for (int i = llCards.getChildCount() - 1; i >= 0; i--) {
            CardBillView child = (CardBillView) llCards.getChildAt(i);
            if (!child.check() || !bSave) {
                bSave = false;
            }
        }
        // With no card views, nothing is sent.
        if (bSave && llCards.getChildCount() > 0) {
            addFacturacionInfo();
        }

    }

    /**
     * Sends the invoice data of every card to backend.
     */
    private void addFacturacionInfo() {
        totalResponses = 0;
        listSize = llCards.getChildCount();
        FacturacionWrapper facturacionWrapper = new FacturacionWrapper(this);
        // One wrapper sends every card's request while a single progress dialog covers them all.
        Utils.showProgressDialog(this, facturacionWrapper);
        for (int i = 0; i < listSize; i++) {
            CardBillView child = (CardBillView) llCards.getChildAt(i);
            facturacionWrapper.setData(child.getFacturacion(), new ApiListener<Boolean>() {

                @Override
                public void onResponse(Boolean response) {
                    // A false result is handled as a failure, so the dialog is dismissed and the
                    // error shown.
                    if (!response) {
                        onFailed(null, null);
                        return;
                    }
                    totalResponses++;
                    // The screen finishes only when the count reaches listSize; with three cards,
                    // the third true response shows the toast and closes the activity.
                    if (totalResponses == listSize) {
                        Utils.dismissProgressDialog();
                        Toast.makeText(BillingActivity.this, R.string.profile_ok, Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    }
                }

                @Override
                public void onFailed(String exceptionMessage, Throwable reason) {
                    Utils.dismissProgressDialog();
                    Utils.showAlertDialog(BillingActivity.this, R.string.default_error);
                }
            });
        }

    }
}
