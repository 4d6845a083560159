/*
 * Shows a 24-hour time dialog and hands the pick to a listener as zero-padded hours and minutes.
 * If the arguments hold the flag stored by newInstance, a PortTimePickDialog is built with that
 * flag. Without it, for example for a fragment made with the plain constructor, a standard dialog
 * opens at the current local time.
 */
package org.holoeverywhere;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 24-hour time picker that hands the chosen time on as "HH:mm". Built with newInstance it shows
 * the port's restricted hours (PortTimePickDialog) for the entry or the exit.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private static final String ARG_IS_ENTER_HOUR = "is_enter_hour";

    private OnTimeSetListener listener;

    /**
     * The flag goes into the arguments so that it is read again when the fragment is recreated.
     */
    public static TimePickerFragment newInstance(boolean isEnterHour) {
        TimePickerFragment fragment = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_ENTER_HOUR, isEnterHour);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnTimeSetListener(TimePickerFragment.OnTimeSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // containsKey is checked because getBoolean alone answers false for a missing key. Without
        // it, a fragment without the flag would look the same as one made with isEnterHour false.
        if (args != null && args.containsKey(ARG_IS_ENTER_HOUR)) {
            return new PortTimePickDialog(getActivity(), this, args.getBoolean(ARG_IS_ENTER_HOUR));
        }
        Calendar now = Calendar.getInstance();
        // The last argument, true, selects the 24-hour view.
        return new TimePickerDialog(getActivity(), this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The listener is not kept if the fragment is recreated.
        if (listener != null) {
            // Locale.US keeps the digits ASCII. For example, 9 and 5 give "09:05".
            listener.onTimeSet(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
        }
    }

    public interface OnTimeSetListener {
        void onTimeSet(String time);
    }
}
