/*
 * Drives the account flows end to end under Robolectric. Each test launches MainActivity, opens
 * the login dialog from the drawer and types and taps through the dialogs against a test backend
 * that seedUser and request fill beforehand. A tap is performClick followed by draining the main
 * looper, and AppDriver.waitFor polls a condition until later server answers arrive. Dialog
 * fragments are found by walking the fragment managers and alerts through ShadowDialog. Outcomes
 * are read from the drawer's texts, AppPreferences and backend queries. Every seeded user has the
 * password PASS, which idOf also relies on.
 */
package com.garnonex.android.jobs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnonex.android.AppDriver;
import com.garnonex.android.R;
import com.garnonex.android.activities.MainActivity;
import com.garnonex.android.activities.TutorialActivity;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.dialogfragments.EditTextDialogFragment;
import com.garnonex.android.dialogfragments.LoginAfterTutorialDialogFragment;
import com.garnonex.android.dialogfragments.NewLoginDialogFragment;
import com.garnonex.android.dialogfragments.PasswordDialogFragment;
import com.garnonex.android.dialogfragments.ProfileDialogFragment;
import com.garnonex.android.dialogfragments.ValidateUserDialogFragment;
import com.garnonex.android.views.expandable.ExpandableView;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Random;

import backend.Backend;

