/*
 * Wraps one private shared-preferences file that keeps user, reservation, card, push-registration,
 * attribution and first-run data. Objects are stored as JSON text, written and read with a new
 * Jackson mapper each time. Readers return null, or an empty object, when the text is absent or
 * can't be parsed. Each successful write commits at once through the one editor made in the
 * constructor. removeReserve also clears the reservation held by the shared session, so stored and
 * in-memory state change together.
 */
package com.garnonex.android.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import api.wrappers.arguments.Card;
import api.wrappers.card.CardsResponse;
import api.wrappers.logversion.LogVersionType;
import api.wrappers.reserva.ReserveResponse;
import api.wrappers.user.LoginResponse;

import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.enums.FavoriteReservationType;
import com.garnonex.android.utils.Constants;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class AppPreferences {
	
	//Preference keys
	private String APP_SHARED_PREFS = AppPreferences.class.getSimpleName();
	private String UNIQUE_ID = "UNIQUE_ID";
	private String PUNTOS = "puntos";
	private String CARDS = "tarjetas";
	private String RESERVA = "reserva";
	private String LOG_VERSION_TYPE = "logVersionType";
 	private String PROPERTY_REG_ID = "registration_id";
    private String PROPERTY_APP_VERSION = "appVersion";
    private String PROPERTY_EXPIRATION_TIME = "onServerExpirationTimeMs";
 	private String PROPERTY_USER = "user_push";
	private String PUSH_NOTIFICATIONS = "push_notifications";
	private String FIRST_APP_SCREEN = "first_app_screen";
	private String FIRST_APP_LAUNCH = "first_app_launch";
	private String TUTORIAL_LAUNCH = "tutorial_launch";
	private String USER = "user";
 	private String HAS_CARD = "has_card";
 	private String TEMP_CARD = "temp_card";
 	private String RESERVES_FINISHED = "reserves_finished";
 	private String FAV_RESERVE_TYPE = "fav_reserve_type";
    private String APPSFLYER_CAMPAIGN = "appsflyer_campaign";
    private String APPSFLYER_SOURCE = "appsflyer_source";
	
	private SharedPreferences sharedPrefs;
	/**
	 * One editor is reused for all writes; each commit flushes whatever has been put on it so far.
	 */
	private SharedPreferences.Editor prefsEditor;
	private Context context;

	public AppPreferences(Context context) {
		this.context = context;
		this.sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		this.prefsEditor = sharedPrefs.edit();
	}

	public void setFirstAppScreen(int firstScreen) {
        prefsEditor.putInt(FIRST_APP_SCREEN, firstScreen);
        prefsEditor.commit();
	}

	public int getFirstAppScreen() {
		return this.sharedPrefs.getInt(FIRST_APP_SCREEN, 0);
	}

	public void setPushNotificationsProperties(String regId, int appVersion, long onServerExpirationTimeMs) {
		// The user id is read from the stored login at call time and saved alongside the
		// registration values.
		prefsEditor.putString(PROPERTY_USER, getUser().getId_enduser());
		prefsEditor.putString(PROPERTY_REG_ID, regId);
		prefsEditor.putInt(PROPERTY_APP_VERSION, appVersion);
		prefsEditor.putLong(PROPERTY_EXPIRATION_TIME, onServerExpirationTimeMs);
		prefsEditor.commit();
	}

	public void removePushNotificationsProperties() {
		prefsEditor.remove(PROPERTY_USER);
		prefsEditor.remove(PROPERTY_REG_ID);
		prefsEditor.remove(PROPERTY_APP_VERSION);
		prefsEditor.remove(PROPERTY_EXPIRATION_TIME);
		prefsEditor.commit();
	}

	public String getPropertyRegId() {
		return this.sharedPrefs.getString(PROPERTY_REG_ID, "");
	}

 	public int getPropertyAppVersion() {
		// Integer.MIN_VALUE here and -1 below are what callers get when no registration has been
		// stored.
		return this.sharedPrefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	}

 	public long getPropertyExpirationTime() {
		return this.sharedPrefs.getLong(PROPERTY_EXPIRATION_TIME, -1);
	}

 	public String getPropertyUser() {
		return this.sharedPrefs.getString(PROPERTY_USER, "");
	}

	public void setPushNotificationsEnabled(boolean push_notifications) {
		prefsEditor.putBoolean(PUSH_NOTIFICATIONS, push_notifications);
		prefsEditor.commit();
	}
	
	public boolean getIsPushNotificationsEnabled() {
		// Push notifications count as enabled until a false value is stored.
		return this.sharedPrefs.getBoolean(PUSH_NOTIFICATIONS, true);
	}

	/**
	 * Logs the reason to the debugger and as a non-fatal crash report before clearing anything.
	 * Besides the reservation, it drops the log version type, points and cards, and then clears
	 * the reservation held by the in-memory session.
	 */
	public void removeReserve(String log) {
		Debugger.debug(log);
		Crashlytics.logException(new Throwable(log));
		prefsEditor.remove(LOG_VERSION_TYPE);
		prefsEditor.remove(RESERVA);
		prefsEditor.remove(PUNTOS);
		prefsEditor.remove(CARDS);
		prefsEditor.commit();

		AparcaAndGoApplication.getSession().removeReserve();
	}

	public void removeUser() {
		
		// Stores an empty string instead of removing the key, so getUser fails to parse it and
		// returns a new, empty LoginResponse.
		prefsEditor.putString(USER, "");
		prefsEditor.remove(HAS_CARD);
		prefsEditor.commit();
	}

    public boolean isFirstAppLaunch() {
        // Returns true only on the first call after install or a data clear, flipping the stored
        // flag to false as it does so.
        boolean res = sharedPrefs.getBoolean(FIRST_APP_LAUNCH, true);
        if(res) {
            prefsEditor.putBoolean(FIRST_APP_LAUNCH, false);
            prefsEditor.commit();
        }
        return res;
    }

	
	/**
	 * If serialization fails, the stored user is left unchanged, but the crash-reporting and
	 * attribution ids are still set when the user has an id.
	 */
	public void setUser(LoginResponse user) {
		ObjectMapper mapper = new ObjectMapper();
		String json;
		try {
			json = mapper.writeValueAsString(user);
			Debugger.debug("setUser", json);
			prefsEditor.putString(USER, json);
			prefsEditor.commit();
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

        if (user != null && !TextUtils.isEmpty(user.getId_enduser())) {
            Crashlytics.setUserIdentifier(user.getId_enduser());
            AppsFlyerLib.setAppUserId(user.getId_enduser());
        }
	}

	public LoginResponse getUser() {
		
		String json = this.sharedPrefs.getString(USER, "");
		ObjectMapper mapper = new ObjectMapper();
		LoginResponse result;
		try {
			// Falls back to a new LoginResponse instead of null, so callers such as onCreate can
			// call getId_enduser on the result directly.
			result = mapper.readValue(json, LoginResponse.class);
		} catch (IOException e) {
			result = new LoginResponse();
		}
		return result;
	}
	
	public String getPoints() {
		return this.sharedPrefs.getString(PUNTOS, null);
	}
	public void setPoints(String points) {
		prefsEditor.putString(PUNTOS, points);
		prefsEditor.commit();
	}
	
	public List<CardsResponse> getCards() {
		// Null means no cards were stored or they were removed; stored text that fails to parse
		// also gives null.
		String json = this.sharedPrefs.getString(CARDS, null);
		if (json==null)
			return null;
		ObjectMapper mapper = new ObjectMapper();

		List<CardsResponse> list = null;
		try {
			list = mapper.readValue(json, new TypeReference<List<CardsResponse>>() {});
		} catch (IOException e) {
		}

		return list;
	}
	public void setCards(List<CardsResponse> cards ) {
		ObjectMapper mapper = new ObjectMapper();
		String json;
		try {
			json = mapper.writeValueAsString(cards);
			prefsEditor.putString(CARDS, json);
			prefsEditor.commit();
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}
	public void removeCards() {
		prefsEditor.remove(CARDS);
		prefsEditor.commit();
	}

	public void setReserve(ReserveResponse reserva) {
        // A null or non-current reservation clears the stored one, but only if one exists. The log
        // message records that reservation's id together with the server's error info. A current
        // reservation is saved as JSON and replaces the old one.
        if (reserva == null || !reserva.isCurrentReservation()) {
            ReserveResponse reserve = getReserve();
            if (reserve != null) {
                String id = "id_parkingsreservations=" + reserve.getID() + ", ";
                removeReserve(Constants.REMOVE_RESERVATION_SERVER_RESPONSE + id + (reserva == null ? "reserva = null" : reserva.getErrorInfo()));
            }
        } else {
            ObjectMapper mapper = new ObjectMapper();
            String json;
            try {
                json = mapper.writeValueAsString(reserva);
                prefsEditor.putString(RESERVA, json);
                prefsEditor.commit();
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * An empty or unreadable value yields null here, as it does in getTemporalCard and
	 * getFavoriteReservationPref.
	 */
	public ReserveResponse getReserve() {
		String json = this.sharedPrefs.getString(RESERVA, "");
		ObjectMapper mapper = new ObjectMapper();
		ReserveResponse result = null;
		try {
			result = mapper.readValue(json, ReserveResponse.class);
		} catch (IOException e) {
		}
		return result;
	}

    public void setLogVersionType(LogVersionType logVersionType) {
        if (logVersionType != null) {
            prefsEditor.putInt(LOG_VERSION_TYPE, logVersionType.getNumber());
            prefsEditor.commit();
        }
    }

    public LogVersionType getLogVersionType() {
        LogVersionType logVersionType = null;
        // 100 marks an unset value; any other stored number is mapped back through
        // LogVersionType.fromValue.
        int number = this.sharedPrefs.getInt(LOG_VERSION_TYPE, 100);
        if (number != 100) {
            logVersionType = LogVersionType.fromValue(number);
        }
        return logVersionType;
    }

	public boolean isHasCards() {
 		return sharedPrefs.getBoolean(HAS_CARD, false);
	}
 	public void setHasCards(boolean hasCard) {
		prefsEditor.putBoolean(HAS_CARD, hasCard);
		prefsEditor.commit();
	}
	
	public void setTemporalCard(Card card) {
		ObjectMapper mapper = new ObjectMapper();
		String json;
		try {
			json = mapper.writeValueAsString(card);
			prefsEditor.putString(TEMP_CARD, json);
			prefsEditor.commit();
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}

	public Card getTemporalCard() {
		String json = sharedPrefs.getString(TEMP_CARD, "");
		ObjectMapper mapper = new ObjectMapper();
		Card card = null;
		try {
			card = mapper.readValue(json, Card.class);
		} catch (IOException e) {
		}
		return card;
	}
	
	public void removeTemporalCard() {
		prefsEditor.remove(TEMP_CARD);
		prefsEditor.commit();
	}
	
	public int getNumReservesFinished() {
		return sharedPrefs.getInt(RESERVES_FINISHED, 0);
	}
	
	public void setNumReservesFinished(int num) {
		prefsEditor.putInt(RESERVES_FINISHED, num);
		prefsEditor.commit();
	}

	/**
	 * Stores the favourite as JSON holding its type number and its id as text.
	 * getCurrentLongStayReservation reads it back to choose the long-stay reservation.
	 */
	public void setFavoriteReservationPref(FavoriteReservationType reservationType,int reservationId){

		FavoriteReservationPreferences prefs = new FavoriteReservationPreferences().setType(reservationType).setReservationId(reservationId);


		ObjectMapper mapper = new ObjectMapper();
		String json;
		try {
			json = mapper.writeValueAsString(prefs);
			prefsEditor.putString(FAV_RESERVE_TYPE, json);
			prefsEditor.commit();
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}

	public FavoriteReservationPreferences getFavoriteReservationPref() {
		String json = sharedPrefs.getString(FAV_RESERVE_TYPE, "");
		ObjectMapper mapper = new ObjectMapper();
		FavoriteReservationPreferences prefs = null;
		try {
			prefs = mapper.readValue(json, FavoriteReservationPreferences.class);
		} catch (IOException e) {

		}
		return prefs;
	}

	public void removeFavoriteReservationPreference() {
		prefsEditor.remove(FAV_RESERVE_TYPE);
		prefsEditor.commit();
	}

	public String getDeviceID() {
		// The id is created once and kept: the telephony device id if the system returns one,
		// otherwise a random UUID.
		String uId = sharedPrefs.getString(UNIQUE_ID, null);
		if (uId == null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getDeviceId() != null) {
		        uId = tm.getDeviceId();
		    } else {
		        uId = UUID.randomUUID().toString();
		    }
			prefsEditor.putString(UNIQUE_ID, uId);
			prefsEditor.commit();
		}

		return uId;
	}

    public void setAppsFlyer(String campaign, String source) {
        prefsEditor.putString(APPSFLYER_SOURCE, source);
        prefsEditor.putString(APPSFLYER_CAMPAIGN, campaign);
        prefsEditor.commit();
    }

    public String getAppsFlyerCampaign() {
        return sharedPrefs.getString(APPSFLYER_CAMPAIGN, "");
    }

    public String getAppsFlyerSource() {
        return sharedPrefs.getString(APPSFLYER_SOURCE, "");
    }

    public boolean isTutorialLaunch() {
        // A one-shot flag. It is true only after setTutorialLaunched, and reading it resets it, so
        // the next call returns false until it is set again.
        boolean res = sharedPrefs.getBoolean(TUTORIAL_LAUNCH, false);
        if(res) {
            prefsEditor.putBoolean(TUTORIAL_LAUNCH, false);
            prefsEditor.commit();
        }
        return res;
    }

    public void setTutorialLaunched() {
        prefsEditor.putBoolean(TUTORIAL_LAUNCH, true);
        prefsEditor.commit();
    }
}
