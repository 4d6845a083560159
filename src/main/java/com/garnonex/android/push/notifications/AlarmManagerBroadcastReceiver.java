/*
 * Schedules and handles the app's local alarms through AlarmManager: the public start and cancel
 * methods build a broadcast PendingIntent aimed back at this same receiver, carrying the alarm
 * type, a request id and an optional message as extras. When an alarm fires, onReceive reads the
 * type back and shows a notification, and for some types it updates the stored reservation or
 * posts an event on the shared bus. The request id tells alarms apart: reusing an id replaces the
 * earlier alarm, and cancelling by id removes whichever alarm was set with it, whatever its type.
 */
package com.garnonex.android.push.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import api.wrappers.card.CardsResponse;
import api.wrappers.parking.ParkingsResponse;
import api.wrappers.reserva.ReserveResponse;

import com.garnonex.android.R;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.enums.AlarmsType;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.AlarmInEvent;
import com.garnonex.android.otto.events.ReserveEndPromoEvent;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    /**
     * setAlarm writes these extra keys and onReceive reads them, so changing one side without the
     * other breaks delivery of scheduled alarms.
     */
    private String EXTRA_TYPE = "alarm_type";
    private String EXTRA_ID = "alarm_id";
    private String EXTRA_MESSAGE = "extra_message";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A partial wake lock keeps the CPU running until the handling below finishes, and it is
        // released at the end of the method.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();

        // Assumes the intent carries extras, which holds for intents built in setAlarm.
        AlarmsType alarmsType = AlarmsType.fromValue(intent.getExtras().getInt(EXTRA_TYPE));
        switch (alarmsType) {

            case IN:
                Utils.showNotification(context, R.string.alarma_in, Constants.ALARM_NOTIFICATION_ALERT_ID);
                AppPreferences preferences = new AppPreferences(context);
                // Removes the stored reservation with the timeout constant before subscribers on
                // the bus receive AlarmInEvent.
                preferences.removeReserve(Constants.REMOVE_RESERVATION_TIMEOUT);
                BusProvider.getInstance().post(new AlarmInEvent());
                break;

            case CLOSE_PARKING:
                Utils.showNotification(context, R.string.alarma_out, Constants.ALARM_NOTIFICATION_ALERT_ID);

                break;

            case BEFORE_24H:
            case AFTER_3H:
                // Both reservation reminders carry their own text and id from startAlertReserve,
                // so reminders for different reservations show as separate notifications.
                Utils.showNotification(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getIntExtra(EXTRA_ID, -1));
                break;

            case NO_CARD_END_PROMO:
                // The text is built when the alarm fires, from the cards and reservation stored at
                // that moment, not from the empty message saved when the alarm was scheduled.
                final String notificationText = getReserveEndPromoNotificationText(context);

                // An empty text skips only the notification, and the event below is posted either
                // way.
                if (!TextUtils.isEmpty(notificationText)) {
                    Utils.showNotification(context, notificationText, intent.getIntExtra(EXTRA_ID, -1));
                }

                BusProvider.getInstance().post( new ReserveEndPromoEvent() );
                break;

            default:
                break;
        }

        wl.release();
    }

    public void startAlert(Context context, Date initDate) {
        if (context != null) {
            // first of all, i will cancel any current alarm
            cancelAlarm(context, 0);

            Debugger.debug("Alarma 60");
            // get initDate in milliseconds and add 1 hour
            long timeInitDate = initDate.getTime();
            // Fires one hour after the given start, so a start at 10:00 gives an alarm at 11:00.
            long timeAlarm = timeInitDate + 1000 * 60 * 60; // + 1 hour
            setAlarm(context, AlarmsType.IN, timeAlarm);
        }
    }

    private void setAlarm(Context context, AlarmsType alarmsType, long timeAlarm){
        setAlarm(context,alarmsType,timeAlarm , 0, null);
    }

    /**
     * Bundles the type, id and optional message into an intent for this receiver and sets a wakeup
     * alarm at the absolute wall-clock time timeAlarm. With a matching id, FLAG_UPDATE_CURRENT
     * swaps in the new extras, and am.set then replaces the earlier alarm on that PendingIntent
     * instead of adding a second one.
     */
    private void setAlarm(Context context, AlarmsType alarmsType, long timeAlarm, int id, String message){
        Debugger.debug("ALARMA PROGRAMADA PARA: " +
                Utils.getStringFromDate(new Date(timeAlarm)));

        //metemos en el alarm el context, el tipo de alarma
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        Bundle b = new Bundle();
        b.putInt(EXTRA_TYPE, alarmsType.getNumber());
        b.putInt(EXTRA_ID, id);

        if(message!=null){
            b.putString(EXTRA_MESSAGE, message);
        }

        intent.putExtras(b);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, timeAlarm, pi);
    }

    public void cancelAlarm(Context context) {
        cancelAlarm(context, 0);
    }

    private void cancelAlarm(Context context, int alarm_id) {
        if (context != null) {
            Debugger.debug("Alarma cancelada");
            Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
            // PendingIntent matching ignores extras, so a bare intent to this receiver with the
            // same request id finds the alarm that setAlarm registered.
            PendingIntent sender = PendingIntent.getBroadcast(context, alarm_id, intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
        }
    }

    public void startAlertCloseParking(Context context, ParkingsResponse parking) {
        if (context == null || parking == null) {
            return;
        }

        final boolean pushActive = (new AppPreferences(context).getIsPushNotificationsEnabled());

        // Sets an alarm only when the user has push notifications enabled and the parking does not
        // stay open all day.
        if (pushActive && !parking.is24h()) {
            long timeAlarm = getAlarmTime(parking.getCloseHour(), parking.getCloseMinutes());
            // This uses request id 0, so it replaces a pending IN alarm, and a later IN alarm
            // replaces it.
            setAlarm(context, AlarmsType.CLOSE_PARKING, timeAlarm);
        }
    }

    /**
     * Returns the next time 30 minutes before the given time of day. A closing time of 20:00 gives
     * 19:30 today, but if it is already 19:45 the alarm moves to 19:30 tomorrow. Seconds and
     * milliseconds are kept from the current time.
     */
    private long getAlarmTime(int hour, int minutes) {
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmTime.set(Calendar.MINUTE, minutes);

        alarmTime.add(Calendar.MINUTE, -30);

        // si la hora de inicio está antes que ahora le sumamos un día
        if (alarmTime.before(Calendar.getInstance())) {
            alarmTime.add(Calendar.DATE, 1);
        }

        Debugger.debug("ALARMA PROGRAMADA PARA: " +
                Utils.getStringFromDate(alarmTime.getTime()));

        return alarmTime.getTimeInMillis();
    }

    public void startAlertReserve(Context context, int alarmId, String iniDate, String parkingName) {
        Debugger.debug("ALARMA ID: " + alarmId);

        if (context != null) {

            // Un día antes de la reserva
            Date dInitDate = Utils.getDateFromString(iniDate, "yyyyMMddHHmmss");
            // get initDate in milliseconds
            long timeInitDate = dInitDate.getTime();
            // A reservation starting at 18:00 gets a reminder at 18:00 the day before and, below,
            // a follow-up at 21:00 on the day itself.
            long timeAlarm = timeInitDate - 1000 * 60 * 60 * 24; // - 1 day

            final String message = context.getString(R.string.alarma_24h_before,
                    Utils.getStringFromDate(dInitDate, "HH:mm"), parkingName);
            setAlarm(context, AlarmsType.BEFORE_24H, timeAlarm, alarmId, message);

            // A las tres horas de la reserva
            timeAlarm = timeInitDate + 1000 * 60 * 60 * 3; // + 3 hours
            final String afterMessage = context.getString(R.string.alarma_after_3h, parkingName);
            // The follow-up uses id alarmId * 10, so id 7 gives 7 and 70; both alarms of one
            // reservation coexist, and cancelAlarmReserve removes them as a pair.
            setAlarm(context, AlarmsType.AFTER_3H, timeAlarm, alarmId * 10, afterMessage);
        }
    }

    public void cancelAlarmReserve(Context context, int alarmId) {
        Debugger.debug("ALARMA ID: " + alarmId);
        cancelAlarm(context, alarmId);
        cancelAlarm(context, alarmId * 10);
    }

    public void startAlertReserveEndPromo( Context context, int minutesToPromoEnd ) {
        if (context != null) {
            // matamos al anterior si lo hubiera
            final int alarmId = Constants.CARD_NOTIFICATION_ALERT_ID;
            cancelAlarm(context, alarmId);
            // For example, 15 minutes gives the current time plus 900000 ms.
            long timeAlarm = (new Date()).getTime() + ( minutesToPromoEnd * 1000 * 60 );
            // The empty message is stored but not used, because onReceive builds the text itself
            // for this type.
            setAlarm(context, AlarmsType.NO_CARD_END_PROMO, timeAlarm, alarmId, "");
        }
    }

    public void cancelAlertReserveEndPromo(Context context) {
        cancelAlarm(context, Constants.CARD_NOTIFICATION_ALERT_ID);
    }

    /**
     * If cards are stored, returns the promo text only when the reservation has a promo, and an
     * empty string otherwise. Without cards, returns the promo text followed by the add-card
     * prompt, or just the prompt when there is no promo.
     */
    private String getReserveEndPromoNotificationText( Context context ) {
        final List<CardsResponse> cards = new AppPreferences( context ).getCards();
        final ReserveResponse reserve = new AppPreferences( context ).getReserve();
        String pushText = "";

        if (null != cards && !cards.isEmpty()) {
            pushText = ( reserve != null && reserve.hasPromo()) ? context.getString( R.string.reserve_add_card_promo, reserve.getPromoMoney()) : "";
        } else if (null != reserve && reserve.hasPromo()) {
            String formattedPromo = context.getString( R.string.reserve_add_card_promo, reserve.getPromoMoney() );
            pushText = String.format("%1$s %2$s", formattedPromo, context.getString( R.string.reserve_add_card ));
        } else {
            pushText = context.getString(R.string.reserve_add_card );
        }

        return pushText;
    }
}
