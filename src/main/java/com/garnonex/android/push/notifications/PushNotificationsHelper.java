/*
 * Registers the device for push notifications through Google Cloud Messaging and reports the token
 * to the app's server. init checks Google Play services and then reuses the registration id kept
 * in AppPreferences while it is still valid; otherwise it starts TaskRegisterGCM in the
 * background. That task gets a new id from GCM and sends it to the server, and only once the
 * server responds does it store the id, the app version and a seven-day expiry, which
 * getRegistrationId checks on the next init. The task shares the gcm field and creates it if init
 * has not.
 */
package com.garnonex.android.push.notifications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import api.wrappers.ApiListener;
import api.wrappers.push.notifications.PushNotificationsWrapper;

import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.debug.Debugger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PushNotificationsHelper {

    private static final String TAG = "PUSH";
    private GoogleCloudMessaging gcm;
    private Context context;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public PushNotificationsHelper(Context context){
        this.context = context;
    }

    @SuppressLint("NewApi")
    public void init(){
        Debugger.debug(TAG, "init device for push notifications!");
        if (checkPlayServices()) {

            gcm = GoogleCloudMessaging.getInstance(context);
            String regid = getRegistrationId();

            // An empty id means nothing valid is stored, so a fresh registration starts; a valid
            // id leaves everything as it is.
            if (regid.equals("")) {

                TaskRegisterGCM taskRegisterGCM=new TaskRegisterGCM();
                // From Honeycomb on, plain execute runs tasks one at a time on a shared serial
                // queue, so the thread pool executor is requested explicitly; on older versions
                // execute already runs tasks in parallel.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    taskRegisterGCM.execute();
                }else{
                    taskRegisterGCM.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else {
            Debugger.warn(TAG, "No se ha encontrado Google Play Services.");
        }
    }

    public boolean checkPlayServices() {
        // Any result other than SUCCESS counts as unavailable, including results the user could
        // resolve.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * Returns the stored GCM registration id, or an empty string when it is missing,
     * expired, or belongs to another app version or user.
     */
    private String getRegistrationId() {
        String registrationId = "";

        AppPreferences preferences = new AppPreferences(context);
        registrationId = preferences.getPropertyRegId();
        // Assumes getPropertyRegId returns a non-null string.
        if (registrationId.length() == 0) {
            Debugger.debug(TAG, "Registro GCM no encontrado.");
            return "";
        }

        // Comprobamos si la versión es la misma
        String registeredUser = preferences.getPropertyUser();
        int registeredVersion = preferences.getPropertyAppVersion();
        long expirationTime = preferences.getPropertyExpirationTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        String expirationDate = sdf.format(new Date(expirationTime));
        Debugger.debug(TAG, "Registro GCM encontrado (usuario=" + registeredUser
                + ", version=" + registeredVersion
                + ", expira=" + expirationDate + ")");

        int currentVersion = getAppVersion(context);
        // Any change in version code discards the stored id, which forces a new registration.
        if (registeredVersion != currentVersion) {
            Debugger.debug(TAG, "Nueva versi\ufffdn de la aplicaci\ufffdn.");
            return "";
        } else if (System.currentTimeMillis() > expirationTime) {
            Debugger.debug(TAG, "Registro GCM expirado.");
            return "";
        } else if (!new AppPreferences(context).getUser().getId_enduser().equals(registeredUser)) {
            Debugger.debug(TAG, "Nuevo nombre de usuario.");
            return "";
        }

        return registrationId;
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the package manager cannot find the app's own package; the checked
            // exception is rethrown unchecked.
            throw new RuntimeException("Error al obtener versi\ufffdn: " + e);
        }
    }


    private class TaskRegisterGCM extends AsyncTask<String, Integer, String> {
        private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

        /**
         * The product is 604800000 ms, which still fits in an int.
         */
        private final long EXPIRATION_TIME_MS = 1000 * 3600 * 24 * 7; // 7 días

        private String regid;

        @Override
        protected String doInBackground(String... params) {
            // The returned string is always empty, because results go to the log and the
            // preferences, not to the task result.
            String msg = "";
            try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(context);
                }

                // A blocking network call, which is why it runs in doInBackground; an IOException
                // skips the server step, so nothing is stored.
                regid = gcm.register(SENDER_ID);
                Debugger.debug(TAG, "Registrado en GCM: registration_id=" + regid);
                // Registramos en el servidor.
                registerToServer();
            } catch (IOException ex) {
                Debugger.debug(TAG, "Error registro en GCM:" + ex.getMessage());
            }
            return msg;
        }

        private void registerToServer() {
            // Nos registramos en nuestro servidor
            PushNotificationsWrapper api = new PushNotificationsWrapper(context);
            api.registerToken(regid, new ApiListener<Boolean>() {

                        /** Observador cuando falla conexión*/
                        @Override
                        public void onFailed(String m, Throwable t) {
                            // Nothing is saved on failure, so the next init finds no valid id and
                            // registers again.
                            Debugger.debug(TAG, "Error registro en GCM:" + m);
                            // Error de la api no hacemos nada.
                        }

                        /** Observador cuando funciona conexión*/
                        @Override
                        public void onResponse(Boolean result) {
                            AppPreferences preferences = new AppPreferences(context);
                            // Saves the id whatever Boolean the server returns, with an expiry
                            // seven days from the moment the response arrives.
                            long expirationTime = System.currentTimeMillis()
                                    + EXPIRATION_TIME_MS;
                            preferences.setPushNotificationsProperties(regid, getAppVersion(context),
                                    expirationTime);
                        }
                    });
        }
    }

}
