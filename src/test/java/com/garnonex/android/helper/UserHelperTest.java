/*
 * Checks that UserHelper, built for a user seeded on the test backend with no card, shows an
 * AddCardDialogFragment and does not call onContinue. The user is seeded before MatriculasActivity
 * is set up. The test then waits until the dialog is the first fragment of the activity.
 */
package com.garnonex.android.helper;

import android.support.v7.app.ActionBarActivity;

import com.garnonex.android.AppDriver;
import com.garnonex.android.activities.MatriculasActivity;
import com.garnonex.android.dialogfragments.AddCardDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendTestHelper;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {

    @Test
    public void aUserWithNoCardsIsAskedForOneBeforeGoingOn() throws Exception {
        BackendTestHelper.newUser(RuntimeEnvironment.getApplication(), "reserva.sin.tarjeta@example.com", "611400001", null, "1400AAA");
        final ActionBarActivity activity = Robolectric.buildActivity(MatriculasActivity.class).setup().get();
        // A one-element array lets the anonymous listener record the callback, since it can only
        // capture effectively final locals.
        final boolean[] continued = {false};
        new UserHelper(activity, activity.getSupportFragmentManager(), new UserHelper.CardHelperListener() {
            public void onContinue() {
                continued[0] = true;
            }
        });
        AppDriver.waitFor("the add-card dialog", new AppDriver.Condition() {
            public boolean holds() {
                // getFragments() can return null before any fragment is added, so the null check
                // guards the get(0).
                return activity.getSupportFragmentManager().getFragments() != null
                        && activity.getSupportFragmentManager().getFragments().get(0) instanceof AddCardDialogFragment;
            }
        });
        assertFalse(continued[0]);
    }
}
