// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (not served; registers locally, no network).
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Registro de push sin servidor: el token sale de los sender ids y del paquete de la aplicación,
 * así que la misma aplicación con el mismo sender id recibe siempre el mismo token.
 */
public final class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private final Context appContext;
    private String registrationId;

    private GoogleCloudMessaging(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new GoogleCloudMessaging(appContext);
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        StringBuilder key = new StringBuilder(appContext.getPackageName());
        for (String senderId : senderIds) {
            key.append('/').append(senderId);
        }
        try {
            // The token is made locally as a name-based UUID of the package and sender ids, so
            // repeated calls give the same value; the real register asks the GCM servers.
            registrationId = UUID.nameUUIDFromBytes(key.toString().getBytes("UTF-8")).toString();
        } catch (UnsupportedEncodingException e) {
            throw new IOException(e);
        }
        return registrationId;
    }

    /** Para tests: el último token entregado por register, o null. */
    public synchronized String getRegistrationId() {
        return registrationId;
    }
}
