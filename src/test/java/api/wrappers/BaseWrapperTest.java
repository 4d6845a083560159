/*
 * Checks that a POST made through the base wrapper leaves out arguments whose value is null.
 * Before each test, an in-process HTTP server on a free loopback port echoes back the raw query
 * and body of each request. The test then polls the Robolectric main looper until the listener
 * stores that echo in the received field, and the server is stopped afterwards.
 */
package api.wrappers;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseWrapperTest {

    private HttpServer server;
    private String url;
    private String received;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
                // Both the query and the body are echoed so the test can see whether any argument
                // went into the URL. A request with no query shows "query=null".
                byte[] answer = ("query=" + exchange.getRequestURI().getRawQuery() + " body=" + body.toString("UTF-8")).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        // The handler serves every path under "/", so the path only has to look like a real
        // endpoint.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/licenseplate/format/json";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once and frees the port.
        server.stop(0);
    }

    @Test
    public void nullArgumentsAreLeftOut() throws Exception {
        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("enduser_id", null);
        arguments.put("licenseplate", "1234 BCD");

        // An anonymous subclass gives the test a way to call makePostRequest with a listener that
        // records the reply.
        new BaseWrapper(RuntimeEnvironment.getApplication()) {
            void send(HashMap<String, String> arguments) {
                makePostRequest(url, arguments, new ApiListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        received = response;
                    }

                    @Override
                    public void onFailed(String exceptionMessage, Throwable reason) {
                        // A failure callback becomes an AssertionError instead of quietly leaving
                        // received null.
                        throw new AssertionError(exceptionMessage, reason);
                    }
                });
            }
        }.send(arguments);
        // Polls up to 500 times with 10 ms sleeps, about five seconds. Each round idles the main
        // looper so that callbacks posted to it can run.
        for (int i = 0; i < 500 && received == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // There must be no query string, and only the non-null argument may appear in the
        // form-encoded body, with its space encoded as "+".
        assertEquals("query=null body=licenseplate=1234+BCD", received);
    }
}
