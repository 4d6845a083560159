/*
 * Reports client details and queued barrier events to the server through the base wrapper's POST
 * requests. logVersion gathers the app version code, OS string, device description and SIM
 * operator, posts them with the user ID, and maps the reply to a LogVersionType. logBarrierActions
 * posts one stored ScanQRFail record and deletes it from the local database once the server
 * answers. The private helpers each catch their own exceptions and return a fallback string, so
 * building the arguments does not throw.
 */
package api.wrappers.logversion;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import api.wrappers.ApiListener;
import api.wrappers.BaseWrapper;

import com.garnonex.android.ddbb.DatabaseHelper;
import com.garnonex.android.ddbb.ScanQRFail;
import com.garnonex.android.debug.Debugger;
import com.fasterxml.jackson.core.type.TypeReference;

import java.sql.SQLException;
import java.util.HashMap;

public class LogWrapper extends BaseWrapper {

    public LogWrapper(Context context) {
        super(context);
    }

    /**
     * Each helper is called before the request is built, so the four values are always present as
     * strings, falling back to "0", "unknown", "" or "android - unknown".
     */
    public void logVersion(final ApiListener<LogVersionType> apiListener) {
        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("enduser_id", getUserID());

        String version = getVersion();
        String osVersion = getOsVersion();
        String device = getDeviceInfo();
        String carrier = getTelephonyOperator();

        Debugger.debug(getClass().getSimpleName(), "version: " + version);
        Debugger.debug(getClass().getSimpleName(), "os info: " + osVersion);
        Debugger.debug(getClass().getSimpleName(), "device info: " + device);
        Debugger.debug(getClass().getSimpleName(), "carrier: " + carrier);

        arguments.put("version", version);
        arguments.put("osv", osVersion);
        arguments.put("dev", device);
        arguments.put("carrier", carrier);

        Debugger.warn(getClass().getName(), "Calling logVersion()...");

        makePostRequest(buildExtensionApiEndopoint("logversion/format/json"), arguments, new ApiListener<String>() {
            @Override
            public void onResponse(String response) {
                Debugger.warn(getClass().getName(), response);
                try {
                    // The parse is inside the try, so a body that does not parse, including a null
                    // one, is answered with OK instead of onFailed; only a transport failure
                    // reaches the caller's onFailed.
                    LogVersionResponse apiResp = getMapper().readValue(response, new TypeReference<LogVersionResponse>() {});
                    apiListener.onResponse(apiResp.getType());
                } catch (Exception e) {
                    // This fallback means a broken server reply never blocks the app with
                    // FORCE_UPDATE or ERROR.
                    apiListener.onResponse(LogVersionType.OK);
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                apiListener.onFailed(exceptionMessage, reason);
            }
        });
    }

    /**
     * The listener is given true on both the reply and the failure path, so its value carries no
     * success information; what differs is whether the local record is removed.
     */
    public void logBarrierActions(final ScanQRFail scanQRFail, final ApiListener<Boolean> listener) {
        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("reservation_id", scanQRFail.getReservationId());
        arguments.put("enduser_id", scanQRFail.getEnduserId());
        arguments.put("action", scanQRFail.getAction());
        arguments.put("date", scanQRFail.getTime());

        // Switching on the reason enum throws NullPointerException if getReason returns null,
        // before any request is sent. Reasons other than the three listed send no "error" argument
        // at all.
        switch (scanQRFail.getReason()){
            case NO_NETWORK_AVAILABLE:
                arguments.put("error", "0");
                break;
            case UNKNOWN:
                arguments.put("error", "1");
                break;
            case MANUAL_QR_DOOR:
                arguments.put("error", "2");
                break;
            default:
                break;
        }

        Debugger.warn(getClass().getName(), "Calling logVersion()...");

        makePostRequest(buildExtensionApiEndopoint("logbarrieractions/format/json"), arguments, new ApiListener<String>() {
            @Override
            public void onResponse(String response) {
                Debugger.warn(getClass().getName(), response);
                try {
                    // The record is deleted on any reply, whatever its content. A SQLException is
                    // only printed, so the record may stay in the table while the listener is
                    // still told true.
                    DatabaseHelper.getHelper().getScansQRFailsDao().delete(scanQRFail);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                listener.onResponse(true);
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                // On a transport failure the record is not deleted and stays in the local table.
                listener.onResponse(true);
            }
        });
    }

    /**
     * Returns the integer versionCode as text, for example "42", not the versionName; if the
     * package lookup fails it returns "0".
     */
    private String getVersion() {
        String version = "0";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Debugger.error(getClass().getSimpleName(), "Error obteniendo version", e);
        }

        return version;
    }

    /**
     * Joins thirteen Build fields with " - " and appends the radio version after one more " - ".
     * Any exception while building the string makes the whole result "unknown".
     */
    private String getDeviceInfo() {
        try {
            String deviceInfo = String.format("%s - %s - %s - %s - %s - %s - %s - %s - %s - %s - %s - %s - %s",
                    Build.BRAND,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    Build.PRODUCT,
                    Build.DISPLAY,
                    Build.DEVICE,
                    Build.BOARD,
                    Build.CPU_ABI,
                    Build.CPU_ABI2,
                    Build.BOOTLOADER,
                    Build.HARDWARE,
                    Build.TAGS,
                    Build.TYPE
            );

            String radio;

            // Below API 14 the static Build.RADIO field is read; from API 14 on
            // Build.getRadioVersion() is used. The TargetApi annotations on the two helpers match
            // this split.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                radio = getRadioInfoAPILower();
            } else {
                radio = getRadioInfoAPI14();
            }

            return String.format("%s - %s", deviceInfo, radio);
        } catch (Exception e) {
            Debugger.error(getClass().getSimpleName(), "Error obteniendo información del dispositivo", e);
            return "unknown";
        }
    }

    /**
     * Returns the SIM operator name only when the SIM is ready and the name is non-empty.
     * Otherwise, or if the service call throws, it returns an empty string, so "carrier" is never
     * null.
     */
    private String getTelephonyOperator() {
        String operator;
        try {
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telMgr.getSimState() == TelephonyManager.SIM_STATE_READY && !TextUtils.isEmpty(telMgr.getSimOperatorName())) {
                operator = telMgr.getSimOperatorName();
            } else {
                operator = "";
            }
        } catch (Exception e) {
            operator = "";
            Debugger.error(getClass().getSimpleName(), "Error obteniendo el operador de telefonía", e);
        }

        return operator;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private String getRadioInfoAPI14() {
        return Build.getRadioVersion();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private String getRadioInfoAPILower() {
        return Build.RADIO;
    }

    /**
     * Produces text such as "android 4.4.2 - Api Level 19"; if formatting throws, the fixed
     * fallback "android - unknown" is sent instead.
     */
    private String getOsVersion() {
        try {
            return String.format("android %s - Api Level %d", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
        } catch (Exception e) {
            Debugger.error(getClass().getSimpleName(), "Error obteniendo información del sistema operativo", e);
            return "android - unknown";
        }
    }


}