import static backend.BackendTestHelper.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, driven from the app's start as a person would. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Seeded and registered users all get this password, and idOf logs in with it, so both sides
     * change together.
     */
    private static final String PASS = "secreto123";
    /**
     * One generator shared by all tests; phone() draws from it so seeded users get different
     * numbers with high likelihood.
     */
    private static final Random RANDOM = new Random();

    @Test
    public void logInFromTheDrawersDemoReachesTheLoggedInMenu() throws Exception {
        // A validated, complete user, so the login goes straight to the logged-in menu without a
        // validation or profile dialog.
        String email = seedUser("login", phone(), true, true);
        // The promotion posted on the server here is what makes the map's promotion badge appear
        // at the end of the test.
        request("POST", "promotion", "enduser_id", idOf(email), "invitation_code", "CIUDAD2");
        MainActivity activity = start();
        assertFalse(menuTexts(activity).contains(activity.getString(R.string.menu_mi_perfil)));
        NewLoginDialogFragment login = openDemo(activity);
        // An empty password is caught in the dialog itself: the password field shows an error.
        enter(login, email, "");
        assertNotNull(((EditText) login.getView().findViewById(R.id.editTextPass)).getError());
        enter(login, email, "otraclave1");
        // awaitAlert dismisses each alert it returns, so the next call waits for a new one.
        assertEquals(activity.getString(R.string.error_login_pass), awaitAlert());
        // An unknown e-mail gives the same message as a wrong password.
        enter(login, "nadie." + email, PASS);
        assertEquals(activity.getString(R.string.error_login_pass), awaitAlert());

        enter(login, email, PASS);
        awaitLoggedIn(activity, login);
        assertEquals(email, new AppPreferences(activity).getUser().getEmail());
        // the chain ends registering this device for push with the server
        final AppPreferences prefs = new AppPreferences(activity);
        // Push registration finishes after the login, so the test polls until the stored
        // registration id is non-empty. It then checks that the id matches the one
        // GoogleCloudMessaging reports.
        AppDriver.waitFor("the push registration", new AppDriver.Condition() {
            public boolean holds() {
                return prefs.getPropertyRegId().length() > 0;
            }
        });
        assertEquals(GoogleCloudMessaging.getInstance(activity).getRegistrationId(), prefs.getPropertyRegId());
        // the user's promotions are loaded for the map's badge
        final View badge = activity.findViewById(R.id.ll_promocion_mapa);
        // The badge needs the promotion posted at the start and appears only after the promotions
        // load, hence the wait.
        AppDriver.waitFor("the promotion badge", () -> badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void forgotPasswordSendsTheReminderAndCloses() throws Exception {
        String email = seedUser("olvido", phone(), true, true);
        MainActivity activity = start();
        NewLoginDialogFragment login = openDemo(activity);
        // The forgot-password link sits in the login section, which is opened first by tapping its
        // header.
        click(login.getView(), R.id.llLogin);
        View forgot = login.getView().findViewById(R.id.etForgotPassword);
        forgot.performClick();
        final PasswordDialogFragment dialog = awaitDialog(activity, PasswordDialogFragment.class);
        // The link is disabled while the reminder dialog is open and enabled again once it closes,
        // which the last assertion checks.
        assertFalse(forgot.isEnabled());
        View v = dialog.getView();

        // Three attempts in order: an empty field gives a field error, an unknown e-mail the
        // error_recordar_pass alert, and a known one sends the reminder.
        click(v, R.id.btnSend);
        assertNotNull(((EditText) v.findViewById(R.id.editTextEmail)).getError());
        type(v, R.id.editTextEmail, "nadie." + email);
        click(v, R.id.btnSend);
        assertEquals(activity.getString(R.string.error_recordar_pass), awaitAlert());

        type(v, R.id.editTextEmail, email);
        click(v, R.id.btnSend);
        // Success shows as the dialog closing (getDialog() becomes null), followed by the pass_ok
        // toast.
        AppDriver.waitFor("the reminder", new AppDriver.Condition() {
            public boolean holds() {
                return dialog.getDialog() == null;
            }
        });
        assertEquals(activity.getString(R.string.pass_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isEnabled());
    }

    @Test
    public void registerThenChangeThePhoneAndValidateWithTheIssuedCode() throws Exception {
        // nanoTime makes the e-mail new on each run, so registration never meets an existing
        // account on the backend.
        final String email = "cuentas.registro." + System.nanoTime() + "@example.org";
        MainActivity activity = start();
        NewLoginDialogFragment login = openDemo(activity);
        // The sign-up section starts expanded, so fillRegistration can type into it without
        // tapping its header.
        assertTrue(((ExpandableView) login.getView().findViewById(R.id.evRegister)).isExpanded());
        View v = login.getView();
        fillRegistration(v, email, "1234 BCD");
        // A too-short password is marked with a field error on the password field.
        type(v, R.id.etContrasena, "corta");
        click(v, R.id.btRegistrate);
        assertNotNull(((EditText) v.findViewById(R.id.etContrasena)).getError());

        type(v, R.id.etContrasena, PASS);
        click(v, R.id.btRegistrate);
        // A successful registration shows the registro_correcto toast and opens the validation
        // dialog, and the backend now holds an issued code for the e-mail.
        ValidateUserDialogFragment validate = awaitDialog(activity, ValidateUserDialogFragment.class);
        assertEquals(activity.getString(R.string.registro_correcto), ShadowToast.getTextOfLatestToast());
        assertNotNull(Backend.issuedCode(email));

        // a new phone: the server sends a new code to it
        click(validate.getView(), R.id.tvPhone);
        AlertDialog phoneDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String newPhone = phone();
        findEditText(phoneDialog.getWindow().getDecorView()).setText(newPhone);
        phoneDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast(activity.getString(R.string.cambiar_telefono_ok));
        // Read after the phone change, so the code used below is the one issued for the new
        // number.
        final String code = Backend.issuedCode(email);
        assertNotNull(code);

        View vv = validate.getView();
        // Only the first three characters of the code: the dialog marks the field with an error
        // and stays open.
        type(vv, R.id.editTextEmail, code.substring(0, 3));
        click(vv, R.id.btnSend);
        assertNotNull(((EditText) vv.findViewById(R.id.editTextEmail)).getError());
        type(vv, R.id.editTextEmail, code);
        click(vv, R.id.btnSend);
        awaitLoggedIn(activity, login);
        // Once the user is validated, the backend no longer holds an issued code for the e-mail.
        assertNull(Backend.issuedCode(email));
        assertEquals(newPhone, new AppPreferences(activity).getUser().getPhone());
        // the plate and the invitation code went with the registration
        String id = new AppPreferences(activity).getUser().getId_enduser();
        // The plate was typed as "1234 BCD"; the server's list is expected to hold it without the
        // space.
        assertTrue(request("GET", "licenseplates", "enduser_id", id).contains("1234BCD"));
        // The credit answer is expected to contain the quoted value "5" after registering with the
        // code that fillRegistration typed.
        assertTrue(request("GET", "credit", "enduser_id", id).contains("\"5\""));
    }

    @Test
    public void aPlateTheServerRefusesAtSignUpIsReported() throws Exception {
        MainActivity activity = start();
        View v = openDemo(activity).getView();
        // The plate "12" is refused at sign-up, and the app reports it with the error_matriculas
        // alert.
        fillRegistration(v, "cuentas.placa." + System.nanoTime() + "@example.org", "12");
        click(v, R.id.btRegistrate);
        assertEquals(activity.getString(R.string.error_matriculas), awaitAlert());
    }

    @Test
    public void loginOfAUserNotYetValidatedLeadsToValidation() throws Exception {
        // Seeded unvalidated, so a correct login opens the validation dialog instead of finishing
        // the login.
        String email = seedUser("novalidado", phone(), false, true);
        MainActivity activity = start();
        NewLoginDialogFragment login = openDemo(activity);
        enter(login, email, PASS);
        ValidateUserDialogFragment validate = awaitDialog(activity, ValidateUserDialogFragment.class);
        // not logged in before the validation: the app started again offers no profile
        assertFalse(menuTexts(start()).contains(activity.getString(R.string.menu_mi_perfil)));

        // "Enviar SMS de nuevo" logs in again: a new code, and only the newest validates
        final String old = Backend.issuedCode(email);
        click(validate.getView(), R.id.tvSMS);
        AppDriver.waitFor("a new code", () -> !old.equals(Backend.issuedCode(email)));
        // The superseded code is refused with validate_error; only the current code completes the
        // login.
        type(validate.getView(), R.id.editTextEmail, old);
        click(validate.getView(), R.id.btnSend);
        assertEquals(activity.getString(R.string.validate_error), awaitAlert());
        type(validate.getView(), R.id.editTextEmail, Backend.issuedCode(email));
        click(validate.getView(), R.id.btnSend);
        awaitLoggedIn(activity, login);
    }

    @Test
    public void aPendingRegistrationIsCompletedInTheProfileDialog() throws Exception {
        // Validated but without a name and zip code, so the login opens ProfileDialogFragment with
        // the e-mail filled in.
        String email = seedUser("pendiente", phone(), true, false);
        MainActivity activity = start();
        NewLoginDialogFragment login = openDemo(activity);
        enter(login, email, PASS);
        ProfileDialogFragment profile = awaitDialog(activity, ProfileDialogFragment.class);
        View pv = profile.getView();
        assertEquals(email, ((TextView) pv.findViewById(R.id.etEmail)).getText().toString());
        type(pv, R.id.etNombre, "Ana");
        type(pv, R.id.etApellidos, "Puig");

        // no zip code and no plate yet
        click(pv, R.id.btnSave);
        assertNotNull(((EditText) pv.findViewById(R.id.etCodigoPostal)).getError());
        assertEquals(activity.getString(R.string.profile_one_matricula), awaitAlert());
        click(pv, R.id.ll_addMatricula);
        // Adding a plate opens an EditTextDialogFragment whose dialog is an AlertDialog; its edit
        // field and positive button enter the plate.
        AlertDialog plate = (AlertDialog) awaitDialog(activity, EditTextDialogFragment.class).getDialog();
        findEditText(plate.getWindow().getDecorView()).setText("4321 FGH");
        plate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ListView plates = (ListView) pv.findViewById(R.id.listview);
        // The plate list fills later, so the wait is for the adapter to exist and hold exactly the
        // one plate.
        AppDriver.waitFor("the plate", new AppDriver.Condition() {
            public boolean holds() {
                return plates.getAdapter() != null && plates.getAdapter().getCount() == 1;
            }
        });

        type(pv, R.id.etCodigoPostal, "08002");
        click(pv, R.id.btnSave);
        // With the zip code set, saving completes the profile and logs in, and the stored user
        // carries the typed name.
        awaitLoggedIn(activity, login);
        assertEquals("Ana", new AppPreferences(activity).getUser().getName());
    }

    @Test
    public void logOutFromTheDrawerDropsTheMenuAndTheReservationPanel() throws Exception {
        String email = seedUser("salida", phone(), true, true);
        String id = idOf(email);
        request("POST", "licenseplate", "enduser_id", id, "licenseplate", "9999KLM");
        // A plate and a reservation at parking 101 are created on the server before the app
        // starts, so the reservation panel shows after login.
        request("POST", "reserveandget", "enduser_id", id, "parking_id", "101", "licenseplate", "9999KLM");
        final MainActivity activity = start();
        NewLoginDialogFragment login = openDemo(activity);
        enter(login, email, PASS);
        awaitLoggedIn(activity, login);
        final View panel = activity.findViewById(R.id.detail_frame);
        AppDriver.waitFor("the reservation panel", new AppDriver.Condition() {
            public boolean holds() {
                return panel.getVisibility() == View.VISIBLE;
            }
        });

        // Closing the session must hide the panel, restore the logged-out drawer, hide the
        // close-session row and clear the stored reservation.
        activity.findViewById(R.id.llCloseSession).performClick();
        AppDriver.waitFor("the panel to go", new AppDriver.Condition() {
            public boolean holds() {
                return panel.getVisibility() == View.GONE;
            }
        });
        List<String> menu = menuTexts(activity);
        // The menu is the assertion message, so a failure shows which rows were found.
        assertTrue(menu.toString(), menu.contains(activity.getString(R.string.menu_demo)));
        assertFalse(menu.contains(activity.getString(R.string.menu_mi_perfil)));
        assertEquals(View.GONE, activity.findViewById(R.id.llCloseSession).getVisibility());
        assertNull(new AppPreferences(activity).getReserve());
    }

    @Test
    public void afterTheTutorialAnEmailLeadsToRegistrationWithIt() throws Exception {
        ActivityController<MainActivity> controller = AppDriver.launch(new Intent());
        MainActivity activity = controller.get();
        // A launch with no stored state starts the tutorial, read here as the next intent the
        // activity started.
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial is built from that intent as its own activity, and its close button
        // finishes it.
        TutorialActivity tutorialActivity = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        tutorialActivity.findViewById(R.id.btnClose).performClick();
        assertTrue(tutorialActivity.isFinishing());
        // Pausing and resuming MainActivity stands for coming back from the tutorial; after this
        // the test expects LoginAfterTutorialDialogFragment.
        controller.pause().resume();

        LoginAfterTutorialDialogFragment after = awaitDialog(activity, LoginAfterTutorialDialogFragment.class);
        View v = after.getView();
        click(v, R.id.buttonEnterRegister);
        // Register with no e-mail sets an error. With an e-mail, the full login dialog opens with
        // the address copied into its sign-up field, and the first dialog is gone.
        assertNotNull(((EditText) v.findViewById(R.id.editTextEmailRegister)).getError());
        String email = "cuentas.tutorial@example.org";
        type(v, R.id.editTextEmailRegister, email);
        click(v, R.id.buttonEnterRegister);
        NewLoginDialogFragment register = awaitDialog(activity, NewLoginDialogFragment.class);
        assertEquals(email, ((TextView) register.getView().findViewById(R.id.etEmail)).getText().toString());
        assertNull(after.getDialog());
    }

    // ---------------------------------------------------------------- driving

    private static MainActivity start() {
        // Launches MainActivity and waits until the fragment in content_frame exists and has a
        // view; openDemo needs that view to find the menu icon.
        final MainActivity activity = AppDriver.launch(new Intent()).get();
        AppDriver.waitFor("the map", new AppDriver.Condition() {
            public boolean holds() {
                Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                return f != null && f.getView() != null;
            }
        });
        return activity;
    }

    /** Opens the drawer from the map's menu icon and taps its DEMO row. */
    private static NewLoginDialogFragment openDemo(MainActivity activity) {
        // The menu icon lives in the content fragment's view, so it is reached through that
        // fragment.
        activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
                .findViewById(R.id.iv_menu_icon).performClick();
        tapMenu(activity, activity.getString(R.string.menu_demo));
        return awaitDialog(activity, NewLoginDialogFragment.class);
    }

    /** Fills the sign-up section with a new user (password PASS) and this plate. */
    private static void fillRegistration(View v, String email, String plate) {
        // Every sign-up field gets a value. The phone comes from phone(), so each registration has
        // its own number, and the plate is the caller's so that a refused one can be tried.
        type(v, R.id.etNombre, "Ana");
        type(v, R.id.etApellidos, "Puig");
        type(v, R.id.etEmail, email);
        type(v, R.id.etContrasena, PASS);
        type(v, R.id.etMovil, phone());
        type(v, R.id.etCodigoPostal, "08001");
        type(v, R.id.etMatricula, plate);
        type(v, R.id.etCodigo, "REGALO5");
    }

    /** Opens the login section if closed, types the e-mail and password and taps enter. */
    private static void enter(NewLoginDialogFragment login, String email, String password) {
        View v = login.getView();
        // The login section is tapped only when collapsed, so the helper works both on a fresh
        // dialog and after earlier attempts.
        if (!((ExpandableView) v.findViewById(R.id.evLogin)).isExpanded()) click(v, R.id.llLogin);
        type(v, R.id.editTextEmail, email);
        type(v, R.id.editTextPass, password);
        click(v, R.id.buttonEnter);
    }

    private static void tapMenu(MainActivity activity, String text) {
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        // Rows are built from the adapter with no recycled view, independent of which rows the
        // ListView has on screen. The click is followed by draining the looper; if no row matches,
        // the test fails with AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu row " + text);
    }

    private static List<String> menuTexts(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        // Gathers the texts of every drawer row in adapter order; the login checks look for
        // menu_mi_perfil and menu_demo here.
        List<String> all = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return all;
    }

    private static List<String> texts(View view) {
        // Depth-first walk that returns each TextView's text, including buttons and edit fields
        // since they extend TextView; other leaf views add nothing.
        List<String> l = new java.util.ArrayList<String>();
        if (view instanceof TextView) {
            l.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                l.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return l;
    }

    private static void type(View root, int id, String text) {
        EditText field = (EditText) root.findViewById(id);
        // The field gets focus before the text is set, as a tap into it would give.
        field.requestFocus();
        field.setText(text);
    }

    private static void click(View root, int id) {
        // Draining the main looper runs what the click posted, so the next assertion sees its
        // effect; results that arrive later still need AppDriver.waitFor.
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText findEditText(View view) {
        // Returns the first EditText in depth-first order, or null when there is none; callers
        // call setText on the result directly.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText e = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** The showing dialog fragment of that class, in the activity or nested in another dialog. */
    private static <T extends DialogFragment> T awaitDialog(final MainActivity activity, final Class<T> type) {
        // The condition runs in an anonymous class, so the match is handed out through this
        // one-element array and cast to the asked type at the end.
        final Object[] found = new Object[1];
        AppDriver.waitFor(type.getSimpleName(), new AppDriver.Condition() {
            public boolean holds() {
                found[0] = find(activity.getSupportFragmentManager(), type);
                return found[0] != null;
            }
        });
        return type.cast(found[0]);
    }

    private static Object find(FragmentManager fm, Class<?> type) {
        // A manager with no fragment list counts as not found.
        if (fm.getFragments() == null) return null;
        for (Fragment f : fm.getFragments()) {
            // Fragments that are not added are skipped. A match must be of the type and have a
            // dialog that exists and is showing, so a dismissed dialog fragment still attached is
            // not returned.
            if (f == null || !f.isAdded()) continue;
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) return f;
            // Otherwise the search goes into the fragment's child manager, which is how a dialog
            // opened from inside another dialog is found.
            Object inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Waits for an alert (not a progress dialog), closes it and gives its message. */
    private static String awaitAlert() {
        // ProgressDialog extends AlertDialog, so it is excluded explicitly; among the showing
        // alerts, the last in shown order wins.
        final AlertDialog[] alert = new AlertDialog[1];
        AppDriver.waitFor("an alert", new AppDriver.Condition() {
            public boolean holds() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                        alert[0] = (AlertDialog) d;
                    }
                }
                return alert[0] != null;
            }
        });
        String message = String.valueOf(shadowOf(alert[0]).getMessage());
        // Dismissing the alert keeps a later awaitAlert from returning it again, since only
        // showing dialogs are picked.
        alert[0].dismiss();
        return message;
    }

    private static void awaitToast(final String text) {
        AppDriver.waitFor(text, new AppDriver.Condition() {
            public boolean holds() {
                // Only the latest toast is compared, so an earlier toast with this text no longer
                // satisfies the wait once another has been shown.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The login dialog closes and the drawer offers the logged-in rows. */
    private static void awaitLoggedIn(final MainActivity activity, final NewLoginDialogFragment login) {
        AppDriver.waitFor("the logged-in menu", new AppDriver.Condition() {
            public boolean holds() {
                // Both must hold at once: the login dialog is gone and the drawer has been rebuilt
                // with the profile row.
                return login.getDialog() == null
                        && menuTexts(activity).contains(activity.getString(R.string.menu_mi_perfil));
            }
        });
        assertFalse(menuTexts(activity).contains(activity.getString(R.string.menu_demo)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llCloseSession).getVisibility());
    }

    // ---------------------------------------------------------------- the server, as another device left it

    private static String phone() {
        // nextInt(89999999) gives 0 to 89999998, so the sum runs from 10000000 to 99999998 and
        // always has eight digits after the prefix.
        return "+346" + (10000000 + RANDOM.nextInt(89999999));
    }

    /** A user registered from elsewhere: validated or not, with the name and zip code or without. */
    private static String seedUser(String name, String phone, boolean validated, boolean complete) throws Exception {
        // The backend is started before the first request, and the e-mail is made unique from the
        // given name and nanoTime.
        AppDriver.startBackend();
        String email = "cuentas." + name + "." + System.nanoTime() + "@example.org";
        // A complete user also has a name, surname and zip code; without them the login leads to
        // the profile dialog.
        if (complete) {
            request("POST", "endusers", "name", "Ana", "surname", "Puig", "cp", "08001", "email", email, "password", PASS, "phone", phone);
        } else {
            request("POST", "endusers", "email", email, "password", PASS, "phone", phone);
        }
        if (validated) {
            // Validation sends the code the backend issued at creation, read back with
            // Backend.issuedCode.
            request("POST", "validateuser", "enduser_id", idOf(email), "validationcode", Backend.issuedCode(email));
        }
        return email;
    }

    private static String idOf(String email) throws Exception {
        // Logs in with PASS, so it only works for users seeded with that password, and reads
        // id_enduser from the JSON answer.
        return new ObjectMapper().readTree(request("POST", "login", "email", email, "password", PASS))
                .path("id_enduser").asText();
    }
}
