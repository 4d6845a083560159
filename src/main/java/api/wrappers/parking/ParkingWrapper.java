/*
 * Fetches the parking list from the server and stores it in the shared session instead of handing
 * it to the caller. getParkings builds query arguments from the stored user and the session's
 * latitude and longitude, then issues a GET. It parses the JSON array into ParkingsResponse
 * objects and puts them in the session. On success the listener only hears true, so callers read
 * the list from the session afterwards. Every failure path reports to Crashlytics before passing
 * the message and cause on.
 */
package api.wrappers.parking;

import android.content.Context;

import api.wrappers.ApiListener;
import api.wrappers.BaseWrapper;

import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.debug.Debugger;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;

public class ParkingWrapper extends BaseWrapper {
    private AppPreferences preferences;

    public ParkingWrapper(Context context) {
        super(context);
        preferences = new AppPreferences(context);
    }

    public void getParkings(final ApiListener<Boolean> listener) {
        final HashMap<String, String> arguments = new HashMap<>();

        // enduser_id is sent only when a user is stored; without one the request carries only the
        // position the session holds, from which the server answers each parking's distance.
        if (preferences.getUser() != null) {
            arguments.put("enduser_id", preferences.getUser().getId_enduser());
        }
        arguments.put("lat", String.valueOf(getSession().getMyLat()));
        arguments.put("lng", String.valueOf(getSession().getMyLng()));

        Debugger.warn(getClass().getName(), "Calling parkings service!");
        makeGetRequest(buildExtensionApiEndopoint("parkings/format/json"), arguments, new ApiListener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        // The body must be a JSON array; a JSON object or malformed text throws
                        // here and ends in onFailed with the parser's message.
                        List<ParkingsResponse> apiResp = getMapper().readValue(response, new TypeReference<List<ParkingsResponse>>() {
                        });
                        // A body of literal null parses to null: the session keeps whatever list
                        // it had, yet the listener still gets true.
                        if (apiResp != null) {
                            getSession().setParkings(apiResp);
                            Debugger.warn("PARKING", "SIZE: " + apiResp.size());
                        }
                        listener.onResponse(true);

                    } else {
                        Crashlytics.logException(new Throwable("No response received"));
                        listener.onFailed("No response received", new Exception("No response received"));
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    listener.onFailed(ex.getMessage(), ex);
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Crashlytics.logException(reason);
                listener.onFailed(exceptionMessage, reason);
            }
        });
    }

}
