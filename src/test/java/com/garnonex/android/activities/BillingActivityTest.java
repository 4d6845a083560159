/*
 * Checks that BillingActivity does not treat a save the backend refuses as done. A user with one
 * card opens the screen and waits for that card's billing form. The user fills in a name, an
 * address and a CIF of a single space, then presses save. The test expects an error dialog with
 * the default error text, no toast and the activity still open.
 */
package com.garnonex.android.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garnonex.android.AppDriver;
import com.garnonex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendTestHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    @Test
    public void aSaveTheServerRefusesIsNotReportedAsDone() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        BackendTestHelper.newUser(c, "factura.rechazada@example.com", "611300001", null, "1300AAA");
        BackendTestHelper.addCard(c, "4111111111111111");
        // setup drives the activity through create, start and resume, and visible attaches its
        // window.
        final BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().visible().get();
        final LinearLayout cards = (LinearLayout) activity.findViewById(R.id.llCards);
        // One form row is expected per card, so a count of 1 means the single card's form has
        // loaded.
        AppDriver.waitFor("the card's billing form", new AppDriver.Condition() {
            public boolean holds() {
                return cards.getChildCount() == 1;
            }
        });
        ((EditText) cards.findViewById(R.id.etNombre)).setText("Puig SL");
        ((EditText) cards.findViewById(R.id.etCif)).setText(" ");
        ((EditText) cards.findViewById(R.id.etDomi)).setText("Carrer Gran, 1");
        activity.findViewById(R.id.btnSave).performClick();
        AppDriver.waitFor("the server's answer", new AppDriver.Condition() {
            public boolean holds() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // ProgressDialog extends AlertDialog, so it is excluded to keep the loading dialog
                // from ending the wait.
                return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
            }
        });
        assertEquals(activity.getString(R.string.default_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No toast and a running activity are what tell a refused save apart from a successful
        // one.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
