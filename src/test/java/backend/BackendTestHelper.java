// Test helper: starts the backend replacement (stubs/server) once and waits for the app's wrapper callbacks.
package backend;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import api.wrappers.ApiListener;
import api.wrappers.arguments.Card;
import api.wrappers.arguments.User;
import api.wrappers.card.CardWrapper;
import api.wrappers.enums.CardType;
import api.wrappers.enums.LoginResponseType;
import api.wrappers.enums.RegisterResponseType;
import api.wrappers.user.UserWrapper;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Static helpers for tests that drive the app's API wrappers against a local backend. They start
 * the backend, make raw requests to it, and block until a wrapper's listener answers.
 */
public final class BackendTestHelper {

    /**
     * A wrapper call that takes the listener it must answer, so run can pass in its own Result.
     */
    public interface Call<T> {
        void run(ApiListener<T> listener);
    }

    /**
     * Records one answer, and done tells run to stop waiting. failure is set through
     * String.valueOf, so after onFailed it is never null, and a null message becomes "null".
     */
    public static final class Result<T> implements ApiListener<T> {
        public T value;
        public String failure;
        boolean done;

        @Override
        public void onResponse(T response) {
            value = response;
            done = true;
        }

        @Override
        public void onFailed(String exceptionMessage, Throwable reason) {
            failure = String.valueOf(exceptionMessage);
            done = true;
        }
    }

    private BackendTestHelper() {
    }

    /**
     * The base URL can be set with the system property; start launches the backend on that URL's
     * port.
     */
    private static final String API_URL = System.getProperty("garnonex.api.url", "http://127.0.0.1:18089/");

    public static void start() {
        try {
            // An IOException from starting the backend fails the test.
            Backend.start(URI.create(API_URL).getPort());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A request straight to the backend, as the user's other devices would make it; its body. */
    public static String request(String method, String path, String... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        // kv holds key and value pairs, and an odd count throws on the last key. Values are
        // URL-encoded and keys are not, so ("plate", "1234 BCD") gives "plate=1234+BCD".
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        boolean post = method.equals("POST");
        String url = API_URL + path + "/format/json";
        // Methods other than POST send the pairs as a query string, while POST sends them as the
        // body.
        HttpURLConnection c = (HttpURLConnection) new URL(post ? url : url + "?" + body).openConnection();
        c.setRequestMethod(method);
        if (post) {
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
        }
        // HttpURLConnection throws an IOException here for an error status, and it reaches the
        // caller.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toString("UTF-8");
    }

    /** Runs the call and idles the main looper until its listener is called (a shown dialog is dismissed). */
    public static <T> Result<T> run(Call<T> call) {
        Result<T> result = new Result<>();
        call.run(result);
        // The 20-second limit is checked every round, so a call that never answers fails the test
        // instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!result.done) {
            shadowOf(Looper.getMainLooper()).idle();
            // The latest shown dialog is dismissed each round, so a dialog opened during the call
            // does not stay open.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            assertTrue("no answer from the backend", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }

    /** The value the call answers; a failure fails the test. */
    public static <T> T call(Call<T> call) {
        Result<T> result = run(call);
        // failure is non-null only after onFailed, so a null value with no failure is returned as
        // is.
        if (result.failure != null) throw new AssertionError("failed: " + result.failure);
        return result.value;
    }

    /** Registers, validates and logs in a new user with one plate. */
    public static void newUser(Context c, String email, String phone, String invitation, String plate) {
        register(c, email, phone, invitation);
        final UserWrapper w = new UserWrapper(c);
        // The password must match the one that register sets.
        assertEquals(LoginResponseType.OK, call((ApiListener<LoginResponseType> l) -> w.login(email, "secreta1", l)));
        assertTrue(call((ApiListener<Boolean> l) -> w.addMatricula(plate, l)));
    }

    /** Registers and validates a user (password "secreta1"), who stays logged out. */
    public static void register(Context c, String email, String phone, String invitation) {
        // Every registration calls start, so tests need not start the backend themselves.
        start();
        final UserWrapper w = new UserWrapper(c);
        final User u = new User();
        u.setName("Marta");
        u.setSurname("Puig");
        u.setEmail(email);
        u.setPassword("secreta1");
        u.setPhone(phone);
        u.setZipCode("08001");
        u.setInvitationCode(invitation);
        assertEquals(RegisterResponseType.USER_NOT_VALIDATED, call((ApiListener<RegisterResponseType> l) -> w.register(u, l)));
        // The validation code is taken from the backend for this email.
        assertTrue(call((ApiListener<Boolean> l) -> w.validateUser(Backend.issuedCode(email), l)));
    }

    /** Adds a card through both steps; the id the payment step answers, or the failure message. */
    public static Result<String> addCard(Context c, String number) {
        final Card card = new Card();
        card.setCardType(CardType.PARTICULAR);
        card.setNumber(number);
        card.setCVV("123");
        card.setExpirationMonth("12");
        card.setExpirationYear("2030");
        card.setTemporal(false);
        final CardWrapper w = new CardWrapper(c);
        // Uses run rather than call, so a refused card hands its failure message back to the test
        // instead of failing it.
        return run((ApiListener<String> l) -> w.addCard(card, l));
    }
}
