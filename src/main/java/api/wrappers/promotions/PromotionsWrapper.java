package api.wrappers.promotions;

import android.content.Context;

import api.wrappers.ApiListener;
import api.wrappers.BaseWrapper;

import com.garnonex.android.debug.Debugger;

import java.util.HashMap;

public class PromotionsWrapper extends BaseWrapper {

    public PromotionsWrapper(Context context) {
        super(context);
    }

    /**
     * Uses its own path on the API base, not an extension endpoint. Nothing is returned to the caller,
     * the response is only logged, and failures are dropped.
     */
    public void sendEmail(String email) {
        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("email", email);
        // 0: GET request
        makeRequest(0, api.ApiConstants.API_URL + "promotions/index/", arguments, new ApiListener<String>() {

            @Override
            public void onResponse(String response) {
                Debugger.debug("PromotionsWrapper", response);
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
            }
        });
    }
}
