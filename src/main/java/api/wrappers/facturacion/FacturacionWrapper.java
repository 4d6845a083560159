/*
 * Client calls for the invoice data tied to the current user, both made against the same
 * "invoicedata/format/json" extension endpoint. getData sends a GET and turns the JSON array reply
 * into FacturacionResponse objects. setData sends a POST with the values from a Facturacion and
 * turns the reply into a success flag. Both callbacks handle a null body, a parse error and a
 * transport failure by calling the caller's onFailed, so the caller's listener gets exactly one
 * callback per request.
 */
package api.wrappers.facturacion;

import android.content.Context;

import api.wrappers.ApiListener;
import api.wrappers.BaseWrapper;
import api.wrappers.responses.BasicApiResponse;

import com.garnonex.android.debug.Debugger;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;

public class FacturacionWrapper extends BaseWrapper {

    public FacturacionWrapper(Context context) {
        super(context);
    }

    /**
     * Only enduser_id, taken from getUserID, is sent, so the rows returned are whatever the server
     * holds for the current user.
     */
    public void getData(final ApiListener<List<FacturacionResponse>> listener) {
        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("enduser_id", getUserID());

        makeGetRequest(buildExtensionApiEndopoint("invoicedata/format/json"), arguments, new ApiListener<String>() {
            @Override
            public void onResponse(String response) {
                Debugger.warn(getClass().getName(), response);
                try {
                    if (response != null) {

                        // The server can reply with a bare JSON empty string, which would not
                        // parse as a list, so it is treated as "no invoice data" and the listener
                        // gets a null list rather than an error; callers must null-check the
                        // result.
                        if (!response.equals("\"\"")) {
                            List<FacturacionResponse> apiResp = getMapper().readValue(response, new TypeReference<List<FacturacionResponse>>() {});
                            listener.onResponse(apiResp);
                        } else {
                            listener.onResponse(null);
                        }
                    } else {
                        listener.onFailed("No response received", new Exception("No response received"));
                    }
                } catch (Exception ex) {
                    listener.onFailed(ex.getMessage(), ex);
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                listener.onFailed(exceptionMessage, reason);
            }
        });
    }

    /**
     * The four Facturacion getters are put into the arguments unchanged; the result is true only
     * when the reply parses and its isCorrect flag is set.
     */
    public void setData(Facturacion facturacion, final ApiListener<Boolean> listener) {
        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("enduser_id", getUserID());
        arguments.put("card_id", facturacion.getCardId());
        arguments.put("name", facturacion.getName());
        arguments.put("vat", facturacion.getVat());
        arguments.put("address", facturacion.getAddress());

        makePostRequest(buildExtensionApiEndopoint("invoicedata/format/json"), arguments, new ApiListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {

                        // The parse runs inside the try, so a body that is not a BasicApiResponse
                        // goes to onFailed through the catch below rather than becoming false.
                        BasicApiResponse apiResp = getMapper().readValue(response, new TypeReference<BasicApiResponse>() {});

                        // Jackson returns null when the body is the JSON literal null; that case
                        // counts as a rejected save (false), not a failure.
                        if (apiResp != null) {
                            if (apiResp.isCorrect()) {
                                listener.onResponse(true);
                            } else {
                                listener.onResponse(false);
                            }
                        } else {
                            listener.onResponse(false);
                        }

                    } else {
                        listener.onFailed("No response received", new Exception("No response received"));
                    }
                } catch (Exception ex) {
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
