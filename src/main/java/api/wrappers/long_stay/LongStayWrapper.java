/*
 * Sends the long-stay parking requests to the extension API and turns their JSON replies into
 * results for the caller's listener. Most methods build a map of string arguments, largely from
 * the stored user in preferences, and issue one GET, POST or DELETE. In the callback they parse
 * the body with the shared mapper, send a null body or any parse exception to onFailed, and pass
 * transport failures through unchanged. Parking lists go into the session and reservations into
 * the local database, so later screens read them from there. The two door-opening calls raise the
 * shared static request timeout and put it back when their callback runs.
 */
package api.wrappers.long_stay;

import android.content.Context;

import api.ApiConstants;
import api.singletons.Session;
import api.wrappers.ApiListener;
import api.wrappers.BaseWrapper;
import api.wrappers.arguments.Card;
import api.wrappers.card.CardWrapper;
import api.wrappers.reserva.OpenDoorInResponse;
import api.wrappers.reserva.OpenDoorOutResponse;
import api.wrappers.responses.BasicApiResponse;
import api.wrappers.user.LoginResponse;

import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.ddbb.DatabaseHelper;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.enums.PaymentType;
import com.garnonex.android.utils.Utils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LongStayWrapper extends BaseWrapper{
	/**
	 * Read on every call for the logged-in user; getUser() must return a user, since its fields
	 * are read without a null check.
	 */
	private AppPreferences preferences;
	
	
	public LongStayWrapper(Context context){
		super(context);
		preferences = new AppPreferences(context);
	}
	
	
	/**
	 * Reports true once the parking list, with each active product's tariffs filled in, is stored
	 * in the session; the body is parsed twice, once by Jackson into objects and once as raw JSON
	 * for the tariffs.
	 */
	public void getParkingsAndServices(final ApiListener<Boolean> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("enduser_id", preferences.getUser().getId_enduser());
		
		Debugger.warn(getClass().getName(), "getParkingsAndServices!");
		
		makeGetRequest(buildExtensionApiEndopoint("parkingsag/format/json"), arguments, new ApiListener<String>() {
			
			@Override
			public void onResponse(String response) {
				try {
					if(response != null){
						List<ParkingLongStayResponse> apiResp = getMapper().readValue(response, new TypeReference<List<ParkingLongStayResponse>>(){});
						Debugger.warn(getClass().getName(), "getParkingsAndServices - SIZE: " + apiResp.size());
						
						// Index i of this raw array is taken to match index i of apiResp, since
						// both come from the same array in the same order.
						JSONArray parkingsJson = new JSONArray(response);
						
						//Las tarifas se leen a mano del campo "text2" de cada producto
						for(int i = 0; i < apiResp.size(); i++){
							ParkingLongStayResponse parkingLongStayResponse = apiResp.get(i);
							JSONObject parkingJson = parkingsJson.getJSONObject(i);
							JSONArray productsJson = new JSONArray(parkingJson.getString("products"));
							
							// getProducts() returns only active products while the raw array holds
							// all of them, so raw walks the raw array and skips entries whose
							// active is not the string "1". Example: raw active flags 1, 0, 1 give
							// j=0 to raw 0, then raw 1 is skipped and j=1 maps to raw 2.
							// getProducts() builds a new list on each call, and it is called on
							// each pass.
							for(int j = 0, raw = 0; j < parkingLongStayResponse.getProducts().size(); j++, raw++){
								Product product = parkingLongStayResponse.getProducts().get(j);
								while(!"1".equals(productsJson.getJSONObject(raw).optString("active"))) raw++;
								JSONObject productJson = productsJson.getJSONObject(raw);
								// text2 holds a JSON array encoded as a string, so it is parsed
								// again; each element needs both Importe and DiasEstancia, or
								// getString throws and the whole call fails.
								JSONArray tarifasJson = new JSONArray(productJson.getString("text2"));
								
								List<ParkingLongStayResponse.Tarifa> tarifas = product.getTarifas();
								for(int k = 0; k < tarifasJson.length(); k++){
									JSONObject tarifaJson = tarifasJson.getJSONObject(k);
									String importe	= tarifaJson.getString("Importe");
									String dias 	= tarifaJson.getString("DiasEstancia");
									tarifas.add(new ParkingLongStayResponse.Tarifa(dias, importe));
								}
							}
						}
						
						
						// The session is updated only after every parking's tariffs are read; any
						// exception above leaves the previous session list in place and reports
						// onFailed.
						getSession().setParkingsLongStay(apiResp);
						listener.onResponse(true);
					}
					else
						listener.onFailed("No response received", new Exception("No response received"));
				}
				catch (Exception ex) {
					listener.onFailed(ex.getMessage(), ex);
				}
			}
			
			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				listener.onFailed(exceptionMessage, reason);
			}
		});
	}
	
	
	@SuppressWarnings("unchecked")
	public void getPriceAndAvailability(String idParking, String iniDate, String endDate, String idProduct, String promotion, final ApiListener<ParkingPriceAndAvailabilityResponse> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("parking_id", 	idParking);
		arguments.put("inidate", 		iniDate);
		arguments.put("enddate", 		endDate);
		arguments.put("id_wash", 		"0");
		arguments.put("id_product", 	idProduct);
		arguments.put("promotion", 		promotion);
		
		Debugger.warn(getClass().getName(), "getPriceAndAvailability!");
		
		makeGetRequest(buildExtensionApiEndopoint("priceag/format/json"), arguments, new ApiListener<String>() {
			
			@Override
			public void onResponse(String response) {
				Debugger.warn(getClass().getName(), response);
				
				try {
					if(response != null){
						ParkingPriceAndAvailabilityResponse apiResp = getMapper().readValue(response, new TypeReference<ParkingPriceAndAvailabilityResponse>(){});
						listener.onResponse(apiResp);
					}
					else
						listener.onFailed("No response received", new Exception("No response received"));
				}
				catch (Exception ex) {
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
	 * Combines the caller's reservation details with the stored user's ids, name, phone and email;
	 * peopleIn and peopleOut must not be null, since isEmpty() is called on them.
	 */
	public void doReserve(String parkingID, String licensePlate, String iniDate, String endDate, String washID, String terminalInID, String terminalOutID, String peopleIn, String peopleOut, String productID, String promotion, String ship, final ApiListener<DoReserveLongStayResponse> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		LoginResponse user = preferences.getUser();
		
		arguments.put("parking_id", parkingID);
		arguments.put("enduser_id", user.getId_enduser());
		arguments.put("id_useraparca", user.getId_aparca());
		arguments.put("licenseplate", licensePlate);
		arguments.put("inidate", iniDate);
		arguments.put("enddate", endDate);
		arguments.put("id_wash", washID);
		arguments.put("id_terminalin", terminalInID);
		arguments.put("id_terminalout", terminalOutID);
		
		//Si no se ha indicado el numero de personas, se envia 1
		arguments.put("peoplein", 	peopleIn.isEmpty() 	? "1" : peopleIn);
		arguments.put("peopleout", 	peopleOut.isEmpty() ? "1" : peopleOut);
		
		// Driver is the name and surname joined by one space, e.g. name A and surname B give "A
		// B".
		arguments.put("driver", user.getName() + " " + user.getSurname());
		arguments.put("phone", user.getPhone());
		arguments.put("email", user.getEmail());
		arguments.put("id_product", productID);
		arguments.put("promotion", promotion);
		arguments.put("ship", ship);
		
		
		makePostRequest(buildExtensionApiEndopoint("reservationag/format/json"), arguments, new ApiListener<String>() {
			
			@Override
			public void onResponse(String response) {
				Debugger.warn(getClass().getName(), response);
				
				try {
					if(response != null){
						DoReserveLongStayResponse apiResp = getMapper().readValue(response, new TypeReference<DoReserveLongStayResponse>(){});
						
						// The event is sent whenever the reply parses, whatever its isOK() value;
						// the caller decides success from the returned object.
						Utils.sendEvent(context, "RESERVATION_VIAJEROS");
						
						listener.onResponse(apiResp);
					}
					else
						listener.onFailed("No response received", new Exception("No response received"));
				}
				catch (Exception ex) {
					listener.onFailed(ex.getMessage(), ex);
				}
				
			}
			
			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				listener.onFailed(exceptionMessage, reason);
			}
		});
		
	}
	
	
	@SuppressWarnings("unchecked")
	public void getReservations(final ApiListener<Boolean> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		LoginResponse user = preferences.getUser();
		
		arguments.put("id_useraparca", user.getId_aparca());
		arguments.put("enduser_id", user.getId_enduser());
		
		Debugger.warn(getClass().getName(), "getReservations!");
		
		makeGetRequest(buildExtensionApiEndopoint("reservationsag/format/json"), arguments, new ApiListener<String>() {
			
			@Override
			public void onResponse(String response) {
				try {
					if(response != null){
						List<ReservationsResponse> apiResp = getMapper().readValue(response, new TypeReference<List<ReservationsResponse>>(){});
						
						Debugger.warn(getClass().getName(), "getReservations! SIZE: " + apiResp.size());
						
						RuntimeExceptionDao<ReservationsResponse, String> dao = DatabaseHelper.getHelper().getLongReservationsDao();
						// Every existing row is deleted before inserting, so the table ends up
						// holding only the reply's reservations; a parse failure above throws
						// before this point and leaves the table untouched.
						List<ReservationsResponse> deletables = dao.queryForAll();
						for(ReservationsResponse trash : deletables)
							dao.delete(trash);
						
						// What is stored is the object returned by getExtraInfo(), not the parsed
						// reservation itself.
						for(ReservationsResponse reserva : apiResp)
							dao.create(reserva.getExtraInfo());
						
						
						listener.onResponse(true);
					}
					else
						listener.onFailed("No response received", new Exception("No response received"));
				}
				catch (SQLException e) {
					listener.onResponse(true);
				}
				catch (Exception ex) {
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
	 * Sends a DELETE to the same reservationag endpoint that doReserve posts to; the listener
	 * receives the reply's isCorrect() value, so a parsed reply reporting failure arrives as
	 * onResponse(false), not onFailed.
	 */
	public void cancelReserve(int reserveID, String parkingID, final ApiListener<Boolean> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		LoginResponse user = preferences.getUser();
		
		arguments.put("enduser_id", user.getId_enduser());
		arguments.put("id_useraparca", user.getId_aparca());
		arguments.put("reservationaparca_id", String.valueOf(reserveID));
		arguments.put("parking_id", parkingID);
		
		Debugger.warn(getClass().getName(), "cancelReserve!");
		
		makeDeleteRequest(buildExtensionApiEndopoint("reservationag/format/json"), arguments, new ApiListener<String>() {
			
			@Override
			public void onResponse(String response) {
				Debugger.warn(getClass().getName(), response);
				
				try {
					if(response != null){
						BasicApiResponse apiResp = getMapper().readValue(response, new TypeReference<BasicApiResponse>(){});
						listener.onResponse(apiResp.isCorrect());
					}
					else
						listener.onFailed("No response received", new Exception("No response received"));
				}
				catch (Exception ex) {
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
	 * Sends the scanned QR text for the reservation and hands back the parsed reply; the user id
	 * comes from getUserID() rather than preferences.
	 */
	public void openInDoor(int reservationID, String qrText, final ApiListener<OpenDoorInResponse> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		
		arguments.put("enduser_id", 			getUserID());
		arguments.put("reservationaparca_id", 	String.valueOf(reservationID));
		arguments.put("qrtext", 				qrText);
		
		Debugger.warn(getClass().getName(), "Calling openInDoor()...");
		
		//Esta peticion se hace con un tiempo de timeout superior
		ApiConstants.API_POLICY_TIMEOUT = 60;
		makePostRequest(buildExtensionApiEndopoint("opendoorin/format/json"), arguments, new ApiListener<String>() {
			
			@Override
			public void onResponse(String response) {
				//Restauramos el tiempo de timeout normal
				ApiConstants.API_POLICY_TIMEOUT = 30;
				
				try {
					if(response != null){
						Debugger.warn(getClass().getName(), response);
						OpenDoorInResponse apiResp = getMapper().readValue(response, new TypeReference<OpenDoorInResponse>(){});
						listener.onResponse(apiResp);
					}
					else
						listener.onFailed("No response received", new Exception("No response received"));
				}
				catch (Exception ex) {
					listener.onFailed(ex.getMessage(), ex);
				}
			}
			
			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				//Restauramos el tiempo de timeout normal
				ApiConstants.API_POLICY_TIMEOUT = 30;
				
				listener.onFailed(exceptionMessage, reason);
			}
		});
	}

	
	/**
	 * Reads the payment type and card id saved in the session. When paying by card with no card id
	 * yet, it first registers the temporary card from preferences, saves the new id in the session
	 * and only then sends the exit request. A failed card registration ends the call with onFailed
	 * and no exit request.
	 */
	public void openOutDoor(final int reservationID, final String qrText, final ApiListener<OpenDoorOutResponse> listener){
		Session session = getSession();
		final PaymentType paymentType 	= session.getReservationPaymentType();
		final String cfCard 			= session.getReservationIdCard();
		
		//Si la forma de pago es con tarjeta y no ha sido añadida, intentamos guardarla
		if(paymentType != null && paymentType == PaymentType.CARD && cfCard == null){
			Card card = new AppPreferences(context).getTemporalCard();
			
			new CardWrapper(context).addCard(card, new ApiListener<String>() {
				
				@Override
				public void onResponse(String id_card) {
					// Storing the id makes a later call skip registration, since cfCard will then
					// be non-null.
					getSession().setReservationIdCard(id_card);
					openOutDoor(reservationID, qrText, paymentType, id_card, listener);
				}
				
				@Override
				public void onFailed(String exceptionMessage, Throwable reason) {
					listener.onFailed(exceptionMessage, reason);
				}
			});
		}
		//Si ya esta definida o tiene como forma de pago otra que no es con tarjeta, hacemos el out directamente
		else
			openOutDoor(reservationID, qrText, paymentType, cfCard, listener);
	}
	
	
	/**
	 * Sends the exit request; points carries the payment type's number, or null when none is set,
	 * and cf_card is "0" when no card id is known.
	 */
	private void openOutDoor(int reservationID, String qrText, PaymentType paymentType, String cfCard, final ApiListener<OpenDoorOutResponse> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		
		arguments.put("enduser_id", 			getUserID());
		arguments.put("reservationaparca_id", 	String.valueOf(reservationID));
		arguments.put("qrtext", 				qrText);
		arguments.put("points", 				paymentType != null ? paymentType.getNumber() : null);
		arguments.put("cf_card", 				cfCard == null ? "0" : cfCard);
		
		Debugger.warn(getClass().getName(), "Calling openOutDoor()...");
		
		//Esta peticion se hace con un tiempo de timeout superior
		ApiConstants.API_POLICY_TIMEOUT = 60;
		makePostRequest(buildExtensionApiEndopoint("opendoorout/format/json"), arguments, new ApiListener<String>() {
			
			@Override
			public void onResponse(String response) {
				//Restauramos el tiempo de timeout normal
				ApiConstants.API_POLICY_TIMEOUT = 30;
				
				try {
					if(response != null){
						Debugger.warn(getClass().getName(), response);
						OpenDoorOutResponse apiResp = getMapper().readValue(response, new TypeReference<OpenDoorOutResponse>(){});
						
						// The exit price from the reply is attached to the analytics event before
						// the listener is called.
						Utils.sendEvent(context, "OUT_VIAJEROS", apiResp.getPrice());
						
						listener.onResponse(apiResp);
					}
					else
						listener.onFailed("No response received", new Exception("No response received"));
				}
				catch (Exception ex) {
					listener.onFailed(ex.getMessage(), ex);
				}
			}
			
			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				// Resets the shared timeout here too, as in the other callbacks.
				ApiConstants.API_POLICY_TIMEOUT = 30;
				listener.onFailed(exceptionMessage, reason);
			}
		});
	}
	
	
	/**
	 * Fire-and-forget notice to the opendoorinstart endpoint for the given reservation and
	 * parking: there is no listener, the reply is only logged and failures are ignored.
	 */
	public void asyncOpenInDoor(ReservationsResponse reservation){
		HashMap<String, String> arguments = new HashMap<String, String>();
		
		arguments.put("reservationaparca_id", 	String.valueOf(reservation.getID()));
		arguments.put("parking_id",				reservation.getParkingID());
		arguments.put("enduser_id", 			getUserID());
		
		Debugger.warn(getClass().getName(), "Calling asyncOpenInDoor()...");
		
		makePostRequest(buildExtensionApiEndopoint("opendoorinstart/format/json"), arguments, new ApiListener<String>() {
			
			@Override
			public void onResponse(String response) {
				Debugger.warn(getClass().getName(), response);
			}
			
			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
			}
		});
	}
	
	
	/**
	 * Same as asyncOpenInDoor but for opendooroutstart; callers get no result or error.
	 */
	public void asyncOpenOutDoor(ReservationsResponse reservation){
		HashMap<String, String> arguments = new HashMap<String, String>();
		
		arguments.put("reservationaparca_id", 	String.valueOf(reservation.getID()));
		arguments.put("parking_id",				reservation.getParkingID());
		arguments.put("enduser_id", 			getUserID());
		
		Debugger.warn(getClass().getName(), "Calling asyncOpenOutDoor()...");
		
		makePostRequest(buildExtensionApiEndopoint("opendooroutstart/format/json"), arguments, new ApiListener<String>() {
			
			@Override
			public void onResponse(String response) {
				Debugger.warn(getClass().getName(), response);
			}
			
			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
			}
		});
	}
}
