/*
 * Client call that fetches the current user's parking reservation history from the
 * "reservations/format/json" extension endpoint via GET. The JSON array reply is parsed into
 * HistorialResponse rows and handed to the caller's listener. Any transport failure from the base
 * request is passed on unchanged.
 */
package api.wrappers.historial;

import android.content.Context;

import api.wrappers.ApiListener;
import api.wrappers.BaseWrapper;

import com.garnonex.android.debug.Debugger;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;

public class HistorialWrapper extends BaseWrapper {

    public HistorialWrapper(Context context) {
        super(context);
    }

    /**
     * Loads the current user's reservation history. A null body, or one that doesn't parse as a
     * list of rows, goes to onFailed. There is no empty-string special case here, unlike
     * FacturacionWrapper.getData.
     */
    public void getHistorial(final ApiListener<List<HistorialResponse>> listener) {
        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("enduser_id", getUserID());
        Debugger.warn(getClass().getName(), "Calling getHistorial()...");
        // The only argument is enduser_id from getUserID; the anonymous listener runs when the
        // base request completes and calls the caller's listener exactly once.
        makeGetRequest(buildExtensionApiEndopoint("reservations/format/json"), arguments, new ApiListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        Debugger.warn(getClass().getName(), response);
                        // Unknown keys in each row are dropped because HistorialResponse ignores
                        // them, so only a body that is not a JSON array of objects, or a value of
                        // the wrong type for a field, makes this throw.
                        List<HistorialResponse> apiResp = getMapper().readValue(response, new TypeReference<List<HistorialResponse>>() {});
                        listener.onResponse(apiResp);
                    } else {
                        listener.onFailed("No response received", new Exception("No response received"));
                    }
                } catch (Exception ex) {
                    // The exception's own message is passed on, which for some parse errors can be
                    // null; the exception itself is always passed as the reason.
                    listener.onFailed(ex.getMessage(), ex);
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                listener.onFailed(exceptionMessage, reason);
            }
        });
    }
}
