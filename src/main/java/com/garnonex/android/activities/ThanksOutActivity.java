package com.garnonex.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import api.wrappers.reserva.OpenDoorOutResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.dialogfragments.RateAppDialogFragment;
import com.garnonex.android.helper.PromotionsHelper;
import com.garnonex.android.utils.Utils;

import java.util.List;

/**
 * Shown after leaving the parking. It shows the price, the savings, and either the points earned
 * or the 'see you' text.
 */
public class ThanksOutActivity extends CustomActionBarActivity {

	private OpenDoorOutResponse openDoorOutResponse;
	/**
	 * With true, a view is enabled and shown. With false, it is disabled and set to GONE, so it
	 * takes no layout space.
	 */
	static final ButterKnife.Setter<View, Boolean> VISIBILITY = new ButterKnife.Setter<View, Boolean>() {
		@Override public void set(View view, Boolean value, int index) {
			view.setEnabled(value);
			view.setVisibility(value ? View.VISIBLE : View.GONE);
		}
	};

	@InjectView(R.id.tvTitle) TextView mTvTitle;
	@InjectView(R.id.tvPrice) TextView mTvPrice;
	@InjectView(R.id.llPrice) ViewGroup mLlPrice;
	@InjectView(R.id.tvSavings) TextView mTvSavings;
	@InjectView(R.id.llSavings) ViewGroup mLlSavings;
	@InjectView(R.id.ivType) ImageView mIvType;
	@InjectView(R.id.tvPoints) TextView mTvPoints;
	@InjectView(R.id.tvTotalPoints) TextView mTvTotalPoints;
	@InjectView(R.id.tvSeeYou) TextView mTvSeeYou;
	@InjectViews({R.id.llPoints1,
		R.id.llPoints2})
	List<View> pointsViews;

	private static String IS_PUBLIC = "extra_public";

	/**
	 * Builds the intent that starts this activity
	 * @param context
	 * @param openDoorOutResponse Saving extras and points information
	 * @param public_parking Public parkings do not show points. For that reason, the 'see you' text is shown instead
	 * @return the intent to start this activity
	 */
	public static Intent newIntent(final Context context, OpenDoorOutResponse openDoorOutResponse, boolean public_parking) {
		Intent intent = new Intent(context, ThanksOutActivity.class);
		// With no response, the price row is hidden, savings count as 0 and the points rows are
		// hidden.
		if (openDoorOutResponse != null) intent.putExtra("extra_savings", openDoorOutResponse);
		intent.putExtra(IS_PUBLIC, public_parking);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thanks_viajeros_out);
		ButterKnife.inject(this);

		Bundle extras = getIntent().getExtras();
		// The cast relies on the same "extra_savings" key and the Serializable type written in
		// newIntent.
		if (extras != null && extras.containsKey("extra_savings")) openDoorOutResponse = (OpenDoorOutResponse) extras.getSerializable("extra_savings");

		configureViews();
		// Counts this reservation once: a screen recreated after a rotation has a saved state.
		if (savedInstanceState == null) checkNumReservesFinished();

		//Custom back
		setCustomBackText(R.string.thanks_publicos_mapa);
		
		new PromotionsHelper(this).updatePromotions();
	}

	@Override
	public void onBackPressed() {
		// return to the caller with RESULT_OK when pressing back
		// The result intent carries no data. The caller only receives RESULT_OK.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	private void configureViews() {
		//Title
		Utils.setSpanColor(mTvTitle, R.string.login_aparcaygo, getResources().getColor(R.color.default_black_text_color), getResources().getColor(R.color.default_blue_text_color));

		//Price
		if (openDoorOutResponse == null) mLlPrice.setVisibility(View.GONE);
		else mTvPrice.setText(getString(R.string.money, openDoorOutResponse.getPrice()));

		//Points and savings
		configureSavings();
		configurePoints();
	}
	
	private void configureSavings() {
		float savings;
		if (openDoorOutResponse == null) savings = 0.0f;
		else savings = openDoorOutResponse.getSavings();

		// Exact float comparison, so any nonzero value (negative too) shows the savings row. A
		// null response gives 0 here, so getSavings is only called on a non-null response.
		if (savings != 0.0F) {
			mLlSavings.setVisibility(View.VISIBLE);
			mTvSavings.setText(getString(R.string.money, openDoorOutResponse.getSavings()));
			mIvType.setImageResource(R.drawable.ic_saving_pig);
		} else {
			mLlSavings.setVisibility(View.GONE);
			mIvType.setImageResource(R.drawable.ic_saving_invoice);
		}
	}
	
	/**
	 * Show points views for non-public parkings with a response; otherwise show the 'see you' text
	 */
	private void configurePoints() {
		// getExtras() must not be null. newIntent always puts IS_PUBLIC, and a missing key reads
		// as false.
		if (!getIntent().getExtras().getBoolean(IS_PUBLIC) && openDoorOutResponse != null) {
			ButterKnife.apply(pointsViews, VISIBILITY, true);
			mTvSeeYou.setVisibility(View.GONE);
			mTvPoints.setText(getString(R.string.pagarygo1_num_puntos, openDoorOutResponse.getPointsNew()));
			mTvTotalPoints.setText(getString(R.string.pagarygo1_num_puntos, openDoorOutResponse.getPointsAfter()));
		} else {
			ButterKnife.apply(pointsViews, VISIBILITY, false);
			mTvSeeYou.setVisibility(View.VISIBLE);
		}
	}
	
	@OnClick(R.id.btnSeeInvoices) public void onBtnSeeInvoicesClick() {
		startActivity(new Intent(ThanksOutActivity.this, BillingActivity.class));
	}
	
	/**
	 * Check if we need to show RateApp dialog
	 */
	private void checkNumReservesFinished() {
		AppPreferences preferences = new AppPreferences(this);
		
		// Stored count plus this reservation. Example: a stored 2 gives 3.
		int numReserves = preferences.getNumReservesFinished() + 1;
		
		Debugger.debug("numReserves: "+numReserves);
		
		// Is 0 only when the stored value is -1. In that case the dialog is skipped and nothing is
		// stored.
		if (numReserves != 0) {
			// The dialog shows on reservations 1, 3, 6, 9 and so on.
			if (numReserves == 1 || numReserves%3 == 0) {
				new RateAppDialogFragment().show(getSupportFragmentManager(), "");
			}
			
			preferences.setNumReservesFinished(numReserves);
		}
	}

	@Override
	public String getScreenName() {
		return "FAREWELL";
	}

}
