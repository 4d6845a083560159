/*
 * Exercises CardsActivity against the backend replacement for four cases. A user with no cards is
 * offered the add row. Deleting the second of three cards removes exactly that card on the server.
 * A card that expires this month is accepted. A deletion whose loading dialog is cancelled with
 * back does not stop the next save from showing its own loading dialog. Every test opens the
 * screen through open(), which waits until the card list has loaded. The last test holds the main
 * queue's lock so that it can press back before the deletion's answer arrives.
 */
package com.garnonex.android.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import api.wrappers.ApiListener;
import api.wrappers.card.CardWrapper;
import api.wrappers.card.CardsResponse;

import com.garnonex.android.AppDriver;
import com.garnonex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendTestHelper;

import static backend.BackendTestHelper.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardsActivityTest {

    /**
     * The progress bar turning GONE is the sign that the card list has loaded; every test relies
     * on that before touching the views.
     */
    private static CardsActivity open() {
        final CardsActivity activity = Robolectric.buildActivity(CardsActivity.class).setup().visible().get();
        AppDriver.waitFor("the cards", new AppDriver.Condition() {
            public boolean holds() {
                return activity.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
        return activity;
    }

    @Test
    public void aUserWithNoCardsIsOfferedToAddOne() throws Exception {
        BackendTestHelper.newUser(RuntimeEnvironment.getApplication(), "sin.tarjeta@example.com", "611200001", null, "1200AAA");
        CardsActivity activity = open();
        // With no cards, the add row is shown and the first card slot is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_addTarjeta).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.firstCard).getVisibility());
    }

    @Test
    public void tappingTheSecondCardDeletesTheSecondCard() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        BackendTestHelper.newUser(c, "tres.tarjetas@example.com", "611200002", null, "1200BBB");
        List<String> ids = new ArrayList<String>();
        for (String number : new String[] {"4111111111111111", "5500000000000004", "4012888888881881"}) {
            // The card ids are recorded in the order the cards were added, which the final
            // comparison depends on.
            ids.add(BackendTestHelper.addCard(c, number).value);
        }
        final CardsActivity activity = open();
        activity.findViewById(R.id.secondCard).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping a card only opens a confirmation dialog; the deletion starts when its positive
        // button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor("the deletion", new AppDriver.Condition() {
            public boolean holds() {
                return activity.findViewById(R.id.secondCard).getVisibility() == View.GONE;
            }
        });
        final CardWrapper cards = new CardWrapper(c);
        List<String> left = new ArrayList<String>();
        for (CardsResponse card : call((ApiListener<List<CardsResponse>> l) -> cards.getCards(l))) {
            left.add(card.getIdCard());
        }
        // remove(1) takes the int overload, so it drops the element at index 1, the second card.
        // The comparison also expects the server to list the remaining cards in the order they
        // were added.
        ids.remove(1);
        assertEquals(ids, left);
    }

    @Test
    public void aCardThatExpiresThisMonthIsStillValid() throws Exception {
        BackendTestHelper.newUser(RuntimeEnvironment.getApplication(), "caduca.este.mes@example.com", "611200003", null, "1200CCC");
        CardsActivity activity = open();
        activity.findViewById(R.id.ll_addTarjeta).performClick();
        ((EditText) activity.findViewById(R.id.ed_numTarjeta)).setText("4111111111111111");
        ((EditText) activity.findViewById(R.id.ed_cvv)).setText("123");
        ((RadioButton) activity.findViewById(R.id.rb_tarjetaParticular)).setChecked(true);
        // Calendar.MONTH counts from 0, so in March (2) the month spinner is set to 3.
        Calendar now = Calendar.getInstance();
        ((Spinner) activity.findViewById(R.id.spMes)).setSelection(now.get(Calendar.MONTH) + 1);
        ((Spinner) activity.findViewById(R.id.spAno)).setSelection(1);
        // Idling runs the spinner selection callbacks before save reads the form.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnSave).performClick();
        AppDriver.waitFor("the card to be added", new AppDriver.Condition() {
            public boolean holds() {
                AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
                // Any alert that appears is dismissed inside the poll, so the flow can go on until
                // the activity finishes.
                if (shown != null && shown.isShowing()) {
                    shown.dismiss();
                }
                return activity.isFinishing();
            }
        });
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDeletionCancelledWithBackLeavesTheNextSaveItsLoadingDialog() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        BackendTestHelper.newUser(c, "borrado.cancelado@example.com", "611200004", null, "1200DDD");
        BackendTestHelper.addCard(c, "4111111111111111");
        CardsActivity activity = open();
        activity.findViewById(R.id.firstCard).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog deleting;
        // MessageQueue enqueues under its own monitor. Holding that monitor keeps the deletion's
        // answer from being posted, while this thread can still run tasks already in the queue.
        synchronized (Looper.getMainLooper().getQueue()) { // the deletion's answer is posted only after back is pressed
            while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) {
                // Queued tasks are run one at a time until the deletion's loading dialog is the
                // latest dialog.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            deleting = ShadowDialog.getLatestDialog();
            // Back cancels the loading dialog while the deletion is still pending.
            deleting.onBackPressed();
        }
        activity.findViewById(R.id.ll_addTarjeta).performClick();
        ((EditText) activity.findViewById(R.id.ed_numTarjeta)).setText("5500000000000004");
        ((EditText) activity.findViewById(R.id.ed_cvv)).setText("123");
        ((RadioButton) activity.findViewById(R.id.rb_tarjetaParticular)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.spMes)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spAno)).setSelection(2);
        // The selections must be applied before save, as in the month test.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnSave).performClick();
        // The latest dialog is read right after the click, so it has to be the save's dialog shown
        // synchronously by the click, not the cancelled one.
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue("the save shows its loading dialog", saving != deleting && saving instanceof ProgressDialog && saving.isShowing());
        // Alerts other than the save's dialog are dismissed as they appear. The wait ends when the
        // save's loading dialog closes, which means its answer was handled.
        AppDriver.waitFor("the save's answer", () -> {
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            if (shown != saving && shown.isShowing()) shown.dismiss();
            return !saving.isShowing();
        });
    }
}
