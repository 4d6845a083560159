/*
 * Final booking step for a long-stay parking: it shows the price, optional extra services, and
 * terminal and plate choices, validates them and submits the reservation. onCreate reads the
 * selected parking, product and dates from the shared NewReserveLongStaySingleton and the base
 * price from the "extra_price" intent extra, then binds and fills the views. A tapped extra
 * service sets currentWash and the shown total. onDoReserveClick gathers the visible inputs and,
 * once UserHelper calls back, doReserve sends them through LongStayWrapper. On success the wash is
 * stored in the singleton and ParkingsViajerosStep4Activity is started for a result that, when
 * RESULT_OK, finishes this screen too, while login events from the bus reload the plate list.
 */
package com.garnonex.android.activities.viajeros;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import api.singletons.NewReserveLongStaySingleton;
import api.wrappers.ApiListener;
import api.wrappers.long_stay.DoReserveLongStayResponse;
import api.wrappers.long_stay.DoReserveLongStayResponse.DoReserveErrorType;
import api.wrappers.long_stay.LongStayWrapper;
import api.wrappers.long_stay.ParkingLongStayResponse;
import api.wrappers.long_stay.ParkingLongStayResponse.Terminal;
import api.wrappers.long_stay.ParkingLongStayResponse.Wash;
import api.wrappers.long_stay.ParkingLongStayType;
import api.wrappers.long_stay.Product;
import api.wrappers.long_stay.ProductType;
import api.wrappers.user.MatriculasResponse;
import api.wrappers.user.UserWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.garnonex.android.R;
import com.garnonex.android.activities.CustomActionBarActivity;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.dialogfragments.NewLoginDialogFragment;
import com.garnonex.android.helper.UserHelper;
import com.garnonex.android.helper.UserHelper.CardHelperListener;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.LoginOkEvent;
import com.garnonex.android.push.notifications.AlarmManagerBroadcastReceiver;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.utils.UtilsEditText;
import com.garnonex.android.views.ExtraServiceView;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.holoeverywhere.NothingSelectedSpinnerAdapter;

