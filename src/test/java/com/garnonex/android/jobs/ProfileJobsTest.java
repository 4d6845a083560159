/*
 * Drives the profile screens end to end under Robolectric against a backend test helper. Each test
 * registers a fresh user with newUser, launches the main activity, opens the profile options from
 * the drawer and walks into one option screen. next() chains screens: it pops the intents the
 * previous activity started and builds the matching activity from that intent. It keeps that
 * intent in the started field so a later step can feed a result back with receiveResult.
 * Backend-bound work is awaited with waitFor polling a condition, while idle() only drains the
 * main looper once. Dialogs, toasts and downloads are read back through Robolectric shadows, so
 * the helpers always look at the latest one shown or the single row held.
 */
package com.garnonex.android.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import api.ApiConstants;
import api.security.AES;
import api.singletons.Session;
import api.wrappers.ApiListener;
import api.wrappers.card.CardWrapper;
import api.wrappers.card.CardsResponse;
import api.wrappers.customerinvoices.CustomerInvoice;
import api.wrappers.enums.LoginResponseType;
import api.wrappers.historial.HistorialResponse;
import api.wrappers.reserva.OpenDoorInResponse;
import api.wrappers.reserva.OpenDoorOutResponse;
import api.wrappers.reserva.ReservasWrapper;
import api.wrappers.user.UserWrapper;

