/*
 * A 24-hour time dialog that limits hours to three labels and minutes to one or two, chosen by the
 * enter flag. onCreate finds the picker and its hour and minute spinners through internal resource
 * ids, narrows their ranges and keeps the label lists. onClick turns the chosen spinner indexes
 * back into those labels before calling the listener. onTimeChanged ties the minute to the hour
 * when not entering.
 */
package org.holoeverywhere;

import android.annotation.TargetApi;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PortTimePickDialog extends TimePickerDialog {
	private boolean isEnter;
	private List<String> displayedHourValues;
	private List<String> displayedMinuteValues;

	public PortTimePickDialog(Context context,
			OnTimeSetListener callBack, boolean isEnter) {
		// The hour 2 and minute 0 become spinner indexes once onCreate narrows the ranges, so the
		// dialog opens on the third hour label and "00".
		super(context, callBack, 2, 0, true);
		mCallback = callBack;
		this.isEnter = isEnter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mCallback != null && mTimePicker != null) {
			mTimePicker.clearFocus();
			// getCurrentHour gives the spinner index (0 to 2), not an hour; the list maps it to
			// the shown value, so index 1 gives 13 when entering and 10 otherwise. A list is null
			// when onCreate could not find its spinner; the picker then shows and gives plain values.
			int hourOfDay = displayedHourValues != null
					? Integer.valueOf(displayedHourValues.get(mTimePicker.getCurrentHour())) : mTimePicker.getCurrentHour();
			int minute = displayedMinuteValues != null
					? Integer.valueOf(displayedMinuteValues.get(mTimePicker.getCurrentMinute())) : mTimePicker.getCurrentMinute();
			mCallback.onTimeSet(mTimePicker, hourOfDay, minute);
		}
	}

	@Override
	protected void onStop() {
	}

	/**
	 * Stays null if the reflective lookup fails, and onClick then calls nothing.
	 */
	TimePicker mTimePicker;
	final OnTimeSetListener mCallback;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 得到内置TimePicker实例
		try {
			// Any failed lookup or cast is caught at the end, leaving spinners and lists only
			// partly set.
			Class<?> rClass = Class.forName("com.android.internal.R$id");
			Field field = rClass.getField("timePicker");
			mTimePicker = (TimePicker) findViewById(field.getInt(null));
			//  得到两个NumberPicker的引用 
			field = rClass.getField("minute");
			NumberPicker mMinuteSpinner = (NumberPicker) mTimePicker.findViewById(field.getInt(null));
			mMinuteSpinner.setMinValue(0);
			// Entering gives a single disabled "00"; otherwise index 0 is "00" and index 1 is
			// "15".
			mMinuteSpinner.setMaxValue(isEnter ? 0 : 1);
			displayedMinuteValues = new ArrayList<String>();
			displayedMinuteValues.add("00");
			if (!isEnter) {
				displayedMinuteValues.add("15");
			}
			mMinuteSpinner.setDisplayedValues(displayedMinuteValues.toArray(new String[0]));
			mMinuteSpinner.setEnabled(!isEnter);

			field = rClass.getField("hour");
			NumberPicker mHourSpinner = (NumberPicker) mTimePicker.findViewById(field.getInt(null));
			mHourSpinner.setMinValue(0);
			mHourSpinner.setMaxValue(2);
			displayedHourValues = new ArrayList<String>();
			if (isEnter) {
				displayedHourValues.add("12");
				displayedHourValues.add("13");
				displayedHourValues.add("14");
			} else {
				displayedHourValues.add("09");
				displayedHourValues.add("10");
				displayedHourValues.add("11");
			}
			mHourSpinner.setDisplayedValues(displayedHourValues.toArray(new String[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		Log.d("onTimeChanged", hourOfDay + " " + minute);
		// hourOfDay is a spinner index, so when leaving, 09 and 10 are paired with "15" and 11
		// with "00", giving 09:15, 10:15 or 11:00.
		if (!isEnter) {
			switch (hourOfDay) {
			case 0:
			case 1:
				view.setCurrentMinute(1);
				break;
			case 2:
				view.setCurrentMinute(0);
				break;
			default:
				break;
			}
		}
	}
}
