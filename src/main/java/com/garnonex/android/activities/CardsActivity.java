/*
 * Lists up to two of the client's cards, lets the user delete either after a confirmation dialog,
 * and lets them enter a new card and save it. onCreate builds the views and starts the card
 * request; its callback fills cardsResponses and configureList shows one label per card. Taps on a
 * label index into cardsResponses at 0 or 1, so they rely on that list having been loaded. Saving
 * sends a card only when the entry form is showing and passes its check, and a successful add
 * closes the screen.
 */
package com.garnonex.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import api.wrappers.ApiListener;
import api.wrappers.card.CardWrapper;
import api.wrappers.card.CardsResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.MyButton;
import com.garnonex.android.views.RegisterCardView;
import com.garnonex.android.views.fontables.FontableTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @class CardsActivity
 * @description Class used to control cards of the current client. In this
 *              screen, cards can be added and removed.
 * 
 */
public class CardsActivity extends CustomActionBarActivity {

    @InjectView(R.id.tv_datos_tarjetas)
    TextView tv_datos_tarjetas;

    @InjectView(R.id.ll_addTarjeta)
    LinearLayout ll_addTarjeta;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    @InjectView(R.id.firstCard)
    FontableTextView firstCard;
    @InjectView(R.id.secondCard)
    FontableTextView secondCard;
    @InjectView(R.id.tvInfo)
    TextView tvInfo;

    @InjectView(R.id.btnSave)
    MyButton mBtnSave;

    @InjectView(R.id.registerCardView)
    RegisterCardView registerCardView;

    /**
     * Null until the card request succeeds; after a success it is never null, since a null
     * response is replaced by an empty list.
     */
    private List<CardsResponse> cardsResponses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cards_profile_view);
        ButterKnife.inject(this);
        ButterKnife.inject(this, this);

        configureViews();
    }

    /**
     * Configure design, layout and listeners.
     */
    private void configureViews() {
        Utils.setSpanColor(tv_datos_tarjetas, R.string.datos_tarjeta);
        updateList();
        // Beta sessions replace the info text with the beta notice.
        if (AparcaAndGoApplication.getSession().isBeta()) {
            tvInfo.setText(R.string.beta_profile);
        }
        registerCardView.setTitle(getString(R.string.tarjeta));
        // The form's delete button hides the form and brings back the add-card row, reversing
        // addNewCard.
        registerCardView.setOnDeteleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                registerCardView.setVisibility(View.GONE);
                ll_addTarjeta.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick(R.id.firstCard)
    public void onFirstCardClick(View v) {
        // configureList only shows this label when the list has at least one entry, so index 0
        // exists once it has been made visible.
        alertDialogConfirmDelete(v, cardsResponses.get(0));
    }

    @OnClick(R.id.secondCard)
    public void onSecondCardClick(View v) {
        alertDialogConfirmDelete(v, cardsResponses.get(1));
    }

    @OnClick(R.id.ll_addTarjeta)
    public void addNewCard() {
        ll_addTarjeta.setVisibility(View.GONE);
        registerCardView.setVisibility(View.VISIBLE);
    };

    /**
     * Updates cards list.
     */
    private void updateList() {
        new CardWrapper(this).getCards(new ApiListener<List<CardsResponse>>() {
            @Override
            public void onResponse(List<CardsResponse> response) {
                progressBar.setVisibility(View.GONE);
                // A null response becomes an empty list, which configureList treats as no cards
                // and offers the add row.
                cardsResponses = response != null ? response : new ArrayList<CardsResponse>();
                configureList();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                progressBar.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Updates user cards in the screen.
     */
    private void configureList() {
        // Zero or one card leaves room for another, so the add row and save button appear; with
        // two cards both labels are filled and these two views keep their layout visibility.
        if (cardsResponses.isEmpty() || cardsResponses.size() == 1) {
            ll_addTarjeta.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.VISIBLE);
        }
        if (cardsResponses.size() > 0) {
            firstCard.setText(cardsResponses.get(0).getAlias(this));
            firstCard.setVisibility(View.VISIBLE);
        }
        if (cardsResponses.size() > 1) {
            secondCard.setText(cardsResponses.get(1).getAlias(this));
            secondCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Alert dialog that asks the user if really wants to delete the card.
     */
    private void alertDialogConfirmDelete(final View v, final CardsResponse cardsResponse) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(cardsResponse.getAlias(this));
        builder.setMessage(R.string.profile_delete_card_confirm);
        builder.setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the delete request opens its own progress dialog.
                dialog.cancel();
                removeCard(v, cardsResponse);
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.create().show();
    }

    /**
     * Removes a card from backend.
     */
    private void removeCard(final View v, final CardsResponse cardsResponse) {
        CardWrapper cardWrapper = new CardWrapper(this);
        Utils.showProgressDialog(this, cardWrapper);
        cardWrapper.deleteCard(cardsResponse.getIdCard(), new ApiListener<Boolean>() {

            @Override
            public void onResponse(Boolean response) {
                Utils.dismissProgressDialog();
                if (response) {
                    // On success only the tapped label is hidden and the add row and save button
                    // shown; cardsResponses is left as loaded, so each label keeps its original
                    // index. A false response just closes the progress dialog.
                    v.setVisibility(View.GONE);
                    ll_addTarjeta.setVisibility(View.VISIBLE);
                    mBtnSave.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Utils.dismissProgressDialog();
                Utils.showAlertDialog(CardsActivity.this, R.string.default_error);
            }
        });
    }

    @OnClick(R.id.btnSave)
    public void onSaveClick() {
        // Visibility is tested first, so checkCard runs only while the entry form is open; tapping
        // save with the form hidden does nothing.
        if (registerCardView.getVisibility() == View.VISIBLE && registerCardView.checkCard()) {
            addCard();
        }
    }

    /**
     * Adds a new card in the backend.
     */
    private void addCard() {
        Utils.showProgressDialog(this);
        // The returned string is not read; any success shows the confirmation toast and closes the
        // screen.
        new CardWrapper(this).addCard(registerCardView.getCard(), new ApiListener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.dismissProgressDialog();
                Toast.makeText(CardsActivity.this, R.string.profile_ok, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Utils.dismissProgressDialog();
                Utils.showAlertDialog(CardsActivity.this, R.string.default_error);
            }
        });
    }

    @Override
    public String getScreenName() {
        // Name reported to the tracker by the base class each time the screen starts.
        return "CARDS";
    }
}
