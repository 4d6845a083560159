/*
 * Holds the backend base URL, initialized from a system property when the class loads, and the
 * request timeout in seconds.
 */
package api;

/**
 * Backend settings. The base URL comes from the "garnonex.api.url" setting and ends in '/'.
 */
public class ApiConstants {

	public static String API_URL = System.getProperty("garnonex.api.url", "http://127.0.0.1:18089/");

	/**
	 * Seconds a request may take. Read each time a request is made, so a caller can raise it around
	 * a slow call and set it back afterwards.
	 */
	public static int API_POLICY_TIMEOUT = 30;
}
