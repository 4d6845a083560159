/*
 * Reservation summary shown after a successful booking: a ListView whose inflated header shows the
 * confirmation text and reservation details, and whose rows show shuttle schedules. onCreate
 * injects views from that header and fills it from NewReserveLongStaySingleton and the
 * "extra_price" extra. It then sets an adapter with no data and, for parkings with a custom
 * shuttle, asks ShuttleScheduleWrapper for schedules, swapping in a filled adapter when this
 * activity receives the response. Pressing back reports RESULT_OK, so Step3 finishes as well.
 */
package com.garnonex.android.activities.viajeros;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import api.singletons.NewReserveLongStaySingleton;
import api.wrappers.ApiListener;
import api.wrappers.long_stay.Product;
import api.wrappers.shuttleschedule.ShuttleScheduleResponse;
import api.wrappers.shuttleschedule.ShuttleScheduleWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.activities.CustomActionBarActivity;
import com.garnonex.android.adapters.ShuttleScheduleAdapter;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.ReserveDetailView;

import java.util.Date;

public class ParkingsViajerosStep4Activity extends CustomActionBarActivity
		implements ApiListener<ShuttleScheduleResponse> {


	private NewReserveLongStaySingleton singleton;
	private ListView mListView;
	@InjectView(R.id.tvReservaConfirmada)
	TextView tvReservaConfirmada;
	@InjectView(R.id.tvRecuerda)
	TextView tvRecuerda;
	@InjectView(R.id.reservaDetail)
	ReserveDetailView reservaDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parkings_viajeros_step4);

		singleton = AparcaAndGoApplication.getReserveLongStay();
		mListView = (ListView) findViewById(R.id.recent_list);
		// Inflating with the list as parent but attachToRoot false gives the header the list's
		// layout params while addHeaderView attaches it; injection reads from this header rather
		// than from the content view.
		View header = LayoutInflater.from(this).inflate(
				R.layout.activity_parkings_viajeros_step4_header, mListView, false);
		
		ButterKnife.inject(this, header);
		initViews();
		

		mListView.addHeaderView(header);
		
		// An adapter built with a null response is set first so the header shows before, or
		// without, any schedules; onFailed leaves it unchanged.
		mListView.setAdapter(new ShuttleScheduleAdapter(this, null));

		if (singleton.getSelectedParking() != null
				&& singleton.getSelectedParking().isCustomShuttle()) {
			ShuttleScheduleWrapper wrapper = new ShuttleScheduleWrapper(this);
			wrapper.getInfo(singleton.getProduct(), this);
		}
	}

	private void initViews() {

		Utils.setSpanColor(tvReservaConfirmada, R.string.viajeros_reserva_confirmada);
		Utils.setSpanColor(tvRecuerda, R.string.viajeros_recuerda);
		
		// Both dates are parsed as 14-digit year-month-day-hour-minute-second strings; a null
		// start date skips the info dialog.
		Date initDate = Utils.getDateFromString(singleton.getIniDate(), "yyyyMMddHHmmss");
		Date endDate = Utils.getDateFromString(singleton.getEndDate(), "yyyyMMddHHmmss");
		Product product = singleton.getProduct();
		
		
		reservaDetail.init(singleton.getSelectedParking(), initDate, endDate, singleton.getWash(), product, getIntent().getFloatExtra("extra_price", 0.0f));
		
		if(initDate != null){
			showInfoPoints(initDate);
		}
		
		
		
	}

	@Override
	public void onBackPressed() {
		this.setResult(Activity.RESULT_OK, new Intent());
		super.onBackPressed();
	}

	@Override
	public void onResponse(ShuttleScheduleResponse response) {
		if (mListView != null) {
			mListView.setAdapter(new ShuttleScheduleAdapter(this, response));
		}
	}

	@Override
	public void onFailed(String exceptionMessage, Throwable reason) {
	}

	@Override
	public String getScreenName() {
		return "TRAVELERS_SUMMARY";
	}
	
	
	/**
	 * Integer division truncates toward zero: a start 8 h 59 min ahead gives 8 and info_points_2,
	 * one 9 h ahead gives 9 and info_points_1, and a past start gives zero or less and
	 * info_points_2.
	 */
	private void showInfoPoints(Date initDate) {

		Date now = new Date();
		int differenceHours = (int) ((initDate.getTime() - now.getTime()) / 1000L / 3600L);
		if (differenceHours > 8) {
			Utils.showAlertDialog(this, R.string.info_points_1);
		} else {
			Utils.showAlertDialog(this, R.string.info_points_2);
		}
		
		

	}
	

}