import com.garnonex.android.AppDriver;
import com.garnonex.android.R;
import com.garnonex.android.activities.BillingActivity;
import com.garnonex.android.activities.CardsActivity;
import com.garnonex.android.activities.CustomerInvoicesActivity;
import com.garnonex.android.activities.HistorialActivity;
import com.garnonex.android.activities.MainActivity;
import com.garnonex.android.activities.PointsActivity;
import com.garnonex.android.activities.ProfileActivity;
import com.garnonex.android.activities.ProfileOptionsActivity;
import com.garnonex.android.activities.PromotionsActivity;
import com.garnonex.android.activities.ThanksOutActivity;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.dialogfragments.NewLoginDialogFragment;
import com.garnonex.android.dialogfragments.ValidateUserDialogFragment;
import com.garnonex.android.enums.NavigationDrawerType;
import com.garnonex.android.enums.PaymentType;
import com.garnonex.android.enums.ProfileOptionType;
import com.garnonex.android.views.CardBillView;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static com.garnonex.android.AppDriver.visibleTexts;
import static com.garnonex.android.AppDriver.waitFor;
import static backend.BackendTestHelper.addCard;
import static backend.BackendTestHelper.call;
import static backend.BackendTestHelper.newUser;
import static backend.BackendTestHelper.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile area (jobs.md J35-J41) and the push registration after login. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Every test takes its context from the Robolectric application. Preferences written by
     * newUser and read through AppPreferences therefore share storage with the activities under
     * test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch(). drawer(), profileOptions() and the receiveResult steps use it, so launch
     * must run before any of them.
     */
    private MainActivity main;
    /** The intent that started the screen next() built last. */
    private Intent started;

    /**
     * Relies on ProfileOptionType's declaration order matching both the list rows and the screens
     * array: the option with ordinal 0 must open ProfileActivity and the one with ordinal 5
     * CustomerInvoicesActivity. getNextStartedActivity removes each intent as it is read, so every
     * loop pass checks only what the latest click started.
     */
    @Test
    public void theDrawersProfileOffersSixOptionsEachOpeningItsScreen() {
        newUser(app, "opciones@example.com", "622000001", null, "1001AAA");
        ProfileOptionsActivity options = profileOptions();
        Class<?>[] screens = {ProfileActivity.class, CardsActivity.class, PromotionsActivity.class,
                BillingActivity.class, HistorialActivity.class, CustomerInvoicesActivity.class};
        // The row count must equal the six screens, so an option row added without an entry here
        // fails before the loop starts.
        assertEquals(screens.length, ((ListView) view(options, R.id.listView)).getCount());
        for (ProfileOptionType option : ProfileOptionType.values()) {
            click(options, option);
            assertEquals(screens[option.ordinal()].getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Traced steps: the short password is refused with an error on its field and the screen stays
     * open. The longer one saves, finishes with result 1010 and changes the stored name. Feeding
     * 1010 back to the options screen must leave it open, unlike 1011 in the next test.
     */
    @Test
    public void personalDataAndANewPasswordAreSavedAfterAShortOneIsRefused() {
        newUser(app, "datos@example.com", "622000002", null, "1002AAA");
        ProfileOptionsActivity options = profileOptions();
        ProfileActivity profile = open(options, ProfileOptionType.DATOS, ProfileActivity.class);
        // Waits until the user's single plate has loaded, so the fields below are read after the
        // profile data arrived.
        plates(profile, 1);
        EditText name = view(profile, R.id.etNombre);
        EditText pass = view(profile, R.id.etContrasena);
        // The expected name is the one newUser registers. The password field starts empty and only
        // carries the change-password hint.
        assertEquals("Marta", name.getText().toString());
        assertEquals(string(R.string.change_pass), pass.getHint().toString());
        name.setText("Laia");
        pass.setText("corta");
        click(profile, R.id.btnSave);
        // Drains the main looper so any validation posted to it has run before the field error is
        // checked.
        idle();
        assertNotNull(pass.getError());
        assertFalse(profile.isFinishing());

        pass.setText("nuevaclave9");
        click(profile, R.id.btnSave);
        // Saving goes through the backend, so the test polls until the screen finishes instead of
        // idling once.
        waitFor("the save", profile::isFinishing);
        assertEquals(string(R.string.profile_ok), toast());
        assertEquals(1010, shadowOf(profile).getResultCode());
        assertEquals("Laia", new AppPreferences(app).getUser().getName());
        // started still holds the intent that opened the profile screen, because next() last ran
        // for it.
        shadowOf(options).receiveResult(started, 1010, new Intent());
        assertFalse(options.isFinishing());
        // Logging in through the API with the new password shows the change reached the backend,
        // not only the local preferences.
        assertEquals(LoginResponseType.OK, call((ApiListener<LoginResponseType> l) ->
                new UserWrapper(app).login("datos@example.com", "nuevaclave9", l)));
    }

    /**
     * Chain traced here: the profile finishes with 1011, and the options screen receiving 1011
     * finishes too. Its own result code, passed to main with the intent that opened options, makes
     * main show the login dialog with a nested validation dialog inside it.
     */
    @Test
    public void aNewPhoneClosesTheProfileAndTheAppAsksForItsValidation() {
        newUser(app, "movil@example.com", "622000003", null, "1003AAA");
        ProfileOptionsActivity options = profileOptions();
        // Kept aside because the next open() overwrites started with the profile's intent.
        Intent toOptions = started;
        ProfileActivity profile = open(options, ProfileOptionType.DATOS, ProfileActivity.class);
        // The profile's intent, kept for the receiveResult call on the options screen below.
        Intent toProfile = started;
        plates(profile, 1);
        type(profile, R.id.etMovil, "622000033");
        click(profile, R.id.btnSave);
        waitFor("the save", profile::isFinishing);
        assertEquals(1011, shadowOf(profile).getResultCode());

        shadowOf(options).receiveResult(toProfile, 1011, new Intent());
        assertTrue(options.isFinishing());
        // The options screen's own result code is forwarded, so main reacts to whatever code that
        // screen set on finishing.
        shadowOf(main).receiveResult(toOptions, shadowOf(options).getResultCode(), new Intent());
        // Both fragments must exist: the validation dialog lives in the login dialog's child
        // fragment manager, not in main's.
        waitFor("the validation dialog", () -> fragment(main, NewLoginDialogFragment.class) != null
                && fragment(fragment(main, NewLoginDialogFragment.class), ValidateUserDialogFragment.class) != null);

        // the right code hands back to the login behind, which holds the e-mail and takes the password
        NewLoginDialogFragment login = fragment(main, NewLoginDialogFragment.class);
        ValidateUserDialogFragment validate = fragment(login, ValidateUserDialogFragment.class);
        // Backend.issuedCode gives the code the backend issued for this account. It is typed into
        // the validation dialog's editTextEmail field.
        type(validate.getDialog(), R.id.editTextEmail, Backend.issuedCode("movil@example.com"));
        click(validate.getDialog(), R.id.btnSend);
        // getDialog on the validation fragment becomes null once it is dismissed, which marks the
        // hand-back to the login section.
        waitFor("the login section", () -> validate.getDialog() == null);
        View section = view(login.getDialog(), R.id.login_frame);
        assertEquals("movil@example.com", text(section, R.id.editTextEmail));
        // The same password the push test registers with; the login uses it after the phone
        // change, so the stored user must carry the new phone.
        type(section, R.id.editTextPass, "secreta1");
        click(section, R.id.buttonEnter);
        waitFor("the login with the new phone", () -> login.getDialog() == null);
        assertEquals("622000033", new AppPreferences(app).getUser().getPhone());
    }

    /**
     * A reservation plus an opened entry door leaves the car inside. While that lasts, the name,
     * password and phone fields, the save button and the add-plate row must all be disabled. The
     * exit door is opened at the end, closing the stay this test started.
     */
    @Test
    public void theProfileIsLockedWhileTheCarIsInside() {
        newUser(app, "dentro@example.com", "622000004", null, "1004AAA");
        final ReservasWrapper w = new ReservasWrapper(app);
        // call() hands back the value the listener received, so each backend step is checked
        // before the next one runs.
        assertTrue(call((ApiListener<Boolean> l) -> w.doReserva("104", "1004AAA", l)));
        assertTrue(call((ApiListener<OpenDoorInResponse> l) -> w.openInDoor("GNX-PUERTA-104", l)).isCorrect());
        ProfileActivity profile = open(profileOptions(), ProfileOptionType.DATOS, ProfileActivity.class);
        for (int id : new int[]{R.id.etNombre, R.id.etContrasena, R.id.etMovil, R.id.btnSave, R.id.ll_addMatricula})
            assertFalse(view(profile, id).isEnabled());
        assertTrue(call((ApiListener<OpenDoorOutResponse> l) -> w.openOutDoor("GNX-PUERTA-104", l)).isCorrect());
    }

    /**
     * Order of steps: accepting the empty plate dialog keeps it open, and a typed plate is stored
     * without its space ("2005 BBB" listed as "2005BBB"). Both plates are then deleted by clicking
     * row 0 twice, and saving with none left is refused with the one-plate message.
     */
    @Test
    public void platesAreAddedAndDeletedButTheLastOneCannotGo() {
        newUser(app, "matriculas@example.com", "622000005", null, "1005AAA");
        ProfileActivity profile = open(profileOptions(), ProfileOptionType.DATOS, ProfileActivity.class);
        // This ListView reference is reused by the deletion loop below.
        ListView plates = plates(profile, 1);
        click(profile, R.id.ll_addMatricula);
        waitFor("the plate dialog", () -> message() != null);
        AlertDialog add = message();
        accept(add);
        // The dialog is still showing after an empty accept, so the input is checked before it
        // closes.
        assertTrue(add.isShowing());
        type(add, R.id.etNewMatricula, "2005 BBB");
        accept(add);
        plates(profile, 2);
        assertTrue(visibleTexts(profile).toString(), visibleTexts(profile).contains("2005BBB"));

        // left is the row count expected after each deletion: 1 after the first and 0 after the
        // second. accept(message()) confirms each deletion prompt.
        for (int left = 1; left >= 0; left--) {
            plates.performItemClick(null, 0, 0);
            accept(message());
            plates(profile, left);
        }
        click(profile, R.id.btnSave);
        // alertMessage dismisses the alert as it reads it, so the refusal message is read only
        // once.
        assertEquals(string(R.string.profile_one_matricula), alertMessage());
        assertFalse(profile.isFinishing());
    }

    /**
     * A number differing only in its last digit is refused on the field without leaving the
     * screen. The valid one reaches the payment service, whose answer dialog must be accepted
     * before the screen finishes. The card is then listed, deleted, and the API's card list comes
     * back null.
     */
    @Test
    public void aCardIsAddedAfterAWrongNumberListedAndDeleted() {
        newUser(app, "tarjetas@example.com", "622000006", null, "1006AAA");
        ProfileOptionsActivity options = profileOptions();
        final CardsActivity cards = open(options, ProfileOptionType.TARJETAS, CardsActivity.class);
        // The progress bar turning GONE marks the end of the card fetch. firstCard still GONE
        // means the user has no card yet.
        waitFor("the cards", () -> view(cards, R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.GONE, view(cards, R.id.firstCard).getVisibility());
        click(cards, R.id.ll_addTarjeta);
        ((RadioButton) view(cards, R.id.rb_tarjetaParticular)).setChecked(true);
        EditText number = view(cards, R.id.ed_numTarjeta);
        number.setText("4111111111111112");
        ((Spinner) view(cards, R.id.spMes)).setSelection(12);
        ((Spinner) view(cards, R.id.spAno)).setSelection(5);
        type(cards, R.id.ed_cvv, "123");
        // Lets the main looper process the field and spinner changes before the first save.
        idle();
        click(cards, R.id.btnSave);
        assertNotNull(number.getError());
        assertFalse(cards.isFinishing());
        number.setText("4111111111111111");
        click(cards, R.id.btnSave);
        waitFor("the payment service's answer", () -> message() != null);
        accept(message());
        waitFor("the new card", cards::isFinishing);
        assertEquals(string(R.string.profile_ok), toast());

        // A fresh CardsActivity opened from the same options screen has to load the card saved
        // above.
        final CardsActivity again = open(options, ProfileOptionType.TARJETAS, CardsActivity.class);
        final TextView first = view(again, R.id.firstCard);
        waitFor("the card", () -> first.getVisibility() == View.VISIBLE);
        // The row reads the particular-card label followed by the last four digits of the number.
        assertEquals(string(R.string.pagarygo2_particular) + " ...1111", first.getText().toString());
        first.performClick();
        accept(message());
        waitFor("the deletion", () -> first.getVisibility() == View.GONE);
        // After the deletion the API's card list comes back null rather than as an empty list, and
        // the assertion depends on that.
        assertNull(call((ApiListener<List<CardsResponse>> l) -> new CardWrapper(app).getCards(l)));
    }

    /**
     * With no card, the billing screen shows only the empty message. A paid stay with a card lets
     * the thanks screen open billing, where one CardBillView per card takes the data. A save
     * without the etCif value is refused on that field, and the saved data reappears when billing
     * is opened from the profile.
     */
    @Test
    public void billingDataIsSavedPerCardFromTheThanksScreenAndShownInTheProfile() {
        newUser(app, "factura@example.com", "622000007", null, "1007AAA");
        ProfileOptionsActivity options = profileOptions();
        final BillingActivity none = open(options, ProfileOptionType.FACTURA, BillingActivity.class);
        waitFor("no cards", () -> view(none, R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(string(R.string.billing_info_empty), text(none, R.id.tvMessage));

        // addCard(...).value is the id of the added card, which stay() sets as the session's
        // payment card.
        OpenDoorOutResponse out = stay("1007AAA", addCard(app, "4111111111111111").value);
        // The thanks screen is built directly from the exit response. Its invoices button must
        // start BillingActivity.
        ThanksOutActivity thanks = Robolectric.buildActivity(ThanksOutActivity.class,
                ThanksOutActivity.newIntent(main, out, true)).setup().get();
        click(thanks, R.id.btnSeeInvoices);
        final BillingActivity billing = next(thanks, BillingActivity.class);
        CardBillView card = billView(billing);
        type(card, R.id.etNombre, "Talleres Puig SL");
        type(card, R.id.etDomi, "Carrer Gran 1, Barcelona");
        click(billing, R.id.btnSave);
        assertNotNull(((EditText) view(card, R.id.etCif)).getError());
        type(card, R.id.etCif, "B12345678");
        click(billing, R.id.btnSave);
        waitFor("the save", billing::isFinishing);
        assertEquals(string(R.string.profile_ok), toast());

        // Reopening from the profile shows the data was stored and is read back into the same
        // card's view.
        CardBillView shown = billView(open(options, ProfileOptionType.FACTURA, BillingActivity.class));
        assertEquals("B12345678", text(shown, R.id.etCif));
        assertEquals("Talleres Puig SL", text(shown, R.id.etNombre));
    }

    /**
     * Two tickets are made: a canceled reservation and, one clock step later, a paid stay. The
     * initial order and the date sort list the newer visit first, while the type sort puts the
     * canceled one first. Only the visited ticket downloads; the canceled row only toasts and
     * queues nothing.
     */
    @Test
    public void theTicketsSortByTypeOrDateAndTheSignedTicketIsDownloaded() throws Exception {
        newUser(app, "recibos@example.com", "622000008", null, "1008AAA");
        final ReservasWrapper w = new ReservasWrapper(app);
        assertTrue(call((ApiListener<Boolean> l) -> w.doReserva("104", "1008AAA", l)));
        // The reservation id is read right after booking and before cancelling, because the later
        // stay's booking puts its own id in the same preference.
        String canceled = new AppPreferences(app).getReserve().getID();
        assertTrue(call((ApiListener<Boolean> l) -> w.cancelReserva(l)));
        // Moving the backend clock gives the two tickets different dates, so the date order
        // between them is fixed.
        Backend.advanceClock(1);
        stay("1008AAA", addCard(app, "4111111111111111").value);
        String visited = new AppPreferences(app).getReserve().getID();

        final HistorialActivity history = open(profileOptions(), ProfileOptionType.RECIBOS, HistorialActivity.class);
        final ListView list = view(history, R.id.list_view_history);
        waitFor("the tickets", () -> list.getAdapter() != null && list.getCount() == 2);
        // rows() joins the reservation ids in displayed order, for example "visited,canceled".
        assertEquals(visited + "," + canceled, rows(list));
        click(history, R.id.tv_historial_comprobante);
        assertEquals(canceled + "," + visited, rows(list));
        click(history, R.id.tv_historial_fecha);
        assertEquals(visited + "," + canceled, rows(list));

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // In the current date order, position 1 is the canceled ticket.
        list.performItemClick(null, 1, 1);
        assertEquals(string(R.string.no_disponible), toast());
        assertEquals(0, downloads.getRequestCount());
        list.performItemClick(null, 0, 0);
        assertEquals(1, downloads.getRequestCount());
        // download() reads the first row of the download manager, and only one request is queued
        // at this point.
        long id = download(app, DownloadManager.COLUMN_ID);
        String url = download(app, DownloadManager.COLUMN_URI);
        // The expected URL is rebuilt by hand. The query holds the end-user id and the visited
        // reservation, and the signature comes from AES.getSignature over that same query string,
        // leading question mark included.
        String query = "?enduser_id=" + new AppPreferences(app).getUser().getId_enduser() + "&reservation_id=" + visited;
        assertEquals(ApiConstants.API_URL + "ticket" + query + "&signature=" + AES.getSignature(app, new StringBuilder(query)), url);
        // Fetching the URL from the backend must return a file starting with the four-byte PDF
        // header, read as single bytes in ISO-8859-1.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("%PDF", new String(new byte[]{(byte) in.read(), (byte) in.read(), (byte) in.read(), (byte) in.read()}, "ISO-8859-1"));
        }

        // Marking the request successful, then broadcasting the completion with its id, is what
        // leads the screen to start a viewer intent for a PDF.
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        history.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitFor("the reader", () -> shadowOf(history).peekNextStartedActivity() != null);
        Intent reader = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reader.getAction());
        assertEquals("application/pdf", reader.getType());
    }

    /**
     * The invoice screen shows its empty view until a paid stay exists. Afterwards it holds one
     * CustomerInvoice whose number is on screen and whose link is the URI queued with the download
     * manager on click.
     */
    @Test
    public void customerInvoicesAreListedOnceThereAreAndDownloadedFromTheirLink() {
        newUser(app, "facturas@example.com", "622000009", null, "1009AAA");
        ProfileOptionsActivity options = profileOptions();
        final CustomerInvoicesActivity none = open(options, ProfileOptionType.CUSTOMER_INVOICES, CustomerInvoicesActivity.class);
        waitFor("no invoices", () -> view(none, R.id.tvEmpty).getVisibility() == View.VISIBLE);

        stay("1009AAA", addCard(app, "4111111111111111").value);
        CustomerInvoicesActivity invoices = open(options, ProfileOptionType.CUSTOMER_INVOICES, CustomerInvoicesActivity.class);
        final ListView list = view(invoices, R.id.list_view_history);
        waitFor("the invoice", () -> list.getVisibility() == View.VISIBLE && list.getCount() == 1);
        CustomerInvoice invoice = (CustomerInvoice) list.getItemAtPosition(0);
        assertTrue(visibleTexts(invoices).contains(invoice.getInvoiceNumber()));
        list.performItemClick(null, 0, 0);
        assertEquals(invoice.getLink(), download(app, DownloadManager.COLUMN_URI));
    }

    /**
     * One promotion row is listed before any code is entered. A wrong code gives the error alert.
     * An existing code without points adds a row and toasts the amount formatted from 0f, and a
     * code with points raises the available-points text to 5.
     */
    @Test
    public void promotionsShowThePointsAndTakeACodeAfterAWrongOne() {
        newUser(app, "promos@example.com", "622000010", null, "1010AAA");
        final PromotionsActivity promotions = open(profileOptions(), ProfileOptionType.PROMOCIONES, PromotionsActivity.class);
        final ListView list = view(promotions, R.id.lvPromotions);
        waitFor("the points", () -> view(promotions, R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(string(R.string.promotions_points_text_cero), text(promotions, R.id.tvAvailablePoints));
        assertEquals(1, list.getCount());

        click(promotions, R.id.llToggleAddPromoCodeButton);
        EditText code = view(promotions, R.id.etPromoCode);
        code.setText("NOEXISTE");
        click(promotions, R.id.ivAddPromoCode);
        assertEquals(string(R.string.promotion_error), alertMessage());
        code.setText("BIENVENIDA");
        click(promotions, R.id.ivAddPromoCode);
        waitFor("the new promotion", () -> list.getCount() == 2);
        assertEquals(String.format(string(R.string.promotion_ok_with_amount), 0f), toast());
        assertTrue(visibleTexts(promotions).contains("Bienvenida"));
        // a code with points: the line shows them
        click(promotions, R.id.llToggleAddPromoCodeButton);
        code.setText("REGALO5");
        click(promotions, R.id.ivAddPromoCode);
        // The text is compared after removing every @, so only the wording and the count of 5 must
        // match.
        waitFor("the new points", () -> "Tienes 5 puntos disponibles".equals(text(promotions, R.id.tvAvailablePoints).replace("@", "")));
    }

    /**
     * The points screen opens from the points line of the promotions. Its coupon dialog takes the
     * code in an etNewMatricula field and stays open on an empty accept. A valid coupon raises the
     * count to 5 and shows tvFelicidades. Returning RESULT_CANCELED with no data to promotions
     * must still refresh its points.
     */
    @Test
    public void pointsOpenFromThePromotionsAndACouponAddsToBoth() {
        newUser(app, "puntos@example.com", "622000011", null, "1011AAA");
        final PromotionsActivity promotions = open(profileOptions(), ProfileOptionType.PROMOCIONES, PromotionsActivity.class);
        waitFor("the promotions", () -> view(promotions, R.id.progressBar).getVisibility() == View.GONE);
        click(promotions, R.id.tvAvailablePoints);
        final PointsActivity points = next(promotions, PointsActivity.class);
        waitFor("the points", () -> view(points, R.id.llPoints).getVisibility() == View.VISIBLE);
        assertEquals("0", text(points, R.id.tvNumPoints));
        assertEquals(View.GONE, view(points, R.id.tvFelicidades).getVisibility());
        click(points, R.id.btnApplyCouponCode);
        waitFor("the coupon dialog", () -> message() != null);
        AlertDialog coupon = message();
        accept(coupon);
        assertTrue(coupon.isShowing());
        type(coupon, R.id.etNewMatricula, "REGALO5");
        accept(coupon);
        waitFor("the coupon", () -> string(R.string.promotion_ok).equals(toast()));
        waitFor("the new points", () -> "5".equals(text(points, R.id.tvNumPoints)));
        assertEquals(View.VISIBLE, view(points, R.id.tvFelicidades).getVisibility());

        // started holds the intent that opened PointsActivity, the last screen next() built.
        shadowOf(promotions).receiveResult(started, Activity.RESULT_CANCELED, null);
        waitFor("the promotions' points", () -> "Tienes 5 puntos disponibles".equals(text(promotions, R.id.tvAvailablePoints).replace("@", "")));
    }

    /**
     * The user is registered, then removed from the preferences so the app starts logged out, and
     * the demo drawer entry opens the login dialog. An attempt without password is refused on the
     * field and leaves the backend without tokens. The real login stores a registration id locally
     * and sends it to the backend keyed to the device id.
     */
    @Test
    public void loggingInSendsThePushTokenToTheServer() {
        final String email = "push@example.com";
        register(app, email, "622000012", null);
        new AppPreferences(app).removeUser();
        launch();
        drawer(NavigationDrawerType.DEMO);
        waitFor("the login dialog", () -> fragment(main, NewLoginDialogFragment.class) != null);
        View login = view(fragment(main, NewLoginDialogFragment.class).getDialog(), R.id.login_frame);
        type(login, R.id.editTextEmail, email);
        click(login, R.id.buttonEnter);
        assertNotNull(((EditText) view(login, R.id.editTextPass)).getError());
        assertTrue(Backend.pushTokens(email).isEmpty());

        type(login, R.id.editTextPass, "secreta1");
        click(login, R.id.buttonEnter);
        waitFor("the push token", () -> !Backend.pushTokens(email).isEmpty()
                && !new AppPreferences(app).getPropertyRegId().isEmpty());
        // The backend's map goes from push token to device id, so the lookup by token below must
        // give this device's id.
        Map<String, String> tokens = Backend.pushTokens(email);
        // The registration id the messaging client reports must equal both the stored preference
        // and the key the backend received.
        String token = GoogleCloudMessaging.getInstance(app).getRegistrationId();
        assertEquals(token, new AppPreferences(app).getPropertyRegId());
        assertEquals(new AppPreferences(app).getDeviceID(), tokens.get(token));
    }

    /**
     * Builds MainActivity through AppDriver and waits until a fragment is attached to
     * content_frame; later steps touch main only after that.
     */
    private void launch() {
        main = AppDriver.launch(new Intent()).get();
        waitFor("the first screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
    }

    /**
     * Matches rows by identity with the enum constant, so the adapter items must be the
     * NavigationDrawerType values themselves. If no row matches, nothing is clicked and idle still
     * runs.
     */
    private void drawer(NavigationDrawerType item) {
        ListView menu = view(main, R.id.left_drawer);
        for (int i = 0; i < menu.getCount(); i++)
            if (menu.getItemAtPosition(i) == item) menu.performItemClick(null, i, i);
        idle();
    }

    /**
     * Each call relaunches MainActivity and replaces main, so a test calling this twice drives a
     * new main screen.
     */
    private ProfileOptionsActivity profileOptions() {
        launch();
        drawer(NavigationDrawerType.PERFIL);
        return next(main, ProfileOptionsActivity.class);
    }

    /**
     * The row position is the option's ordinal, and the same number is passed as the item id.
     */
    private static void click(ProfileOptionsActivity options, ProfileOptionType option) {
        ((ListView) view(options, R.id.listView)).performItemClick(null, option.ordinal(), option.ordinal());
    }

    /**
     * Clicks the option, then builds the first started screen of the requested class; started ends
     * up holding its intent.
     */
    private <A extends Activity> A open(ProfileOptionsActivity options, ProfileOptionType option, Class<A> screen) {
        click(options, option);
        return next(options, screen);
    }

    /** The next screen of this class the activity started, built as the system would. */
    private <A extends Activity> A next(Activity from, Class<A> screen) {
        // Intents for other classes started earlier are consumed and skipped. The assertion fails
        // if the queue runs out before an intent for screen appears.
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no " + screen.getSimpleName() + " started", intent);
        } while (!intent.getComponent().getClassName().equals(screen.getName()));
        // Recorded so a test can later call receiveResult on the starting activity with this
        // request intent.
        started = intent;
        // setup() takes the activity through create, start, resume and visible, so the returned
        // screen has its views ready.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Dispatches on the root's runtime type; anything other than an Activity or Dialog is cast to
     * View, so a fragment passed here throws ClassCastException. The unchecked cast to V fails at
     * the caller if the id names another view type.
     */
    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Object root, int id) {
        return (V) (root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id));
    }

    private static void type(Object root, int id, String text) {
        ((EditText) view(root, id)).setText(text);
    }

    private static String text(Object root, int id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /**
     * getButton needs a created dialog, so callers pass dialogs obtained from message(), which
     * returns only ones showing.
     */
    private static void accept(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void click(Object root, int id) {
        view(root, id).performClick();
    }

    private String string(int id) {
        return app.getString(id);
    }

    /**
     * Returns the latest toast even when the current step showed none, so a check can match text
     * left by an earlier step.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs only the tasks already due on the main looper; backend answers are awaited with waitFor
     * instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the adapter is set and holds exactly count rows, then returns the list for
     * further clicks.
     */
    private static ListView plates(Activity profile, final int count) {
        final ListView list = view(profile, R.id.listview);
        waitFor(count + " plates", () -> list.getAdapter() != null && list.getCount() == count);
        return list;
    }

    /**
     * Expects exactly one child in llCards, one per card, so with more cards the condition never
     * holds.
     */
    private static CardBillView billView(BillingActivity billing) {
        final LinearLayout cards = view(billing, R.id.llCards);
        waitFor("the card's billing data", () -> cards.getChildCount() == 1);
        return (CardBillView) cards.getChildAt(0);
    }

    /**
     * Joins the reservation ids in displayed order, for example "7,3" for two rows, which tests
     * compare against expected id strings.
     */
    private static String rows(ListView list) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++)
            ids.append(i > 0 ? "," : "").append(((HistorialResponse) list.getItemAtPosition(i)).getIdParkingsReservations());
        return ids.toString();
    }

    /** A column of the one download the system's download manager holds. */
    @SuppressWarnings("unchecked")
    private static <T> T download(Context context, String column) {
        // Queries every download without filters and reads the first row; with several requests
        // queued the row chosen depends on the manager's order.
        Cursor c = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        // The id column is read as a long and boxed so T can be Long; every other column comes
        // back as a String. A caller expecting another type gets ClassCastException at its
        // assignment.
        return (T) (column.equals(DownloadManager.COLUMN_ID) ? (Object) c.getLong(c.getColumnIndex(column)) : c.getString(c.getColumnIndex(column)));
    }

    /** The message shown now (not a progress dialog), or null. */
    private static AlertDialog message() {
        // Only the latest alert is examined, so an older dialog still showing behind it is not
        // found. A ProgressDialog counts as no message.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    /**
     * Dismissing before reading means a following message() call no longer sees this dialog as
     * showing.
     */
    private static String alertMessage() {
        waitFor("a message", () -> message() != null);
        AlertDialog dialog = message();
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Searches only the direct fragments of a fragment's child manager or of MainActivity's
     * support manager; any other host type fails the cast. Returns the first instance of type, or
     * null when the list is null or holds none.
     */
    @SuppressWarnings("unchecked")
    private static <F> F fragment(Object host, Class<F> type) {
        List<Fragment> fragments = host instanceof Fragment
                ? ((Fragment) host).getChildFragmentManager().getFragments()
                : ((MainActivity) host).getSupportFragmentManager().getFragments();
        if (fragments != null) for (Fragment f : fragments) if (type.isInstance(f)) return (F) f;
        return null;
    }

    /** A one-minute stay at parking 104, paid by the card. */
    private OpenDoorOutResponse stay(String plate, String cardId) {
        // Books parking 104, enters and moves the backend clock by one step before leaving. The
        // card payment type and card id are set on the shared application session just before the
        // exit call, and the exit must report success.
        final ReservasWrapper w = new ReservasWrapper(app);
        assertTrue(call((ApiListener<Boolean> l) -> w.doReserva("104", plate, l)));
        assertTrue(call((ApiListener<OpenDoorInResponse> l) -> w.openInDoor("GNX-PUERTA-104", l)).isCorrect());
        Backend.advanceClock(1);
        Session session = AparcaAndGoApplication.getSession();
        session.setReservationPaymentType(PaymentType.CARD);
        session.setReservationIdCard(cardId);
        OpenDoorOutResponse out = call((ApiListener<OpenDoorOutResponse> l) -> w.openOutDoor("GNX-PUERTA-104", l));
        assertTrue(out.isCorrect());
        return out;
    }
}
