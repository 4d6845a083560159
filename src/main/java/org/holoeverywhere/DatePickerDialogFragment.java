/*
 * Shows a date dialog whose earliest day comes from a Date that newInstance stores in the fragment
 * arguments. The chosen day is handed as text to a listener set with setListener. onCreateDialog
 * reads the arguments again each time it runs, so the bound survives the fragment being rebuilt,
 * while the listener field does not.
 */
package org.holoeverywhere;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker that opens on its min date, allows no earlier day and hands the chosen day on as
 * "dd/MM/yyyy".
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_MIN_DATE = "min_date";

    private OnDateSetListener listener;

    /**
     * minDate must not be null, since its time is read at once. It is stored as epoch millis in
     * the arguments rather than in a field, so a recreated fragment gets the same bound.
     */
    public static DatePickerDialogFragment newInstance(Date minDate) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_MIN_DATE, minDate.getTime());
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(DatePickerDialogFragment.OnDateSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The calendar uses the default time zone, so the dialog opens on the min date's local
        // year, month and day.
        Calendar minDate = Calendar.getInstance();
        minDate.setTimeInMillis(getArguments().getLong(ARG_MIN_DATE));

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, minDate.get(Calendar.YEAR),
                minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
        // The first allowed moment is the start of the min date's day, so that day itself stays
        // selectable.
        minDate.set(Calendar.HOUR_OF_DAY, 0);
        minDate.set(Calendar.MINUTE, 0);
        minDate.set(Calendar.SECOND, 0);
        minDate.set(Calendar.MILLISECOND, 0);
        // The same calendar is reused after its day has been read for the dialog. Only the clock
        // part is cleared, so for example 15:40 on the 3rd becomes 00:00 on the 3rd.
        dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The listener is not kept if the fragment is recreated.
        if (listener != null) {
            // monthOfYear counts from 0.
            listener.onDateSet(String.format(Locale.US, "%02d/%02d/%04d", dayOfMonth, monthOfYear + 1, year));
        }
    }

    /**
     * Receives a two-digit day and month and a four-digit year. For example, day 5 of month index
     * 2 gives "05/03/" followed by the year.
     */
    public interface OnDateSetListener {
        void onDateSet(String date);
    }
}
