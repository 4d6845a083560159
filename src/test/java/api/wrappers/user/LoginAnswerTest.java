/*
 * Checks how the user wrapper reads login answers given as an object or a list, and which user it
 * stores. It also checks that an error answer to a phone update reports false. Each test sets the
 * text the local server returns and then runs the wrapper through the helper's call, which waits
 * for the listener. The API base URL is a static field: it is pointed at the local server before
 * each test and restored afterwards, so other tests see the original value.
 */
package api.wrappers.user;

import com.garnonex.android.configuration.AppPreferences;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import api.ApiConstants;
import api.wrappers.ApiListener;
import api.wrappers.enums.LoginResponseType;

import static backend.BackendTestHelper.call;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginAnswerTest {

    private HttpServer server;
    private String answer;
    private String apiUrl;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // answer is read when each request arrives, so a test may change it between calls.
                byte[] body = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // The old value is kept so stopServer can put it back.
        apiUrl = ApiConstants.API_URL;
        ApiConstants.API_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        ApiConstants.API_URL = apiUrl;
        server.stop(0);
    }

    private LoginResponseType login() {
        // call returns the listener's value and fails the test on a failure callback.
        return call((ApiListener<LoginResponseType> l) -> new UserWrapper(RuntimeEnvironment.getApplication()).login("ana@example.org", "secreto", l));
    }

    private String storedUserId() {
        return new AppPreferences(RuntimeEnvironment.getApplication()).getUser().getId_enduser();
    }

    @Test
    public void objectAnswerGivesItsTypeAndStoresTheUser() throws Exception {
        // The unknown "extra" field must not stop the answer from being read.
        answer = "{\"id_enduser\":\"7\",\"error\":\"USERNOTVALIDATED\",\"extra\":1}";

        assertEquals(LoginResponseType.USER_NOT_VALIDATED, login());
        assertEquals("7", storedUserId());
    }

    @Test
    public void listAnswerStoresTheFirstUserAndTellsPendingRegistration() throws Exception {
        // The lower-case error text in the first element must map to PENDING_REGISTRATION. Only
        // the first element is stored as the user.
        answer = "[{\"id_enduser\":\"8\",\"error\":\"pendingregistration\"},{\"id_enduser\":\"9\"}]";

        assertEquals(LoginResponseType.PENDING_REGISTRATION, login());
        assertEquals("8", storedUserId());
    }

    @Test
    public void emptyListAnswerIsAnError() throws Exception {
        // A list with no user must give ERROR rather than fail.
        answer = "[]";

        assertEquals(LoginResponseType.ERROR, login());
    }

    @Test
    public void phoneUpdateAnsweredWithAnErrorIsNotTakenAsDone() throws Exception {
        answer = "{\"id_enduser\":\"7\",\"email\":\"ana@example.org\",\"validated\":1}";
        // Logs in first so that a user is stored before the phone update is tried.
        login();
        answer = "{\"error\":\"ERROR\"}";
        // An answer holding only an error field must give FALSE.
        assertEquals(Boolean.FALSE, call((ApiListener<Boolean> l) -> new UserWrapper(RuntimeEnvironment.getApplication()).updatePhone("611000099", l)));
    }
}
