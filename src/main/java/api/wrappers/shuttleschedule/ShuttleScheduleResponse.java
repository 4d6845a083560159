/*
 * Binds a shuttle timetable JSON reply and turns it into table rows. Schedule holds
 * comma-separated hotel departure times for working days and for weekends, plus a list of
 * terminals, each with a minute offset for each day type. getColumnsNames builds a header of the
 * product name followed by the terminal names. Each getLine method builds a matching row of the
 * departure time followed by one arrival time per terminal. productName does not come from the
 * JSON and must be set with setProductName before the header is built.
 */
package api.wrappers.shuttleschedule;

import android.annotation.SuppressLint;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShuttleScheduleResponse {

	@JsonProperty("schedule")
	private Schedule schedule;

	@JsonProperty("shuttlecomments")
	private String comments;

	@JsonProperty("shuttlephone")
	private String phone;

	private String productName;

	/**
	 * The header has terminals plus one columns, the same length as each row from
	 * getLineWorkingDays or getLineWeekend.
	 */
	public List<String> getColumnsNames() {
		List<String> names = new ArrayList<String>();
		names.add(productName);
		for (Terminal terminal : schedule.getTerminals()) {
			names.add(terminal.getName());
		}
		return names;
	}

	public Schedule getSchedule() {
		return schedule;
	}

	public String getComments() {
		return comments;
	}

	public String getPhone() {
		return phone;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Terminal {

		@JsonProperty("term_name")
		private String name;

		@JsonProperty("term_working")
		private int working;

		@JsonProperty("term_weekend")
		private int weekend;

		public String getName() {
			return name;
		}

		public int getWeekend() {
			return weekend;
		}

		public int getWorking() {
			return working;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Schedule {

		@JsonProperty("terminals")
		private List<Terminal> terminals;

		@JsonProperty("hoteldeparture_workingdays")
		private String workingdays;

		@JsonProperty("hoteldeparture_weekend")
		private String weekend;

		public List<Terminal> getTerminals() {
			return terminals;
		}

		public String[] getWorkingDays() {
			return workingdays.split(",");
		}

		public String[] getWeekend() {
			return weekend.split(",");
		}

		public List<String> getLineWorkingDays(int position) {

			// position indexes the comma-split departure list, so "08:00,08:30" with position 1
			// gives "08:30", and an index past the end throws ArrayIndexOutOfBoundsException.
			final String currentHour = getWorkingDays()[position];
			final List<String> list = new ArrayList<String>();
			list.add(currentHour);
			for (Terminal terminal : getTerminals()) {
				// Each terminal cell is the departure time plus that terminal's working-day
				// offset, so "08:30" with 15 gives "08:45".
				list.add(sumMin(currentHour, terminal.getWorking()));
			}
			return list;
		}

		public List<String> getLineWeekend(int position) {

			final String currentHour = getWeekend()[position];
			final List<String> list = new ArrayList<String>();
			list.add(currentHour);
			for (Terminal terminal : getTerminals()) {
				list.add(sumMin(currentHour, terminal.getWeekend()));
			}
			return list;
		}

		@SuppressLint("SimpleDateFormat")
		private String sumMin(String myTime, int mins) {
			String s = "";
			try {
				final SimpleDateFormat df = new SimpleDateFormat("HH:mm");
				Date d = df.parse(myTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(d);
				// Calendar carries past midnight, so "23:50" plus 20 gives "00:10". A time that
				// fails to parse leaves the result as the empty string.
				cal.add(Calendar.MINUTE, mins);
				s = df.format(cal.getTime());
			} catch (ParseException e) {
			}
			return s;
		}
	}
}
