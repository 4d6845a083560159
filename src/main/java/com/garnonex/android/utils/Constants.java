/*
 * Gathers shared constant values in one place: durations, integer result codes, a task id, string
 * keys, notification ids, reservation-removal reasons, and analytics event and screen names.
 * Nothing here computes anything; other code reads these static fields directly through the class.
 */
package com.garnonex.android.utils;

/**
 * Every member is static, but two durations are not final, so they can be reassigned at run time,
 * and every later reader then sees the new value.
 */
public class Constants {

	/**
	 * Not final, so an assignment anywhere changes this duration for all code that reads it
	 * afterwards in the same process.
	 */
	public static long ANIMATE_DURATION = 500;

	/**
	 * Result codes run from 1002 to 1014, with 1005 unused. Each value is distinct, so a receiver
	 * can tell results apart by number alone; a new code needs a number not taken here, such as
	 * 1005 or 1015.
	 */
	public static final int RESULT_NO_GPS = 1002;
	public static final int RESULT_CAMERA_IN = 1003;
	public static final int RESULT_CAMERA_OUT = 1004;
	public static final int RESULT_FINISH = 1006;
	public static final int RESULT_RESERVA = 1007;
	public static final int RESULT_THANKS = 1008;
	public static final int RESULT_PROFILE = 1009;
	public static final int RESULT_PROFILE_PENDING_REGISTRATION = 1010;
	public static final int RESULT_USER_NOT_VALIDATED = 1011;
	public static final int RESULT_PROFILE_OPTIONS = 1012;
	/**
	 * Each timeout code sits ten above its camera code: 1003 pairs with 1013, and 1004 pairs with
	 * 1014.
	 */
	public static final int RESULT_CAMERA_IN_TIMEOUT = 1013;
	public static final int RESULT_CAMERA_OUT_TIMEOUT = 1014;

	/**
	 * Also not final, like the animation duration. The task id below is 2001, outside the 1002 to
	 * 1014 result range, so it cannot be confused with a result code.
	 */
	public static long TIMEOUT_CAMERA_DURATION = 8000;
	public static final int TASK_ID_PARKING_SCAN_TIMEOUT = 2001;

	/**
	 * The key strings below are all distinct. Two names sharing a value would make one stored
	 * value replace the other wherever both are kept under the same key.
	 */
	public static final String EXTRA_RESULT = "result";

	public static final String EXTRA_PHONE = "extra_phone";

	public static final String EXTRA_PASS = "extra_pass";

	public static final String EXTRA_USER = "extra_user";

	public static final String EXTRA_FROM = "extra_from";

	public static final String EXTRA_SAVINGS = "extra_savings";

	public static final String EXTRA_PARKING = "parking";
	
	public static final String EXTRA_PARKING_MSG = "parking_msg";
	
	public static final String EXTRA_PARKING_TYPE = "parking_type";
	
	public static final String EXTRA_PARKING_DOWN = "extra_parking_down";

	public static final String EXTRA_RESERVA = "reserva";

	public static final String EXTRA_LONG_STAY = "long_stay";

	public static final String IS_PUSH = "is_push";
	
	public static final String IS_UPDATE = "is_update";

	public static final String EXTRA_PRICE = "extra_price";

	/**
	 * Notification ids 1 to 3 are distinct, so posting one kind does not replace another; Android
	 * replaces a notification posted again with the same id.
	 */
	public static final int ALARM_NOTIFICATION_ALERT_ID = 1;
	public static final int PUSH_NOTIFICATION_ALERT_ID = 2;
	public static final int CARD_NOTIFICATION_ALERT_ID = 3;

	/**
	 * Four of these values equal their constant names exactly; the server-response value adds a
	 * trailing underscore to its name.
	 */
	public static final String REMOVE_RESERVATION_END = "REMOVE_RESERVATION_END";
	public static final String REMOVE_RESERVATION_LOGOUT = "REMOVE_RESERVATION_LOGOUT";
	public static final String REMOVE_RESERVATION_TIMEOUT = "REMOVE_RESERVATION_TIMEOUT";
	public static final String REMOVE_RESERVATION_CANCELED = "REMOVE_RESERVATION_CANCELED";
	public static final String REMOVE_RESERVATION_SERVER_RESPONSE = "REMOVE_RESERVATION_SERVER_RESPONSE_";
	
