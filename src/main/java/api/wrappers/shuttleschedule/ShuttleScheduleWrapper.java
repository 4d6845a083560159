/*
 * Fetches the shuttle timetable for a parking product from the extension API's shuttleschedule
 * endpoint, sending the product id as parking_id. The raw JSON is logged, mapped to
 * ShuttleScheduleResponse and given the product name, then passed to the caller's listener. Both
 * mapping errors and request failures reach listener.onFailed.
 */
package api.wrappers.shuttleschedule;

import android.content.Context;

import api.wrappers.ApiListener;
import api.wrappers.BaseWrapper;
import api.wrappers.long_stay.Product;

import com.garnonex.android.debug.Debugger;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;

/**
 * Wrapper para las llamadas a ShuttleSchedule del Extension API
 */
public class ShuttleScheduleWrapper extends BaseWrapper {

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Contexto de la aplicación
	 */
	public ShuttleScheduleWrapper(Context context) {
		super(context);
	}

	/**
	 * Obtiene el horario del shuttle del parking indicado
	 *
	 * @param product
	 * @param listener
	 */
	public void getInfo(final Product product,
			final ApiListener<ShuttleScheduleResponse> listener) {

		// With a null product no request is made and the listener is never called.
		if (product != null) {

			HashMap<String, String> arguments = new HashMap<String, String>();
			arguments.put("parking_id", product.getIdProduct());

			makeGetRequest(buildExtensionApiEndopoint("shuttleschedule/format/json"),
					arguments, new ApiListener<String>() {

						@Override
						public void onResponse(String response) {

							Debugger.warn(getClass().getName(), response);

							try {
								ShuttleScheduleResponse apiResp = getMapper()
										.readValue(response,
												new TypeReference<ShuttleScheduleResponse>() {
												});

								// This runs before onResponse so that getColumnsNames has its
								// first column.
								apiResp.setProductName(product.getNameProduct());

								listener.onResponse(apiResp);

							} catch (Exception e1) {
								listener.onFailed(e1.getMessage(), e1);
							}
						}

						@Override
						public void onFailed(String exceptionMessage,
								Throwable reason) {
							listener.onFailed(exceptionMessage, reason);
						}
					});
		}
	}

}
