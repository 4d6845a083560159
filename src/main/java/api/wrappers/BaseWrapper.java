/*
 * Runs form-encoded HTTP requests for subclasses and returns each raw body through an ApiListener.
 * makeRequest builds the URL and body, records a Call in this wrapper's pending list and hands it
 * to a thread pool shared by all wrappers. The Call connects and reads on a worker thread, then
 * posts its result to the main thread. There the Call leaves the list and reaches its listener,
 * unless cancelPendingRequests ran first.
 */
package api.wrappers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import api.ApiConstants;
import api.singletons.Session;

import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.configuration.AppPreferences;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Base of the backend wrappers. Each request runs over HTTP on a background thread and its
 * listener is called on the main thread with the body as the server sent it. Methods are numbered
 * 0 GET, 1 POST, 2 PUT, 3 DELETE; arguments are form-encoded, in the body for POST and PUT and in
 * the query string otherwise, and null values are left out.
 */
public abstract class BaseWrapper {

	private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "api-request");
			t.setDaemon(true);
			return t;
		}
	});

	protected Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Calls made by this wrapper that have not been delivered yet. Every access locks the list.
	 * Entries leave one at a time on delivery, or all at once on cancel.
	 */
	private final List<Call> pending = new ArrayList<Call>();

	public BaseWrapper(Context context) {
		this.context = context;
	}

	protected String buildExtensionApiEndopoint(String path) {
		return ApiConstants.API_URL + path;
	}

	protected ObjectMapper getMapper() {
		return MAPPER;
	}

	protected String getUserID() {
		return new AppPreferences(context).getUser().getId_enduser();
	}

	protected Session getSession() {
		return AparcaAndGoApplication.getSession();
	}

	protected void makeGetRequest(String url, Map<String, String> arguments, ApiListener<String> listener) {
		makeRequest(0, url, arguments, listener);
	}

	protected void makePostRequest(String url, Map<String, String> arguments, ApiListener<String> listener) {
		makeRequest(1, url, arguments, listener);
	}

	protected void makeDeleteRequest(String url, Map<String, String> arguments, ApiListener<String> listener) {
		makeRequest(3, url, arguments, listener);
	}

	protected void makeRequest(int method, String url, Map<String, String> arguments, ApiListener<String> listener) {
		String form = encode(arguments);
		// For example, GET with {q: "a b"} on x?p=1 becomes x?p=1&q=a+b. POST keeps the URL as it
		// is and sends q=a+b as the body.
		boolean inBody = method == 1 || method == 2;
		if (!inBody && form.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + form;
		}
		// method indexes METHODS, so a value outside 0 to 3 throws before anything is queued. The
		// timeout is read now: 30 seconds becomes 30000 ms for both connecting and reading, and a
		// later change to the setting does not affect this call.
		Call call = new Call(METHODS[method], url, inBody ? form : null, ApiConstants.API_POLICY_TIMEOUT * 1000, listener);
		synchronized (pending) {
			pending.add(call);
		}
		EXECUTOR.execute(call);
	}

	/**
	 * The requests still running are dropped: their listeners are never called.
	 */
	public void cancelPendingRequests() {
		synchronized (pending) {
			for (Call call : pending) {
				// cancel marks the call and disconnects any open connection, which can interrupt a
				// blocked read. Whatever result follows is then dropped on the main thread.
				call.cancel();
			}
			pending.clear();
		}
	}

	private static String encode(Map<String, String> arguments) {
		StringBuilder sb = new StringBuilder();
		if (arguments == null) return "";
		try {
			for (Map.Entry<String, String> e : arguments.entrySet()) {
				// Null keys are dropped as well as null values. The pairs follow the map's
				// iteration order, so a LinkedHashMap keeps insertion order.
				if (e.getKey() == null || e.getValue() == null) continue;
				if (sb.length() > 0) sb.append('&');
				// URLEncoder writes a space as '+' and reserved characters as %XX; for example,
				// c&d becomes c%26d.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private class Call implements Runnable {
		private final String method;
		private final String url;
		private final String form;
		private final int timeout;
		private final ApiListener<String> listener;
		/**
		 * Both are volatile because cancel runs on a different thread from run. The worker
		 * publishes the connection, and the flag is read by both the worker and the main thread.
		 */
		private volatile boolean cancelled;
		private volatile HttpURLConnection connection;

		Call(String method, String url, String form, int timeout, ApiListener<String> listener) {
			this.method = method;
			this.url = url;
			this.form = form;
			this.timeout = timeout;
			this.listener = listener;
		}

		void cancel() {
			cancelled = true;
			HttpURLConnection c = connection;
			if (c != null) c.disconnect();
		}

		@Override
		public void run() {
			String body = null;
			Exception error = null;
			HttpURLConnection c = null;
			try {
				c = (HttpURLConnection) new URL(url).openConnection();
				connection = c;
				// A cancel that came before the connection was published had nothing to
				// disconnect, so the flag is checked here. Returning skips the post, and finally
				// still disconnects.
				if (cancelled) return;
				c.setRequestMethod(method);
				c.setConnectTimeout(timeout);
				c.setReadTimeout(timeout);
				c.setUseCaches(false);
				if (form != null) {
					byte[] bytes = form.getBytes("UTF-8");
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					c.setFixedLengthStreamingMode(bytes.length);
					OutputStream out = c.getOutputStream();
					out.write(bytes);
					out.close();
				}
				int code = c.getResponseCode();
				if (code >= 200 && code < 300) {
					body = read(c.getInputStream(), c.getContentType());
				} else {
					// A status outside 2xx becomes a failure whose message names the code, method
					// and URL. The error body is not read.
					error = new IOException("HTTP " + code + " " + method + " " + url);
				}
			} catch (Exception e) {
				error = e;
			} finally {
				if (c != null) c.disconnect();
			}
			final String response = body;
			final Exception failure = error;
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked on the main thread, so a cancel issued after the worker finished
					// still stops delivery.
					if (cancelled) return;
					synchronized (pending) {
						pending.remove(Call.this);
					}
					if (failure == null) {
						listener.onResponse(response);
					} else {
						// getMessage can be null for some exceptions, so toString gives the
						// listener a non-null text.
						listener.onFailed(failure.getMessage() != null ? failure.getMessage() : failure.toString(), failure);
					}
				}
			});
		}

		private String read(InputStream in, String contentType) throws IOException {
			String charset = "UTF-8";
			if (contentType != null) {
				for (String part : contentType.split(";")) {
					part = part.trim();
					// For example, text/html; charset="ISO-8859-1" yields ISO-8859-1. An unknown
					// charset name makes new String throw UnsupportedEncodingException, which run
					// reports as a failure.
					if (part.toLowerCase().startsWith("charset=")) charset = part.substring(8).replace("\"", "");
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			try {
				while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
			} finally {
				in.close();
			}
			return new String(out.toByteArray(), charset);
		}
	}
}