	//Event Analytics
	public static final String EVENT_CANCELAR = "CANCELAR";
	public static final String EVENT_PUNTOS = "PUNTOS";
	public static final String EVENT_ANADIR_PROMO= "ANADIR_PROMO";
	/**
	 * The value spells SESSION with two S's while the constant name has one, so a search for the
	 * sent event must use the value.
	 */
	public static final String EVENT_CERRAR_SESION = "CERRAR_SESSION";
	public static final String EVENT_LLAMADA_EMERGENCIAS = "LLAMADA_EMERGENCIAS";
	public static final String EVENT_RUTA_GPS ="RUTA_GPS";
	
	//Screen Analytics
	public static final String SCREEN_MENU = "MENU";
	public static final String SCREEN_MENU_HELP = "MENU_HELP";
	public static final String SCREEN_MENU_PROFILE = "MENU_PROFILE";
	public static final String SCREEN_FAREWELL = "FAREWELL";
	public static final String SCREEN_TUTORIAL = "TUTORIAL";
	public static final String SCREEN_RESERVATIONS = "RESERVATIONS";
	public static final String SCREEN_INVOICES = "INVOICES";
	public static final String SCREEN_TICKETS = "TICKETS";
	public static final String SCREEN_REQUEST_INVOICE = "REQUEST_INVOICE";
	/**
	 * This is the only screen value containing a character other than letters, digits and
	 * underscores: an ampersand.
	 */
	public static final String SCREEN_PROMOTIONS_POINTS= "PROMOTIONS&POINTS";
	public static final String SCREEN_SETTINGS = "SETTINGS";
	public static final String SCREEN_CARDS = "CARDS";
	public static final String SCREEN_CARD_1 = "CARD_1";
	public static final String SCREEN_CARD_2 = "CARD_2";
	public static final String SCREEN_PERSONAL_INFO = "PERSONAL_INFO";
	public static final String SCREEN_LICENSE_PLATES = "LICENSE_PLATES";
	public static final String SCREEN_LIST = "LIST";
	public static final String SCREEN_MAP = "MAP";
	public static final String SCREEN_PARKINGDETAILS_GENERAL = "PARKINGDETAILS_GENERAL";
	public static final String SCREEN_PARKINGDETAILS_OPENHOURS = "PARKINGDETAILS_OPENHOURS";
	public static final String SCREEN_PARKINGDETAILS_MORE = "PARKINGDETAILS_MORE";
	public static final String SCREEN_RESERVE_DETAIL = "RESERVE_DETAIL";
	public static final String SCREEN_PAY = "PAY";
	public static final String SCREEN_TRAVELERS_SELECTPARKING = "TRAVELERS_SELECTPARKING";
	public static final String SCREEN_TRAVELERS_SELECTDATE  = "TRAVELERS_SELECTDATE";
	public static final String SCREEN_TRAVELERS_SUMMARY = "TRAVELERS_SUMMARY";
	public static final String SCREEN_TRAVELERS_CONFIRM = "TRAVELERS_CONFIRM";
	public static final String SCREEN_URBAN_RESERVATION = "URBAN_RESERVATION";
	public static final String SCREEN_SCANNER = "SCANNER";
	public static final String SCREEN_SCANN_IN = "SCANN_IN";
	public static final String SCREEN_SCANN_OUT = "SCANN_OUT";
	public static final String SCREEN_BUS_SCHEDULE = "BUS_SCHEDULE";
	public static final String SCREEN_SELECT_CARD = "SELECT_CARD";
	public static final String SCREEN_SELECT_PAYMENT_METHOD = "SELECT_PAYMENT_METHOD";
	public static final String SCREEN_UNDER_CONSTRUCTION = "UNDER_CONSTRUCTION";
	
	//Appsflyer Analytics
	
	public static final String APPSFLYER_EVENT_REGISTER = "REGISTER";
	/**
	 * No value in this group repeats a value from the event or screen groups above, so a value
	 * alone identifies its group.
	 */
	public static final String APPSFLYER_EVENT_LOGIN = "LOGIN";
	public static final String APPSFLYER_EVENT_ADD_CREDIT_CARD = "ADD_CREDIT_CARD";
	public static final String APPSFLYER_EVENT_OUT_VIAJEROS = "OUT_VIAJEROS";
	public static final String APPSFLYER_EVENT_OUT_PUBLIC = "OUT_PUBLIC";
	public static final String APPSFLYER_EVENT_RESERVATION_VIAJEROS = "RESERVATION_VIAJEROS";
	public static final String APPSFLYER_EVENT_RESERVATION_PUBLIC = "RESERVATION_PUBLIC";
	
	
	
}
