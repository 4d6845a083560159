/*
 * Fetches the current user's invoices with a GET request keyed by enduser_id and passes the parsed
 * list to the caller's listener. A null reply, a parse error or a failed request all reach
 * listener.onFailed. onResponse receives whatever the mapper built from the reply.
 */
package api.wrappers.customerinvoices;

import android.content.Context;

import api.wrappers.ApiListener;
import api.wrappers.BaseWrapper;

import com.garnonex.android.debug.Debugger;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;

public class CustomerInvoicesWrapper extends BaseWrapper {

	public CustomerInvoicesWrapper(Context c) {
		super(c);
	}
	
	public void getCustomerInvoices(final ApiListener<List<CustomerInvoice> > listener) {

		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("enduser_id",getUserID());

        Debugger.warn(this.getClass().getName(), "Calling getCustomerInvoices()...");

		makeGetRequest(buildExtensionApiEndopoint("customerinvoices/format/json"), arguments, new ApiListener<String>() {
			@Override
			public void onResponse(String responseStr) {
				try {
					if (responseStr != null) {

                       // The raw reply is logged before parsing, so it appears in the log even
                       // when parsing fails.
                       Debugger.warn(getClass().getName(), responseStr);

						// Parse failures throw here and are caught below, so the listener is
						// called exactly once on each path.
						List<CustomerInvoice> apiResp = getMapper().readValue(responseStr, new TypeReference<List<CustomerInvoice>>() {});
						listener.onResponse(apiResp);

					} else
						listener.onFailed("No response received", new Exception("No response received"));
				} catch (Exception ex) {
					listener.onFailed(ex.getMessage(), ex);
				}
			}

			@Override
			public void onFailed(String exceptionMessage, Throwable exception) {
				listener.onFailed(exceptionMessage, exception);
			}
		});
	}

}