public class ParkingsViajerosStep3Activity extends CustomActionBarActivity implements
		OnClickListener {

	@InjectView(R.id.ll_extraServices)
	LinearLayout ll_extraServices;
	@InjectView(R.id.tvExtraTitle)
	TextView tvExtraTitle;
	@InjectView(R.id.tvFinalPrice)
	TextView tvFinalPrice;
	@InjectView(R.id.tvTrasladoTitle)
	TextView tvTrasladoTitle;
	@InjectView(R.id.spTerminalIda)
	Spinner spTerminalIda;
	@InjectView(R.id.spTerminalVuelta)
	Spinner spTerminalVuelta;
	@InjectView(R.id.spMatricula)
	Spinner spMatricula;
	@InjectView(R.id.progressBar)
	ProgressBar progressBar;
	@InjectView(R.id.etPasajerosIda)
	EditText etPasajerosIda;
	@InjectView(R.id.etPasajerosVuelta)
	EditText etPasajerosVuelta;
	@InjectView(R.id.etMatricula)
	EditText etMatricula;
	@InjectView(R.id.etShip)
	EditText etShip;

	/**
	 * Replaced in initVars by the intent's "extra_price", which becomes 0 when the extra is
	 * absent; this base total never includes the extra service price.
	 */
	private float finalPrice = 1.0f;
	/**
	 * Null until an active first service is preselected or a service is tapped; onDoReserveClick
	 * will not submit while it is null.
	 */
	private ParkingLongStayResponse.Wash currentWash;
	/**
	 * Plates from the last successful fetch; spinner position p maps to index p - 1 because
	 * position 0 is the prompt row.
	 */
	private List<MatriculasResponse> matriculas;
	private ParkingLongStayResponse parking;
	private Product mProduct;
	private NewReserveLongStaySingleton singleton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parkings_viajeros_step3);

		// initVars touches no views, so it may run before injection, but configureViews and
		// initializeViews use injected fields and must follow ButterKnife.inject.
		initVars();
		ButterKnife.inject(this);
		configureViews();
		initializeViews();
	}

	private void initVars() {
		singleton = AparcaAndGoApplication.getReserveLongStay();
		parking = singleton.getSelectedParking();
		finalPrice = getIntent().getFloatExtra("extra_price", 0.0f);
		mProduct = singleton.getProduct();
	}

	private void configureViews() {
		Utils.setSpanColor(tvExtraTitle, R.string.viajeros_extra);
		Utils.setSpanColor(tvTrasladoTitle, R.string.viajeros_traslado);
		tvFinalPrice.setText(getString(R.string.money, finalPrice));

		configureSpinnersTerminal();
		getMatriculas();

		// Passenger-count fields are hidden for station parkings and premium products, which also
		// removes them from validation in onDoReserveClick; doReserve still sends whatever text
		// they hold.
		if ((parking != null && parking.getType() != null && parking.getType()
				.equals(ParkingLongStayType.ESTACION))
				|| (mProduct != null && mProduct.getProductType() != null && mProduct
						.getProductType().equals(ProductType.PREMIUM))) {
			etPasajerosIda.setVisibility(View.GONE);
			etPasajerosVuelta.setVisibility(View.GONE);
		}

	}

	private void configureSpinnersTerminal() {

		// Port parkings show the ship field and station parkings hide both terminal spinners,
		// returning before any adapter is set; onDoReserveClick then resolves both terminals to
		// the parking's first one.
		if (parking != null) {
			switch (parking.getType()) {
			case PUERTO:
				etShip.setVisibility(View.VISIBLE);
				spTerminalIda.setVisibility(View.GONE);
				spTerminalVuelta.setVisibility(View.GONE);
				return;
			case ESTACION:
				spTerminalIda.setVisibility(View.GONE);
				spTerminalVuelta.setVisibility(View.GONE);
				return;
			default:
				break;
			}
		}

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, R.layout.spinner_simple_item);

		// Only terminals whose product id list contains the chosen product are offered; for
		// example, terminals A (products 1, 2) and B (product 3) with product 2 list just A.
		if (parking != null && mProduct != null) {
			for (Terminal t : parking.getTerminals()) {
				if (t.getProductsIds().contains(mProduct.getIdProduct())) {
					adapter.add(t.getNameTerminal());
				}
			}
		}

		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		// Both spinners wrap the same list, each with its own prompt shown at position 0.
		NothingSelectedSpinnerAdapter spinnerAdapter = new NothingSelectedSpinnerAdapter(
				adapter, this, R.string.viajeros_terminal_ida);
		spTerminalIda.setAdapter(spinnerAdapter);

		NothingSelectedSpinnerAdapter spinnerAdapterVuelta = new NothingSelectedSpinnerAdapter(
				adapter, this, R.string.viajeros_terminal_vuelta);
		spTerminalVuelta.setAdapter(spinnerAdapterVuelta);

		// A single terminal gives a count of 1, and position 1 is that entry right after the
		// prompt, so both spinners are preselected.
		if (adapter.getCount() == 1) {
			spTerminalIda.setSelection(1);
			spTerminalVuelta.setSelection(1);
		}
	}

	private void initializeViews() {
		if (parking != null) {
			// Each active wash becomes an ExtraServiceView in ll_extraServices with this activity
			// as its click listener; inactive washes are skipped, so a child's index can differ
			// from its washes index.
			for (int i = 0; i < parking.getWashes().size(); i++) {

				Wash wash = parking.getWashes().get(i);
				if (wash.isActive()) {
					ExtraServiceView extraServiceView = new ExtraServiceView(
							this);

					extraServiceView.setWash(wash);
					extraServiceView.setListener(this);

					// Only index 0 is preselected, and only when it is active. Otherwise
					// currentWash stays null until a service is tapped, and onDoReserveClick does
					// nothing until then. The shown total includes the preselected wash.
					if (i == 0) {
						extraServiceView.setSelected(true);
						currentWash = parking.getWashes().get(i);
						tvFinalPrice.setText(getString(R.string.money, finalPrice + currentWash.getPrice()));
					}

					ll_extraServices.addView(extraServiceView);
				}
			}
		}
	}

	/**
	 * Both a click and a focus gain on the plate field, which configureSelectorMatricula shows
	 * only when logged out, open the login dialog instead of allowing edits.
	 */
	@OnClick(R.id.etMatricula)
	public void onMatriculaClick(View v) {
		NewLoginDialogFragment.newInstance(false).show(getSupportFragmentManager(), "");
	}

	@OnFocusChange(R.id.etMatricula)
	public void onMatriculaFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			NewLoginDialogFragment.newInstance(false).show(getSupportFragmentManager(), "");
		}

	}

	/**
	 * When logged in, plates are fetched and the spinner is built on either outcome; on failure
	 * matriculas keeps its previous value, so the spinner may hold only the prompt. When logged
	 * out, only the selector visibility is set.
	 */
	private void getMatriculas() {
		if (!Utils.isLogout(this)) {
			UserWrapper userWrapper = new UserWrapper(this);
			userWrapper.getMatriculas(new ApiListener<List<MatriculasResponse>>() {
				@Override
				public void onResponse(List<MatriculasResponse> response) {
					matriculas = response;
					configureSpinnerMatricula();
				}

				@Override
				public void onFailed(String exceptionMessage, Throwable reason) {
					configureSpinnerMatricula();
				}
			});
		} else {
			configureSelectorMatricula();
		}

	}

	/**
	 * Hides the progress bar and shows the plate spinner when logged in, or the plate text field
	 * when logged out.
	 */
	private void configureSelectorMatricula() {
		progressBar.setVisibility(View.GONE);
		if (!Utils.isLogout(this)) {
			spMatricula.setVisibility(View.VISIBLE);
			etMatricula.setVisibility(View.GONE);
		} else {
			spMatricula.setVisibility(View.GONE);
			etMatricula.setVisibility(View.VISIBLE);
		}
	}

	private void configureSpinnerMatricula() {
		configureSelectorMatricula();
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, R.layout.spinner_simple_item);

		if (matriculas != null) {
			for (MatriculasResponse matricula : matriculas) {
				adapter.add(matricula.getLicenseplate());
			}
		}
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		NothingSelectedSpinnerAdapter spinnerAdapter = new NothingSelectedSpinnerAdapter(
				adapter, this, R.string.seleccione_matricula);
		spMatricula.setAdapter(spinnerAdapter);

		// A single plate gives a count of 1, so position 1 selects it automatically.
		if (adapter.getCount() == 1) {
			spMatricula.setSelection(1);
		}

	}

	@OnClick(R.id.tvReserva)
	public void onDoReserveClick() {

		// Each check runs only for visible fields, so hidden inputs never block the reservation.
		boolean hayEtShipError = false;
		if(etShip.getVisibility() == View.VISIBLE){
			hayEtShipError = UtilsEditText.isError(etShip);
		}
		
		boolean hayEtIdaError = false;
		boolean hayEtVueltaError = false;
		if (etPasajerosIda.getVisibility() == View.VISIBLE
				&& etPasajerosVuelta.getVisibility() == View.VISIBLE) {
			hayEtVueltaError = UtilsEditText.isError(etPasajerosVuelta);
			hayEtIdaError = UtilsEditText.isError(etPasajerosIda);
		}

		// Null while logged out or with no plate chosen, and then the condition below stops the
		// reservation.
		final MatriculasResponse licensePlate = getLicensePlate();

		Terminal terminalIn = null;
		Terminal terminalOut = null;
		if (spTerminalIda.getVisibility() == View.VISIBLE
				&& spTerminalVuelta.getVisibility() == View.VISIBLE) {

			terminalIn = getTerminal(spTerminalIda);
			terminalOut = getTerminal(spTerminalVuelta);
		}else{
			if(parking != null){
				terminalIn = parking.getTerminals().get(0);
				terminalOut = parking.getTerminals().get(0);
			}
		}
		

		// Every input must pass and currentWash must be set; otherwise the method returns with
		// only the field errors the getters set.
		if (!hayEtIdaError && !hayEtVueltaError && licensePlate != null
				&& terminalIn != null && terminalOut != null
				&& mProduct != null && parking != null
				&& currentWash != null && !hayEtShipError) {

			final Terminal finalTerminalIn = terminalIn;
			final Terminal finalTerminalOut = terminalOut;

			// The reservation is sent only when the helper calls onContinue; the final copies let
			// the anonymous listener capture the terminals.
			new UserHelper(this, getSupportFragmentManager(),
					new CardHelperListener() {
						@Override
						public void onContinue() {
							doReserve(licensePlate, finalTerminalIn,
									finalTerminalOut);
						}
					});
		}
	}

	/**
	 * Sends the parking, plate, singleton dates and coupon, wash, terminal ids, passenger texts,
	 * product and ship text. The progress dialog stays up until a callback dismisses it; a not-OK
	 * response is mapped by onReserveError and a transport failure shows default_error.
	 */
	private void doReserve(MatriculasResponse licensePlate,
			Terminal terminalIn, Terminal terminalOut) {
		LongStayWrapper longStayWrapper = new LongStayWrapper(this);
		Utils.showProgressDialog(this, longStayWrapper);

		longStayWrapper.doReserve(parking.getId(),
				licensePlate.getLicenseplate(), singleton.getIniDate(),
				singleton.getEndDate(), currentWash.getIdWash(),
				terminalIn.getIdTerminal(), terminalOut.getIdTerminal(),
				etPasajerosIda.getText().toString(),
				etPasajerosVuelta.getText().toString(),
				mProduct.getIdProduct(), singleton.getCouponCode(), etShip.getText().toString(), 
				new ApiListener<DoReserveLongStayResponse>() {

					@Override
					public void onResponse(
							DoReserveLongStayResponse response) {
						Utils.dismissProgressDialog();
						if (response.isOK()) {
							onReserveOK(response.getIdReservationaparca());
						} else {
							onReserveError(response.getErrorType());
						}
					}

					@Override
					public void onFailed(String exceptionMessage,
							Throwable reason) {
						Utils.dismissProgressDialog();
						Utils.showAlertDialog(
								ParkingsViajerosStep3Activity.this,
								R.string.default_error);
					}
				});

	}

	/**
	 * Example: spinner position 2 with three plates returns matriculas.get(1); position 0, the
	 * prompt, instead puts a required-field error on the selected view.
	 */
	private MatriculasResponse getLicensePlate() {
		MatriculasResponse licensePlate = null;
		if (!Utils.isLogout(this)) {

			if (spMatricula != null) {
				if (spMatricula.getSelectedItemPosition() > 0
						&& matriculas != null && !matriculas.isEmpty()) {
					licensePlate = matriculas.get(spMatricula
							.getSelectedItemPosition() - 1);
				} else {
					TextView tv = (TextView) spMatricula.getSelectedView();
					if (tv != null) {
						tv.setError(getString(R.string.campo_obligatorio));
					}
				}
			}

		}
		return licensePlate;
	}

	/**
	 * Maps the selected spinner text back to a Terminal by name, so if two terminals share a name
	 * the later one in the list wins. Position 0 marks the prompt row with a required-field error
	 * and returns null, and an adapter count of 0 returns null with no error.
	 */
	private Terminal getTerminal(Spinner spinner) {
		Terminal terminal = null;
		if (spinner.getAdapter().getCount() != 0 && parking != null) {
			TextView tv = (TextView) spinner.getSelectedView();
			if (spinner.getSelectedItemPosition() != 0) {
				for (Terminal t : parking.getTerminals()) {
					if (t.getNameTerminal().equals(tv.getText().toString())) {
						terminal = t;
					}
				}
			} else {
				tv.setError(getString(R.string.campo_obligatorio));
			}
		}
		return terminal;
	}

	@Override
	public void onClick(View v) {
		scrollViewOnlyOneSelected(v);
		ExtraServiceView child = (ExtraServiceView) v;
		currentWash = child.getWash();
		tvFinalPrice.setText(getString(R.string.money,
				(finalPrice + currentWash.getPrice())));
	}

	private void scrollViewOnlyOneSelected(View v) {
		for (int i = 0; i < ll_extraServices.getChildCount(); i++) {
			View child = ll_extraServices.getChildAt(i);
			if (child != v) {
				((ExtraServiceView) child).setSelected(false);
			}
		}
	}

	/**
	 * Schedules a reminder alarm for the reservation start, stores currentWash in the singleton
	 * for Step4's detail view, and passes base plus wash price as Step4's "extra_price".
	 */
	private void onReserveOK(int reserveId) {
		new AlarmManagerBroadcastReceiver().startAlertReserve(this, reserveId,
				singleton.getIniDate(), parking.getName());

		singleton.setWash(currentWash);
		Intent intent = new Intent(this, ParkingsViajerosStep4Activity.class);
		intent.putExtra("extra_price", finalPrice + currentWash.getPrice());
		startActivityForResult(intent, Constants.RESULT_FINISH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constants.RESULT_FINISH && resultCode == Activity.RESULT_OK) {
			this.setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
	}

	/**
	 * ERROR_DATES gets its own message; every other type, including ERROR_PARKING_COMPLETE, shows
	 * default_error.
	 */
	private void onReserveError(DoReserveErrorType errorType) {

		int stringId = R.string.default_error;
		switch (errorType) {
		case ERROR_DATES:
			stringId = R.string.pvs3_error_dates;
			break;
		case ERROR_PARKING_COMPLETE:
			stringId = R.string.default_error;
			break;
		default:
			break;
		}

		Utils.showAlertDialog(this, stringId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activity is registered only while resumed, so a LoginOkEvent posted while it is
		// paused is not delivered here; the register and unregister calls must stay paired.
		BusProvider.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	@Subscribe
	public void onLogin(LoginOkEvent event) {
		getMatriculas();
	}

	@Override
	public String getScreenName() {
		return "TRAVELERS_CONFIRM";
	}
}
