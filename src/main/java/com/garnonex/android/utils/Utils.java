package com.garnonex.android.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import api.wrappers.BaseWrapper;
import api.wrappers.parking.ParkingsResponse;
import api.wrappers.user.LoginResponse;

import com.garnonex.android.R;
import com.garnonex.android.activities.MainActivity;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.enums.ParkingType;
import com.garnonex.android.views.fontables.TypefaceHelper;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Clase de utilidad para encapsular todas las llamadas a rutinas que trabajan con la interfaz de usuario
 */
public class Utils {

	/**
	 * These hold the state of one running message cycle for showProgressDialogOpenDoor, shared by
	 * every call.
	 */
	private static Handler handler;
	private static Runnable runnableTime;
	private static int currentMsg;

	/**
	 * At most one dialog of each kind is tracked at a time. The one-argument showProgressDialog
	 * does nothing while loading_progress is non-null.
	 */
	static private ProgressDialog loading_progress = null;
	static private AlertDialog alertDialog = null;
	
	/**
	 * Convierte un String a una fecha.
	 *
	 * @param stDate
	 */
	public static Date getDateFromString(String stDate) {
		return getDateFromString(stDate, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Convierte un String a una fecha con el formato especificado.
	 *
	 * @param stDate
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date getDateFromString(String stDate, String format) {
		// Returns null for null or empty input and for text that does not parse. The default
		// locale and time zone are used, and a new formatter is built on each call.
		Date date = null;
		if(!TextUtils.isEmpty(stDate)) {
			try {
				date = new SimpleDateFormat(format).parse(stDate);
			} catch (ParseException e) { }
		}
		return date;
	}

	/**
	 * Retorna el String de una fecha para utilizar el formato por defecto de la aplicación.
	 *
	 * @param date
	 */
	public static String getStringFromDate(Date date) {
		return getStringFromDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Retorna el String de una fecha con el fomrato indicado.
	 *
	 * @param date
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStringFromDate(Date date, String format) {
		String s;
		// A null date gives an empty string rather than null.
		if(date == null) {
			s = "";
		} else {
			Format formatter = new SimpleDateFormat(format);
			s = formatter.format(date);
		}
		return s;
	}

	public static void showProgressDialog(final Context context) {
		if (loading_progress == null && context != null) {
			loading_progress = new ProgressDialog(context);
			loading_progress.setMessage(context.getString(R.string.loading));
			loading_progress.setCancelable(false);
			loading_progress.show();
		}
	}
	
	/**
	 * Unlike the one-argument overload, this always creates a new dialog, dismissing an earlier one.
	 * Cancelling it with back cancels the api's pending requests and clears the shared reference,
	 * since no response will dismiss it.
	 */
	public static void showProgressDialog(final Context context, final BaseWrapper api) {
		if (context != null) {
			dismissProgressDialog();
			loading_progress = new ProgressDialog(context);
			loading_progress.setMessage(context.getString(R.string.loading));
			loading_progress.setCancelable(true);
			loading_progress.show();

			loading_progress.setOnCancelListener(new DialogInterface.OnCancelListener(){
			    @Override
			    public void onCancel(DialogInterface dialog) {
			    	api.cancelPendingRequests();
			    	if (dialog == loading_progress)
			    		loading_progress = null;
			    }
			});
		}
	}

	/**
	 * Only an Activity can post to its UI thread here. For any other context the call does
	 * nothing.
	 */
	public static void updateProgressDialog(Context mContext, final String message) {
		Activity activity = null;
		if (mContext instanceof FragmentActivity)
			activity = (FragmentActivity) mContext;
		else if (mContext instanceof Activity)
			activity = (Activity) mContext;

		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This is checked when the runnable runs, because the dialog may have been
					// dismissed after the post. It also makes a cancelable dialog non-cancelable
					// from then on.
					if (loading_progress != null) {
						loading_progress.setMessage(message);
						loading_progress.setCancelable(false);
					}
				}
			});
		}
	}

	public static void dismissProgressDialog() {
		if (loading_progress != null)
			loading_progress.dismiss();
		// Clearing the reference lets the next showProgressDialog(context) create a fresh dialog.
		loading_progress = null;
		// The door messages stop with their dialog, so none reaches a later one.
		if (handler != null)
			handler.removeCallbacks(runnableTime);
	}

	public static void showAlertDialog(final Context context, final String string) {
		showAlertDialog(context, string, null);
	}

	public static void showAlertDialog(final Context context, final int stringId) {
		if (context != null)
			showAlertDialog(context, context.getString(stringId), null);
	}

	public static void showAlertDialog(final Context context, final int stringId, final DialogInterface.OnClickListener listener) {
		if (context != null)
			showAlertDialog(context, context.getString(stringId), listener);
	}

	public static void showAlertDialog(final Context context, final String string, final DialogInterface.OnClickListener listener) {
		// Nothing is shown while the activity is finishing, because adding a dialog window to a
		// finishing activity can throw.
		if(context != null &&
				(!(context instanceof FragmentActivity) || !((FragmentActivity)context).isFinishing()) &&
				(!(context instanceof Activity) || !((Activity)context).isFinishing())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// A dialog with a listener cannot be dismissed with back, so it closes only through
			// the accept button and its callback runs.
			builder.setCancelable(listener == null);
			builder.setMessage(string);
			builder.setPositiveButton(R.string.btn_accept, listener);  //OnClick listener can be null
			// Only the most recent dialog is kept for dismissAlertDialog.
			alertDialog = builder.create();
			alertDialog.show();
		}
	}

	public static void showAlertDialogTwoButtons(final Context context, final int stringId, final DialogInterface.OnClickListener listener) {
		if(context != null &&
				(!(context instanceof FragmentActivity) || !((FragmentActivity)context).isFinishing()) &&
				(!(context instanceof Activity) || !((Activity)context).isFinishing())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getString(stringId));
			builder.setPositiveButton(R.string.btn_accept, listener);  //OnClick listener
			builder.setNegativeButton(R.string.btn_cancel, null);
			alertDialog = builder.create();
			alertDialog.show();
		}
	}

	public static void dismissAlertDialog() {
		// The reference is not cleared, so repeated calls dismiss the same dialog again.
		if(alertDialog != null){
			alertDialog.dismiss();
		}
	}
	
	/**
	 * Permite convertir Dip a Pixels
	 * 
	 * @param context
	 * @param dip
	 */
	public static int dpToPixels(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// This rounds to the nearest pixel. At density 1.5, 3dp gives 4.5 + 0.5 = 5.
		return (int) (dip * scale + 0.5f);
	}
	
	
	/**
	 * Método para cambiar el color de texto a azul dentro de un textView, si contiene una @ al inicio y final del texto.
	 * (Esta implementación para Android permite solo un espacio, debe ir en el mismo orden: negro, azul, negro ...)
	 */
	public static void setSpanColor(TextView textViewToSet) {
		if(textViewToSet != null) {
			Resources res = textViewToSet.getContext().getResources();
			String stSelecciona = textViewToSet.getText().toString();
			setSpanColor(textViewToSet, stSelecciona, res.getColor(android.R.color.black), res.getColor(R.color.default_blue_text_color), false);
		}
	}

	/**
	 * Método para cambiar el color de texto a azul dentro de un textView, si contiene una @ al inicio y final del texto.
	 * (Esta implementación para Android permite solo un espacio, debe ir en el mismo orden: negro, azul, negro ...)
	 */
	public static void setSpanColor(TextView textViewToSet, int stringResId) {
		if(textViewToSet != null) {
			Resources res = textViewToSet.getContext().getResources();
			String stSelecciona = res.getString(stringResId);
			setSpanColor(textViewToSet, stSelecciona, res.getColor(android.R.color.black), res.getColor(R.color.default_blue_text_color), false);
		}
	}

	/**
	 * Método para cambiar el color de texto a azul dentro de un textView, si contiene una @ al inicio y final del texto.
	 * (Esta implementación para Android permite solo un espacio, debe ir en el mismo orden: negro, azul, negro ...)
	 * @param text -> cadena de texto con formato indicando por @ el inicio y final del texto a cambiar el color
	 */
	public static void setSpanColor(TextView textViewToSet, String text) {
		if(textViewToSet != null) {
			Resources res = textViewToSet.getContext().getResources();
			setSpanColor(textViewToSet, text, res.getColor(android.R.color.black), res.getColor(R.color.default_blue_text_color), false);
		}
	}

	/**
	 * Método para cambiar el color de texto a azul dentro de un textView, si contiene una @ al inicio y final del texto.
	 * (Esta implementación para Android permite solo un espacio, debe ir en el mismo orden: negro, azul, negro ...)
	 * @param firstColor / secondColor -> colores negro / azul normalmente, para poder establecer otros colores personalizados
	 */
	public static void setSpanColor(TextView textViewToSet, int stringResId, int firstColor, int secondColor) {
		if(textViewToSet != null) {
			Resources res = textViewToSet.getContext().getResources();
			String selectorText = res.getString(stringResId);
			setSpanColor(textViewToSet, selectorText, firstColor, secondColor, false);
		}
	}

	/**
	 * @param firstColor / secondColor -> colores negro / azul normalmente, para poder establecer otros colores personalizados
	 */
	public static void setSpanColor(TextView textViewToSet, int firstColor, int secondColor) {
		if(textViewToSet != null) {
			String selectorText = textViewToSet.getText().toString();
			setSpanColor(textViewToSet, selectorText, firstColor, secondColor, false);
		}
	}

	/**
	 * Método para cambiar el color de texto a azul dentro de un textView, si contiene una @ al inicio y final del texto.
	 * (Esta implementación para Android permite solo un espacio, debe ir en el mismo orden: negro, azul, negro ...)
	 */
	public static void setSpanBoldColor(TextView textViewToSet, int stringResId) {
		if(textViewToSet != null) {
			Resources res = textViewToSet.getContext().getResources();

			String selectText = res.getString(stringResId);
			int firstColor = res.getColor(R.color.tuto_gray_color);
			int secondColor = res.getColor(R.color.tuto_blue_color);

			setSpanColor(textViewToSet, selectText, firstColor, secondColor, true);
		}
	}

	/**
	 * Método para cambiar el color de texto a azul dentro de un textView, si contiene una @ al inicio y final del texto.
	 * (Esta implementación para Android permite solo un espacio, debe ir en el mismo orden: negro, azul, negro ...)
	 * @param text -> cadena de texto con formato indicando por @ el inicio y final del texto a cambiar el color
	 * @param firstColor / secondColor -> colores negro / azul normalmente, para poder establecer otros colores personalizados
	 */
	private static void setSpanColor(TextView textViewToSet, String text, int firstColor, int secondColor, boolean bold) {
		// Each @ is removed as it is found, so every recorded index already points into the final
		// text. The text length is added at the end to close the last segment. For "a@b@c" the
		// indexes are 1, 2, 3 over "abc": "a" gets firstColor, "b" gets secondColor and "c" gets
		// firstColor again.
		Context context = textViewToSet.getContext();
		List<Integer> listIndexs = new ArrayList<Integer>();
		int index = -1;

		//Se busca los indices en los que hay @
		while(true){
			index = text.indexOf("@", index+1);

			if(index == -1) {
				break;
			}

			//Se borra la @ del texto final
			StringBuilder buf = new StringBuilder(text);
			text = buf.deleteCharAt(index).toString();

			//Se añade el indice
			listIndexs.add(index);
		}
		//Se añade el final de la cadena
		listIndexs.add(text.length());

		if(listIndexs.isEmpty()) {
			Debugger.error("DEBUG", "The given text must contain a @ to set blue color text (default black color is set)!");
			textViewToSet.setText(text);
		} else {

			// The list always holds at least the end index, so text without any @ comes out as a
			// single firstColor span over the whole string.
			SpannableString spanSelecciona = new SpannableString(text);
			for(int i=0; i < listIndexs.size(); i++) {
				int previous = (i == 0) ? 0 : listIndexs.get(i-1);
				int current  = listIndexs.get(i);

				int resColor = 0;
				// Even segments take firstColor and odd segments take secondColor, so the colours
				// alternate at each @.
				if ((i % 2) == 0) {
					resColor = firstColor;
				} else {
					resColor = secondColor;
				}

				//Set the color
				spanSelecciona.setSpan(new ForegroundColorSpan(resColor), previous, current,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				//If text is blue, set it bold
				if(bold && resColor == secondColor) {
					CustomTypefaceSpan typeface = new CustomTypefaceSpan(TypefaceHelper.getFont(R.raw.vag_rounded_std_bold, context));
					spanSelecciona.setSpan(typeface, previous, current, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}

			textViewToSet.setText(spanSelecciona, TextView.BufferType.SPANNABLE);
		}
	}

	/**
	 * Realiza la comprobación si el spinner que se usa en la activity realmente contiene un valor o no.
	 * En caso de que no hay ningún valor seleccionado, aparece en rojo un error advirtiendo que hay que
	 * seleccionar un valor por defecto.
	 *
	 * @param spinner
	 */
	public static boolean isSpinnerOK(Context mContext, Spinner spinner) {
		boolean bOK = true;
		// Position 0 is treated as the placeholder "nothing selected" entry. The selected view
		// must be a TextView.
		if (spinner.getSelectedItemPosition() == 0) {
	        TextView tv = ((TextView)spinner.getSelectedView());
	        tv.setError(mContext.getString(R.string.campo_obligatorio));
	        bOK = false;
		}
		return bOK;
	}

	/**
	 * Indica si la versión del dispositivo android es Honeycomb (3.0) o superior.
	 */
	public static boolean isHoneycombAndAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Envia email para soporte de la App
	 *
	 * @param activity
	 */
	public static void sendEmail(Activity activity, int subjectId) {
		// The message/rfc822 type narrows the chooser to mail apps.
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_SUBJECT, activity.getString(subjectId));
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
		activity.startActivity(Intent.createChooser(email, null));
	}

	/**
	 * Obtiene el ancho de la ventana.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getWindowWidth(Context context) {
		int screenWidth;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Display.getSize exists from API 13. Older versions fall back to getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		} else {
			screenWidth = display.getWidth(); // deprecated
		}
		return screenWidth;
	}

	/**
	 * ACTION_DIAL only fills in the number for the user. Without a dialer app the call is silently
	 * ignored.
	 */
	public static void openPhoneDialer(Context context, String phone) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phone));
			context.startActivity(intent);
		}catch(ActivityNotFoundException e){ }
	}

	public static float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// This uses the density bucket and does not round. At 320 dpi the factor is 2, so 10dp
		// gives 20.0.
		return dp * (metrics.densityDpi / 160f);
	}

	private static boolean canHandleIntent(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> queryIntentActivities = packageManager
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		return queryIntentActivities.size() > 0;
	}

	public static void launchNavigation(Context context, Double latitud, Double longitud) {
		// Create a Uri from an intent string. Use the result to create an Intent.
		Intent navIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"google.navigation:q=" + latitud + "," + longitud));

		if(canHandleIntent(context, navIntent))
			context.startActivity(navIntent);
		else
			Toast.makeText(context, R.string.open_navigation_error, Toast.LENGTH_SHORT).show();
	}

	public static boolean isLogout(Context context) {

		//Check if app is logout
		AppPreferences appPreferences = new AppPreferences(context);
		LoginResponse user = appPreferences.getUser();
		// The user counts as logged out if no user is stored or either id is missing.
		return (user == null || user.getId_enduser() == null || user.getId_aparca() == null);
	}

	public static void showProgressDialogOpenDoor(final Context context, ParkingsResponse parking) {
		// Without a parking or device type, only the plain loading dialog is shown.
		if(parking != null && parking.getDevice() != null) {
			showProgressDialogOpenDoor(context, ParkingType.fromValue(parking.getDevice()));
		}else{
			showProgressDialog(context);
		}
	}

	/***
	 * Mostrar el estado de abrir la puerta de un parking
	 *
	 * @param context
	 * @param parkingType
     */
	public static void showProgressDialogOpenDoor(final Context context, ParkingType parkingType) {
		// The plain dialog is shown first, and the timer only changes its message. If a dialog is
		// already up, the one-argument overload keeps it as it is.
		showProgressDialog(context);
		if(parkingType != null && parkingType != ParkingType.UNKNOWN) {
			int arrayID = -1;

			switch (parkingType) {
				//Parking con barrera
				case CON_BARRERA:
					arrayID = R.array.loading_qr_barrera;
					break;
				//Parking sin barrera
				case SIN_BARRERA:
					arrayID = R.array.loading_qr_sin_barrera;
					break;
			}

			if(arrayID != -1) {
				//Array de mensajes
				final String[] array = context.getResources().getStringArray(arrayID);

				//Recorrer los mensajes en un timer
				currentMsg = 0;
				// A cycle still running from an earlier call stops, so only this one advances.
				if (handler != null)
					handler.removeCallbacks(runnableTime);
				// new Handler() binds to the calling thread's Looper, so this must run on a thread
				// that has one, such as the UI thread.
				handler = new Handler();
				runnableTime = new Runnable() {
					@Override
					public void run() {

						//Actualizar el texto del progressdialog
						if (loading_progress != null && currentMsg < array.length) {
							// This only takes effect when the context is an Activity.
							updateProgressDialog(context, array[currentMsg]);
							currentMsg++;

							//Nueva iteracion cada 5 segundos
							handler.postDelayed(runnableTime, 5000);
						}
					}
				};

				handler.postDelayed(runnableTime, 0);
			}
		}
	}

	/**
	 * Obtener todos los emails de las cuentas del móvil
	 * @param activity
     */
	public static ArrayList<String> tryGetDeviceEmails(Context activity){
		ArrayList<String> usernames = new ArrayList<String>();
		try {
			AccountManager accGoogle = AccountManager.get(activity);
			if(accGoogle != null) {
				Account[] accounts = accGoogle.getAccounts();
				for (Account account : accounts) {
					// Duplicate names and names that are not email addresses are skipped. Any
					// exception returns the addresses collected so far.
					if (!(usernames.contains(account.name)) && Patterns.EMAIL_ADDRESS.matcher(account.name).matches())
						usernames.add(account.name);
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return usernames;
	}

	/**
	 * Lanzar un intent para abrir una url en el navegador del móvil
	 * @param context
	 * @param url
	 */
	public static void openUrl(Context context, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		// Unlike openPhoneDialer, a missing handler here is not caught.
		context.startActivity(i);
	}

	public static void sendEvent(Context context, String event) {
		// -1 is the "no value" marker, so a real value of -1 is sent without a value.
		sendEvent(context, event, -1);
	}

	public static void sendEvent(Context context, String event, float value) {
		AppsFlyerLib.sendTrackingWithEvent(context, event, value != -1 ? String.valueOf(value) : "");

		Tracker tracker = AparcaAndGoApplication.getApplication().getTracker();
		tracker.setScreenName(event);
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
				.setCategory(event)
				.setAction("EVENT");

		if(value != -1) {
			// The value is scaled by 100 and truncated. For example 2.5 gives 250, and 1.999 gives
			// 199.
			builder.setValue((long) (value * 100));
		}

		tracker.send(builder.build());

		AparcaAndGoApplication.getApplication().setTrackerScreenName(event);
	}

	/**
	 * Mostrar una notificación con un string resource
 	 * @param context
	 * @param messageID
     * @param notificationID
     */
	public static void showNotification(Context context, int messageID, int notificationID) {
		if(context != null)
			showNotification(context, context.getString(messageID), notificationID);
	}

	/**
	 * Mostrar una notificación
 	 * @param context
	 * @param message
     * @param notificationID
     */
	public static void showNotification(Context context, String message, int notificationID) {
		if(context != null) {
			NotificationManager mNotificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(context.getResources().getString(R.string.app_name))
					.setContentText(message)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
					.setAutoCancel(true)
					.setTicker(message);

			Intent notificationIntent = new Intent(context, MainActivity.class);
			notificationIntent.putExtra(Constants.IS_PUSH, Boolean.TRUE);
			// With SINGLE_TOP, a MainActivity already on top receives the intent instead of a new
			// instance being created.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
			// PendingIntent whose extras are replaced by the latest.
			PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(intent);

			// Reusing a notificationID replaces the notification already shown with that id.
			mNotificationManager.notify(notificationID, mBuilder.build());
		}
	}

	/**
	 * Cancelar una notificación
 	 * @param context
     * @param notificationID
     */
	public static void cancelNotification(Context context, int notificationID) {
		if(context != null) {
			NotificationManager mNotificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(notificationID);
		}
	}

	/**
	 * Check if there is any connectivity
	 *
	 * @param context
	 * @return if there is connection
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean haveConnection = true;
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

		// A connection needs an active network that is both connected and available.
		if (activeNetwork == null || !activeNetwork.isConnected() || !activeNetwork.isAvailable()) {
			haveConnection = false;
		}

		return haveConnection;
	}

}
