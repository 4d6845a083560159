/*
 * Client calls for an account service: each public method puts its arguments into a string map,
 * sends them with an inherited POST, GET or DELETE helper to an endpoint path, and parses the JSON
 * reply in the callback with the inherited mapper. The parsed result, a Boolean or a response type
 * goes to the caller's listener, and transport failures are passed to the caller's onFailed
 * unchanged. Login and the not-validated registration path store a user record through the
 * AppPreferences built in the constructor, and updatePhone reads that record back for its email.
 * Register, editProfile, configuracion and updatePhone all post to the same endusers endpoint and
 * differ only in the fields they send and how they read the reply.
 */
package api.wrappers.user;

import android.content.Context;

import api.security.AES;
import api.wrappers.ApiListener;
import api.wrappers.BaseWrapper;
import api.wrappers.arguments.User;
import api.wrappers.enums.LoginResponseType;
import api.wrappers.enums.RegisterResponseType;
import api.wrappers.responses.BasicApiResponse;

import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.utils.Utils;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class UserWrapper extends BaseWrapper{
	/**
	 * Written by login, getLoginInfo and notValidUser through setUser, and read by updatePhone
	 * through getUser; it is built once from the same Context passed to the base wrapper.
	 */
	private AppPreferences preferences;
		
	public UserWrapper(Context context) {
		super(context);
		preferences = new AppPreferences(context);
	}
	
	/**
	 * 
	 * @param username The username that will be used on login
	 * @param password The password that will be used on login
	 * @param listener The listener that will return the response for this request
	 */
	public void login(String username, String password, final ApiListener<LoginResponseType> listener){
		// The same credentials go out twice: once joined into an email=...&password=... string
		// passed through AES.encodeData under the key data, and once as separate email and
		// password entries.
		String data = "email=" + username + "&password=" + password;
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("data", AES.encodeData(data));
		arguments.put("email", username);
		arguments.put("password", password);
		Debugger.warn(getClass().getName(), "Calling login service!");

		this.makePostRequest(this.buildExtensionApiEndopoint("login/format/json"), arguments, new ApiListener<String>(){

			@Override
			public void onResponse(String response) {
				Debugger.warn(getClass().getName(), response);
				try {
					// First tries the reply as a single object; on success the stored user is that
					// object and the reported type is its own getType value.
					LoginResponse apiResp = getMapper().readValue(response, new TypeReference<LoginResponse>() {});
					preferences.setUser(apiResp);
					// Any exception in this block leads to the list parse below, not only a parse
					// error: a throw from setUser or from the caller's onResponse also does.
					listener.onResponse(apiResp.getType());
				} catch (Exception e) {
					// The response may come as a list instead of a single object
					getLoginInfo(response, listener);
				}
				
			}

			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				listener.onFailed(exceptionMessage, reason);
				
			}
			
		});
	}
	
	/**
	 * Reads the reply as a JSON array and uses only its first element, storing it and choosing
	 * PENDING_REGISTRATION or OK from isPendingRegistration rather than from a type field. Every
	 * failure here ends in onResponse with ERROR, never onFailed, so callers cannot tell an
	 * unreadable reply from a refused login. Example: a body of [] parses to an empty list, get(0)
	 * throws IndexOutOfBoundsException, and ERROR is reported.
	 */
	private void getLoginInfo(String response, ApiListener<LoginResponseType> listener){
		try {
			List<LoginResponse> users = getMapper().readValue(response, new TypeReference<List<LoginResponse>>() {});
			Debugger.warn("enduserid de la LIST en login = ",users.get(0).getId_enduser());
			preferences.setUser(users.get(0));
			if(users.get(0).isPendingRegistration()) {
				listener.onResponse(LoginResponseType.PENDING_REGISTRATION);
			} else {
				listener.onResponse(LoginResponseType.OK);
			}
		} catch (JsonParseException e) {
			listener.onResponse(LoginResponseType.ERROR);
			e.printStackTrace();
		} catch (JsonMappingException e) {
			listener.onResponse(LoginResponseType.ERROR);
			e.printStackTrace();
		} catch (IOException | IndexOutOfBoundsException e) {
			// An empty array has no first element.
			listener.onResponse(LoginResponseType.ERROR);
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @param user The User param with the data to send on register process
	 * @param listener The listener that will return the response for this request
	 */
	public void register(User user, final ApiListener<RegisterResponseType> listener){
		// Each User getter's value is put into the map as it is; register sends no enduser_id,
		// which is the only argument difference from editProfile.
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("name", user.getName());
		arguments.put("surname", user.getSurname());
		arguments.put("email", user.getEmail());
		arguments.put("password", user.getPassword());
		arguments.put("invitation_code", user.getInvitationCode());
		arguments.put("phone", user.getPhone());
		arguments.put("cp", user.getZipCode());
		Debugger.warn(getClass().getName(), "Calling register service!");

		this.makePostRequest(this.buildExtensionApiEndopoint("endusers/format/json"), arguments, new ApiListener<String>(){

			@Override
			public void onResponse(String response) {
				Debugger.warn(getClass().getName(), response);
				// A null type means the body was null or could not be read, and it becomes
				// onFailed; any non-null type, ERROR included, goes to onResponse.
				RegisterResponseType responseType = registerOrEditResponse(response);
				
				if(responseType != null) {
					// The REGISTER event is sent only for OK and USER_NOT_VALIDATED, the same two
					// types configuracion counts as success; every other type reaches the listener
					// without an event.
					if(responseType == RegisterResponseType.OK || responseType == RegisterResponseType.USER_NOT_VALIDATED) {
						Utils.sendEvent(context, "REGISTER");
					}
					listener.onResponse(responseType);
				} else {
					listener.onFailed("No response received", new Exception("No response received"));
				}
			}

			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				listener.onFailed(exceptionMessage, reason);
				
			}
			
		});
	}
	
	/**
	 * 
	 * @param user The User param with the data to send on profile edit
	 * @param listener The listener that will return the response for this request
	 */
	public void editProfile(User user, final ApiListener<RegisterResponseType> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		// Adds enduser_id from getUserID to the same field set register sends; the reply is read
		// by registerOrEditResponse but no REGISTER event is sent.
		arguments.put("enduser_id", getUserID());
		arguments.put("name", user.getName());
		arguments.put("surname", user.getSurname());
		arguments.put("email", user.getEmail());
		arguments.put("password", user.getPassword());
		arguments.put("invitation_code", user.getInvitationCode());
		arguments.put("phone", user.getPhone());
		arguments.put("cp", user.getZipCode());
		Debugger.warn(getClass().getName(), "Calling register service!");

		this.makePostRequest(this.buildExtensionApiEndopoint("endusers/format/json"), arguments, new ApiListener<String>(){

			@Override
			public void onResponse(String response) {
				Debugger.warn(getClass().getName(), response);
				RegisterResponseType responseType = registerOrEditResponse(response);
				
				if(responseType != null) {
					listener.onResponse(responseType);
				} else {
					listener.onFailed("No response received", new Exception("No response received"));
				}
			}

			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				listener.onFailed(exceptionMessage, reason);
				
			}
			
		});
	}
	
	/**
	 * Returns one of three outcomes: null when the body is null or any exception is thrown, ERROR
	 * when the mapper yields null, which Jackson does for a body of null, and otherwise the parsed
	 * type. For USER_NOT_VALIDATED it stores a partial user through notValidUser before returning,
	 * so that record is written before the caller's listener runs.
	 */
	private RegisterResponseType registerOrEditResponse(String response) {
		RegisterResponseType result = null;
		RegisterResponse apiResp;
		try {
			if(response != null){
				apiResp = getMapper().readValue(response, new TypeReference<RegisterResponse>() {});
				if(apiResp != null){
					result = apiResp.getType();
					// If the reply has no type, result is null and equals throws
					// NullPointerException, which the catch turns into a null return and so into
					// the caller's onFailed.
					if(result.equals(RegisterResponseType.USER_NOT_VALIDATED)) {
						notValidUser(apiResp);
					}
				} else {
					result = RegisterResponseType.ERROR;
				}
			}
		} catch (Exception e) {
			result = null;
		} 
		
		return result;
	}
	
	/**
	 * Copies only the id, validation method and token from the registration reply into a fresh
	 * LoginResponse and stores it; all other fields keep the LoginResponse defaults.
	 */
	private void notValidUser(RegisterResponse apiResp) {
		LoginResponse user = new LoginResponse();
		user.setId_enduser(apiResp.getId_enduser());
		user.setValidationmethod(apiResp.getValidationMethod());
		user.setToken(apiResp.getToken());
		preferences.setUser(user);
	}
	
	/**
	 * 
	 * @param email The email of the user who forgot his/her password 
	 * @param listener The listener that will return the response for this request
	 */
	public void rememberPassword(String email, final ApiListener<Boolean> listener){
		// The reply maps to a Boolean: true only when it parses to a non-null object whose
		// isCorrect is true. A readable reply that is not correct, or a body of null, gives false;
		// a missing body or a parse exception goes to onFailed instead.
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("email", email);
		Debugger.warn(getClass().getName(), "Calling remember password service!");

		this.makeGetRequest(this.buildExtensionApiEndopoint("password/format/json"), arguments, new ApiListener<String>(){

			@Override
			public void onResponse(String response) {
				BasicApiResponse apiResp;
				
				try {
					if(response != null){
						Debugger.warn(getClass().getName(), response);
						apiResp = getMapper().readValue(response, new TypeReference<BasicApiResponse>() {});
						if(apiResp != null && apiResp.isCorrect()){
							listener.onResponse(true);
						}else{
							listener.onResponse(false);
						}
					}
					else{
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
	 * Posts the plate under licenseplate with enduser_id and reads the reply with the same true,
	 * false or onFailed rule as rememberPassword.
	 */
	public void addMatricula(String matricula, final ApiListener<Boolean> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("enduser_id", getUserID());
		arguments.put("licenseplate", matricula);
		Debugger.warn(getClass().getName(), "Calling add matricula!");

		this.makePostRequest(this.buildExtensionApiEndopoint("licenseplate/format/json"), arguments, new ApiListener<String>(){

			@Override
			public void onResponse(String response) {
				BasicApiResponse apiResp;
				
				try {
					if(response != null){
						Debugger.warn(getClass().getName(), response);
						apiResp = getMapper().readValue(response, new TypeReference<BasicApiResponse>() {});
						if(apiResp != null && apiResp.isCorrect()){
							listener.onResponse(true);
						}else{
							listener.onResponse(false);
						}
					}
					else{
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
	
	public void removeMatricula(String matricula, final ApiListener<Boolean> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("enduser_id", getUserID());
		arguments.put("licenseplate", matricula);
		Debugger.warn(getClass().getName(), "Calling remove matricula!");

		// Same path and arguments as addMatricula; only the DELETE verb differs, and the reply
		// body is not logged here.
		this.makeDeleteRequest(this.buildExtensionApiEndopoint("licenseplate/format/json"), arguments, new ApiListener<String>(){

			@Override
			public void onResponse(String response) {
				BasicApiResponse apiResp;
				
				try {
					if(response != null){
						apiResp = getMapper().readValue(response, new TypeReference<BasicApiResponse>() {});
						if(apiResp != null && apiResp.isCorrect()){
							listener.onResponse(true);
						}else{
							listener.onResponse(false);
						}
					}
					else{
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
	
	public void getMatriculas(final ApiListener<List<MatriculasResponse>> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("enduser_id", getUserID());
		Debugger.warn(getClass().getName(), "Calling getMatriculas()!");

		this.makeGetRequest(this.buildExtensionApiEndopoint("licenseplates/format/json"), arguments, new ApiListener<String>(){

			@Override
			public void onResponse(String response) {
				List<MatriculasResponse> apiResp;
				
				try {
					if(response != null){
						// The list is passed on as parsed: a body of [] gives an empty list and a
						// body of null gives a null list to onResponse.
						apiResp = getMapper().readValue(response, new TypeReference<List<MatriculasResponse>>() {});
						listener.onResponse(apiResp);
					}
					else{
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
	
	public void configuracion(boolean push, final ApiListener<Boolean> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("enduser_id", getUserID());
		// The flag is sent as the text 1 or 0.
		arguments.put("pushmessages", push ? "1" : "0");
		this.makePostRequest(this.buildExtensionApiEndopoint("endusers/format/json"), arguments, new ApiListener<String>(){

			@Override
			public void onResponse(String response) {
				try {
					if(response != null){
						// A body that reports an error is a failed save.
						RegisterResponseType type = getMapper().readValue(response, RegisterResponse.class).getType();
						// Any other type, or a missing type, gives false through onResponse rather
						// than onFailed.
						listener.onResponse(type == RegisterResponseType.OK || type == RegisterResponseType.USER_NOT_VALIDATED);
					}
					else{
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
	
	public void points(final ApiListener<PointsResponse> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("enduser_id", getUserID());
		
		// Sends only enduser_id and passes the parsed object on as it is; a body of null gives
		// null to onResponse.
		this.makeGetRequest(this.buildExtensionApiEndopoint("credit/format/json"), arguments, new ApiListener<String>(){

			@Override
			public void onResponse(String response) {
				PointsResponse apiResp;
				
				try {
					if(response != null){
						apiResp = getMapper().readValue(response, new TypeReference<PointsResponse>() {});
						listener.onResponse(apiResp);
					}
					else{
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
	 * Sends the code under validationcode with enduser_id; the reply follows the same Boolean rule
	 * as rememberPassword.
	 */
	public void validateUser(String validationCode, final ApiListener<Boolean> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("enduser_id", getUserID());
		arguments.put("validationcode", validationCode);
		Debugger.warn(getClass().getName(), "Calling validateUser!");

		this.makePostRequest(this.buildExtensionApiEndopoint("validateuser/format/json"), arguments, new ApiListener<String>(){

			@Override
			public void onResponse(String response) {
				BasicApiResponse apiResp;
				
				try {
					if(response != null){
						Debugger.warn(getClass().getName(), response);
						apiResp = getMapper().readValue(response, new TypeReference<BasicApiResponse>() {});
						if(apiResp != null && apiResp.isCorrect()){
							listener.onResponse(true);
						}else{
							listener.onResponse(false);
						}
					}
					else{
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
	
	public void updatePhone(String phone, final ApiListener<Boolean> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("enduser_id", getUserID());
		// If getUser returns null, getEmail throws NullPointerException here in the calling
		// thread, before any request is sent.
		arguments.put("email", preferences.getUser().getEmail());
		arguments.put("phone", phone);
		Debugger.warn(getClass().getName(), "Calling updatePhone service!");

		this.makePostRequest(this.buildExtensionApiEndopoint("endusers/format/json"), arguments, new ApiListener<String>(){

			@Override
			public void onResponse(String response) {
				Debugger.warn(getClass().getName(), response);
				RegisterResponse apiResp;
				try {
					// There is no null check on the body; Jackson throws for null content, so a
					// missing body falls into the catch below.
					apiResp = getMapper().readValue(response, new TypeReference<RegisterResponse>() {});
					// True for every reply type except USER_ALREADY_EXISTS_PHONE and ERROR.
					listener.onResponse(apiResp.getType() != RegisterResponseType.USER_ALREADY_EXISTS_PHONE && apiResp.getType() != RegisterResponseType.ERROR);
				} catch (Exception e) {
					// Every failure to read the reply is reported as false through onResponse,
					// never onFailed, so the caller sees a parse error as a refused update.
					listener.onResponse(Boolean.FALSE);
				}
				
			}

			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				listener.onFailed(exceptionMessage, reason);
				
			}
			
		});
	}
	
	public void promotion(String promotion, final ApiListener<PromotionsResponse> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("enduser_id", getUserID());
		// The code is sent under invitation_code, the same key register uses for its invitation
		// code.
		arguments.put("invitation_code", promotion);
		Debugger.warn(getClass().getName(), "Calling promotion service!");

		this.makePostRequest(this.buildExtensionApiEndopoint("promotion/format/json"), arguments, new ApiListener<String>(){

			@Override
			public void onResponse(String response) {
				Debugger.warn(getClass().getName(), response);
				PromotionsResponse apiResp;
				
				try {
					if(response != null){
						// The parsed object is passed on whatever its contents; a body of null
						// gives null to onResponse.
						apiResp = getMapper().readValue(response, new TypeReference<PromotionsResponse>() {});
						listener.onResponse(apiResp);
					}
					else{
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
	
	public void getPromotions(final ApiListener<List<PromotionsResponse>> listener){
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("enduser_id", getUserID());
		
		// GET with only enduser_id; the reply must be a JSON array, and [] gives an empty list.
		this.makeGetRequest(this.buildExtensionApiEndopoint("promotions/format/json"), arguments, new ApiListener<String>(){

			@Override
			public void onResponse(String response) {
				List<PromotionsResponse> apiResp;
				
				try {
					if(response != null){
						apiResp = getMapper().readValue(response, new TypeReference<List<PromotionsResponse>>() {});
						listener.onResponse(apiResp);
					}
					else{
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
