/*
 * Exercises the date and time picker fragments. It checks the strings they hand to their
 * listeners, the date picker's minimum and opening day, and the dialog class that
 * TimePickerFragment.newInstance(true) creates. It also checks the minute picker that
 * newInstance(false) creates. Formatting tests call the callbacks directly with a null view.
 * Dialog tests show the fragment through a new FragmentActivity and commit it at once, so that
 * getDialog returns the dialog.
 */
package org.holoeverywhere;

import android.app.DatePickerDialog;
import android.app.Application;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerFormatsTest {

    /**
     * A one-element array lets the anonymous listeners store their result, since captured locals
     * must stay final.
     */
    private final String[] result = new String[1];

    private FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void dateIsHandedOnAsDdMMyyyy() {
        DatePickerDialogFragment fragment = DatePickerDialogFragment.newInstance(new java.util.Date());
        fragment.setListener(new DatePickerDialogFragment.OnDateSetListener() {
            @Override
            public void onDateSet(String date) {
                result[0] = date;
            }
        });
        // Months count from 0 in the picker.
        fragment.onDateSet(null, 2025, 0, 7);
        // Year 2025, month 0 and day 7 come out as "07/01/2025": day and month+1 padded to two
        // digits, then the year.
        assertEquals("07/01/2025", result[0]);
    }

    @Test
    public void dateBeforeTheMinDateCannotBePicked() {
        Calendar min = Calendar.getInstance();
        // The minimum carries a time of 17:45:10, yet the check below expects the start of that
        // day, so the time of day is dropped.
        min.set(2030, Calendar.MARCH, 14, 17, 45, 10);
        FragmentActivity activity = activity();
        DatePickerDialogFragment fragment = DatePickerDialogFragment.newInstance(min.getTime());
        fragment.show(activity.getSupportFragmentManager(), "datePicker");
        // This commits the show transaction now; otherwise getDialog would still be null.
        activity.getSupportFragmentManager().executePendingTransactions();

        DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
        Calendar dayStart = Calendar.getInstance();
        // clear() zeroes every field, hours included, so dayStart is midnight of 14 March 2030 in
        // the default time zone.
        dayStart.clear();
        dayStart.set(2030, Calendar.MARCH, 14);
        // The min day itself stays selectable, and the picker opens on it.
        assertEquals(dayStart.getTimeInMillis(), dialog.getDatePicker().getMinDate());
        assertEquals(14, dialog.getDatePicker().getDayOfMonth());
        assertEquals(Calendar.MARCH, dialog.getDatePicker().getMonth());
    }

    @Test
    public void timeIsHandedOnAsHHmm() {
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {
            @Override
            public void onTimeSet(String time) {
                result[0] = time;
            }
        });
        fragment.onTimeSet(null, 9, 5);
        // Hour 9 and minute 5 become "09:05", both padded to two digits.
        assertEquals("09:05", result[0]);
    }

    @Test
    public void portPickerComesFromNewInstance() {
        FragmentActivity activity = activity();
        TimePickerFragment fragment = TimePickerFragment.newInstance(true);
        fragment.show(activity.getSupportFragmentManager(), "timePicker");
        activity.getSupportFragmentManager().executePendingTransactions();
        // newInstance(true) gives a PortTimePickDialog.
        assertTrue(fragment.getDialog() instanceof PortTimePickDialog);
    }

    @Test
    public void theExitPickerLetsTheMinuteBeChosen() {
        FragmentActivity activity = activity();
        TimePickerFragment fragment = TimePickerFragment.newInstance(false);
        fragment.show(activity.getSupportFragmentManager(), "timePicker");
        activity.getSupportFragmentManager().executePendingTransactions();
        // The "timePicker" and "minute" ids belong to the android package, so they are looked up
        // in the system resources rather than the app's R.
        android.content.res.Resources system = android.content.res.Resources.getSystem();
        android.widget.NumberPicker minute = (android.widget.NumberPicker) fragment.getDialog()
                .findViewById(system.getIdentifier("timePicker", "id", "android"))
                .findViewById(system.getIdentifier("minute", "id", "android"));
        // exit times end in :00 or :15
        assertEquals(1, minute.getMaxValue());
        // The minute picker stays enabled, so the user can still move between its two values.
        assertTrue(minute.isEnabled());
    }
}
