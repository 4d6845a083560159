/*
 * Registers and unregisters the device's push token with the server on one endpoint, using POST to
 * add it and DELETE to remove it. Registration sends the user id, a fixed os value, the token and
 * the device id from preferences, and reports true to the caller whatever the body says.
 * Unregistration takes no listener: on success it clears the stored push properties, and on
 * failure it only logs, leaving them in place.
 */
package api.wrappers.push.notifications;

import android.content.Context;

import api.wrappers.ApiListener;
import api.wrappers.BaseWrapper;

import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.debug.Debugger;

import java.util.HashMap;

public class PushNotificationsWrapper extends BaseWrapper {

    public PushNotificationsWrapper(Context context) {
        super(context);
    }

    public void registerToken(String token, final ApiListener<Boolean> listener) {
        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("enduser_id", getUserID());
        arguments.put("os", "1");
        arguments.put("token", token);
        arguments.put("mobile_id", new AppPreferences(context).getDeviceID());

        Debugger.warn(getClass().getName(), "Calling registerToken()");
        makePostRequest(buildExtensionApiEndopoint("pushtoken/format/json"), arguments, new ApiListener<String>() {

            @Override
            public void onResponse(String response) {
                // Inside the anonymous listener, getClass() names the anonymous listener class,
                // not PushNotificationsWrapper, so the log tag differs from the one used before
                // the call.
                Debugger.warn(getClass().getName(), "registerToken: " + response);
                listener.onResponse(true);
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                listener.onFailed(exceptionMessage, reason);
            }
        });
    }

    public void unRegisterToken(String token) {
        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("enduser_id", getUserID());
        arguments.put("os", "1");
        // Unlike registration, no mobile_id is sent.
        arguments.put("token", token);

        Debugger.warn(getClass().getName(), "Calling unRegisterToken()");
        makeDeleteRequest(buildExtensionApiEndopoint("pushtoken/format/json"), arguments, new ApiListener<String>() {

            @Override
            public void onResponse(String response) {
                Debugger.warn(getClass().getName(), "unRegisterToken: " + response);
                new AppPreferences(context).removePushNotificationsProperties();

            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Debugger.error("DEBUG", exceptionMessage, reason);
            }
        });
    }

}
