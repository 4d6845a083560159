/*
 * First step of a long-stay parking reservation: the user picks a parking plus entry and exit
 * dates and hours. When the launching intent carries a parking id, that parking is looked up in
 * the session list. Otherwise the list is fetched through ParkingsLongStayHelper, and the user
 * picks a city in a spinner and then a parking from a scrolling row of items. onContinueClick
 * formats the dates and stores everything in the application's NewReserveLongStaySingleton before
 * it starts ParkingsViajerosStep2Activity.
 */
package com.garnonex.android.activities.viajeros;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import api.singletons.NewReserveLongStaySingleton;
import api.wrappers.ApiListener;
import api.wrappers.long_stay.ParkingLongStayResponse;
import api.wrappers.long_stay.ParkingLongStayType;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemSelected;

import com.garnonex.android.R;
import com.garnonex.android.activities.CustomActionBarActivity;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.helper.ParkingsLongStayHelper;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.utils.UtilsEditText;
import com.garnonex.android.views.DefaultScrollItemView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.holoeverywhere.DatePickerDialogFragment;
import org.holoeverywhere.NothingSelectedSpinnerAdapter;
import org.holoeverywhere.TimePickerFragment;

/**
 * Implements View.OnClickListener so that it can be the listener of each DefaultScrollItemView
 * created in configureScrollView.
 */
public class ParkingsViajerosStep1Activity extends CustomActionBarActivity implements View.OnClickListener {
	
	/**
	 * Intent extra keys: EXTRA_PARKING_ID selects the new style, and EXTRA_PARKING_CITY preselects
	 * a spinner city in the old style.
	 */
	public final static String EXTRA_PARKING_ID = "parking_id";
	public final static String EXTRA_PARKING_CITY = "parking_city";
	
	@InjectView(R.id.tv_datos_del_estacionamiento) TextView tvDatosDelEstacionamiento;
	@InjectView(R.id.et_fecha_de_entrada) EditText etFechaDeEntrada;
	@InjectView(R.id.et_fecha_de_salida) EditText etFechaDeSalida;
	@InjectView(R.id.et_codigo_promocional) EditText etCodigoPromocional;

	@InjectView(R.id.et_hora_de_entrada) EditText etHoraDeEntrada;
	@InjectView(R.id.et_hora_de_salida) EditText etHoraDeSalida;
	
	@InjectView(R.id.tvParkingName) TextView tvParkingName;
	
	// Old style
	@InjectView(R.id.progressBar) ProgressBar progressBar;
	@InjectView(R.id.sp_ciudad) Spinner spinner_ciudad;
	@InjectView(R.id.ll_extraServices) ViewGroup ll_scroll_view;
	@InjectViews({R.id.sp_ciudad, R.id.ll_extraServices, R.id.tv_en_que_ciudad_quieres_aparcar, R.id.old_selector_divider, R.id.horizontalScrollView}) List<View> mOldSelectorViews;
	/**
	 * Filled only in the old style, after a successful fetch; both configureCitySpinner and
	 * configureScrollView iterate it.
	 */
	private List<ParkingLongStayResponse> parkings;
	/**
	 * Parking chosen on this screen. While it is null, onContinueClick shows an error instead of
	 * continuing, and the port hour rules don't apply.
	 */
	private ParkingLongStayResponse currentParking;
	/**
	 * Setter for ButterKnife.apply: true makes a view VISIBLE, and false makes it GONE so it takes
	 * no layout space.
	 */
	static final ButterKnife.Setter<View, Boolean> VISIBLE = new ButterKnife.Setter<View, Boolean>() {
        @Override 
        public void set(View view, Boolean value, int index) {
        	view.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    };
	
	public static Intent createIntent(Context context) {
        return new Intent(context, ParkingsViajerosStep1Activity.class);
	}
	
	public static Intent createIntent(Context context, String key, String value) {
        Intent intent = new Intent(context, ParkingsViajerosStep1Activity.class);
        intent.putExtra(key, value);
        return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parkings_viajeros_step1);
		ButterKnife.inject(this);
		// Focus goes to the heading first, because a date or hour field that gains focus would
		// open its picker through onEditTextsFocusChange.
		tvDatosDelEstacionamiento.requestFocus();
		configureViews();		
	}
	
	private void configureViews() {
		Utils.setSpanColor(tvDatosDelEstacionamiento);
		
		// The new style needs the parking id extra. Without extras, or without that key, the old
		// style loads the parking list from the server.
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_PARKING_ID)) {
			// New style
			getSelectedParking();
			// currentParking stays null when no parking matches the id, and the name is then left
			// empty.
			tvParkingName.setText(currentParking != null ? currentParking.getName() : "");
		} else {
			// Old Style	
			configureOldStyle();
			tvParkingName.setVisibility(View.GONE);
		}
		
		hardCodeData();
		
		// The picker listeners unlock each field around their setText call and lock it again
		// afterwards.
		UtilsEditText.lockTextInput(etFechaDeEntrada);
		UtilsEditText.lockTextInput(etFechaDeSalida);
		UtilsEditText.lockTextInput(etHoraDeEntrada);
		UtilsEditText.lockTextInput(etHoraDeSalida);
	}
	
	@OnFocusChange({R.id.et_fecha_de_entrada, R.id.et_fecha_de_salida, R.id.et_hora_de_entrada, R.id.et_hora_de_salida})
	public void onEditTextsFocusChange(EditText editText, boolean hasFocus) {
		if(hasFocus) {
			showPickerDialog(editText);
		}
	}
	
	@OnClick({R.id.et_fecha_de_entrada, R.id.et_fecha_de_salida, R.id.et_hora_de_entrada, R.id.et_hora_de_salida})
	public void showPickerDialog(EditText editText) {
		UtilsEditText.dismissKeyboard(editText);
		// Hour fields get a time picker, with true for the entry hour and false for the exit hour.
		// A date field gets today as its minimum when it is the entry date or when no entry date
		// exists yet. Otherwise it is the exit date with an entry date set, and the picker gets
		// that entry date as its lower bound.
		if(editText.equals(etHoraDeEntrada)) {
			showTimePickerDialog(editText, true);
		} else if(editText.equals(etHoraDeSalida)) {
			showTimePickerDialog(editText, false);
		} else if(editText.equals(etFechaDeEntrada) || etFechaDeEntrada.getText().toString().isEmpty()) {
			showDatePickerDialog(editText, new Date());
		} else {
			// Min date is init date
			Date minDate = Utils.getDateFromString(etFechaDeEntrada.getText().toString(), "dd/MM/yyyy");
			showDatePickerDialog(editText, minDate);
		}
	}
	
	@OnClick(R.id.tv_continua_and_go)
	public void onContinueClick() {
		
		// All four fields are checked before branching; continuing needs a chosen parking and all
		// four results false.
		boolean bEndTimeDate = UtilsEditText.isError(etHoraDeSalida, false);
		boolean bInitTimeDate = UtilsEditText.isError(etHoraDeEntrada, false);
		boolean bEndDate = UtilsEditText.isError(etFechaDeSalida, false);
		boolean bInitDate = UtilsEditText.isError(etFechaDeEntrada, false);
		
		//Check if a parking is selected
		if(currentParking == null) {
			Utils.showAlertDialog(this, R.string.pvs1_error);
		} else if(!bEndDate && !bInitDate && !bInitTimeDate && !bEndTimeDate){			
			// Date and hour text are joined without a separator to match the pattern, so
			// "dd/MM/yyyy" plus "HH:mm" parse as one moment. That moment is then re-formatted as
			// yyyyMMddHHmmss.
			Date initial = Utils.getDateFromString(etFechaDeEntrada.getText().toString() + etHoraDeEntrada.getText().toString(), "dd/MM/yyyyHH:mm");
			Date end = Utils.getDateFromString(etFechaDeSalida.getText().toString() + etHoraDeSalida.getText().toString(), "dd/MM/yyyyHH:mm");
			String stInitDate = Utils.getStringFromDate(initial, "yyyyMMddHHmmss");
			String stEndDate = Utils.getStringFromDate(end, "yyyyMMddHHmmss");
				
			onContinue(currentParking, stInitDate, stEndDate);
		}
	}
	
	/**
	 * Step 2 reads the selected parking from this singleton, so these values must be set before
	 * the activity starts.
	 */
	private void onContinue(ParkingLongStayResponse parking, String stInitDate, String stEndDate) {
		
		NewReserveLongStaySingleton singleton = AparcaAndGoApplication.getReserveLongStay();
		singleton.setCouponCode(etCodigoPromocional.getText().toString());
		singleton.setSelectedParking(parking);
		singleton.setIniDate(stInitDate);
		singleton.setEndDate(stEndDate);
		
		Intent intent = new Intent(this, ParkingsViajerosStep2Activity.class);
		// Constants.RESULT_FINISH is the request code that onActivityResult checks before closing
		// this screen.
		startActivityForResult(intent, Constants.RESULT_FINISH);
	}

	private void showDatePickerDialog(final EditText editText, Date minDate) {
		
		DatePickerDialogFragment.OnDateSetListener onDateSetListener = new DatePickerDialogFragment.OnDateSetListener() {
			@Override
			public void onDateSet(String date) {
				UtilsEditText.unlockTextInput(editText);
				editText.setText(date);
				editText.setError(null);
				
				// When a new entry date falls after the existing exit date, the exit date is moved
				// to the same day so the range doesn't end before it starts. An empty exit date is
				// left alone.
				if(editText.equals(etFechaDeEntrada) && !etFechaDeSalida.getText().toString().isEmpty()) {
					Date initDate = Utils.getDateFromString(date, "dd/MM/yyyy");
					Date endDate = Utils.getDateFromString(etFechaDeSalida.getText().toString(), "dd/MM/yyyy");
					if(initDate.after(endDate)) {
						UtilsEditText.unlockTextInput(etFechaDeSalida);
						etFechaDeSalida.setText(date);
						UtilsEditText.lockTextInput(etFechaDeSalida);
					} 
				}
				UtilsEditText.lockTextInput(editText);
			}
        };
        
        DatePickerDialogFragment newFragment = DatePickerDialogFragment.newInstance(minDate);
        newFragment.setListener(onDateSetListener);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }
	
	private void showTimePickerDialog(final EditText editText, boolean isEnterHour) {
		TimePickerFragment.OnTimeSetListener onTimeSetListener = new TimePickerFragment.OnTimeSetListener() {
			@Override
			public void onTimeSet(String time) {
				UtilsEditText.unlockTextInput(editText);
				editText.setText(time);
				editText.setError(null);
				UtilsEditText.lockTextInput(editText);
			}
        };
        
        TimePickerFragment newFragment = null;
        // Port parkings get a picker built by newInstance with the entry or exit flag. Other
        // parkings, or no parking yet, get the plain constructor.
        if(currentParking != null && currentParking.getType() != null && currentParking.getType().equals(ParkingLongStayType.PUERTO)) {
        	newFragment = TimePickerFragment.newInstance(isEnterHour);
        } else {
        	newFragment = new TimePickerFragment();
        }
        
        newFragment.setOnTimeSetListener(onTimeSetListener);
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When step 2 reports RESULT_OK for the RESULT_FINISH request, this screen returns
		// RESULT_OK to its own caller and closes too.
		if(requestCode == Constants.RESULT_FINISH && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
	
	@Override
	public String getScreenName() {
		return "TRAVELERS_SELECTDATE";
	}
	
	private void getSelectedParking() {
		// The first "-" is removed from the id extra before it is compared with each parking's
		// internal id. The first equal parking wins and ends the loop.
		String selectedParkingId = getIntent().getExtras().getString(EXTRA_PARKING_ID).replaceFirst("-", "");
		List<ParkingLongStayResponse> parkings = AparcaAndGoApplication.getSession().getParkingsLongStay(); 
		for(ParkingLongStayResponse parkingLongStay : parkings) {
			if(parkingLongStay.getInternalId().equals(selectedParkingId)) {
				currentParking = parkingLongStay;
				break;
			}
		}
	}
	
	/*****************************/
	/************OLD**************/
	/*****************************/
	private void hardCodeData() {
	}
	
	private void configureOldStyle() {
		// The progress bar stays visible until the fetch answers; each answer path hides it again.
		progressBar.setVisibility(View.VISIBLE);
		getInfoFromServer();
	}
	
	private void getInfoFromServer() {
		
		new ParkingsLongStayHelper(this, new ApiListener<Boolean>() {

			@Override
			public void onResponse(Boolean result) {
				if(result) {
					parkings = AparcaAndGoApplication.getSession().getParkingsLongStay();
					configureOldViews();
				} else {
					progressBar.setVisibility(View.GONE);
					Utils.showAlertDialog(ParkingsViajerosStep1Activity.this, R.string.default_error);
				}
			}

			@Override
			public void onFailed(String exceptionMessage, Throwable exception) {
				progressBar.setVisibility(View.GONE);
				Utils.showAlertDialog(ParkingsViajerosStep1Activity.this, R.string.default_error);

			}
		});
	}
	
	/**
	 * Runs only after a successful fetch: hides the progress bar, shows the old selector views and
	 * fills the city spinner from parkings.
	 */
	private void configureOldViews() {
		progressBar.setVisibility(View.GONE);
		
		// For old style
        ButterKnife.apply(mOldSelectorViews, VISIBLE, true); 
		
		configureCitySpinner();
	}
	
	@OnItemSelected(R.id.sp_ciudad)  
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Position 0 is the placeholder row added by NothingSelectedSpinnerAdapter, so it builds
		// no list.
		if(pos != 0) {
			String city = parent.getItemAtPosition(pos).toString();
			configureScrollView(city);
			// The choice is cleared after the list is rebuilt, so continuing requires tapping a
			// parking in the new city's list.
			currentParking = null;
		}
    }

	private void configureScrollView(String city) {
		if(ll_scroll_view.getChildCount() > 0) {
			ll_scroll_view.removeAllViews();
		}
		
		DefaultScrollItemView scrollItemView;
		for(ParkingLongStayResponse plsr : parkings) {
			if(plsr.getCity().equals(city)) {
				scrollItemView = new DefaultScrollItemView(this);
				scrollItemView.setParkingLongStay(plsr);
				scrollItemView.setListener(this);
				// An item shows as selected when it equals currentParking at rebuild time.
				scrollItemView.setSelected(plsr.equals(currentParking));
				ll_scroll_view.addView(scrollItemView);
			}
		}
	}
	
    private void configureCitySpinner() {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_simple_item);
        
        // Each city is added once, in the order it is first met in parkings. listCities mirrors
        // the adapter's entries, so indexOf gives a city's position in the adapter.
        List<String> listCities = new ArrayList<String>();
        for(ParkingLongStayResponse plsr : parkings) {
        	String city = plsr.getCity();
        	if(!listCities.contains(city)) {
        		listCities.add(city);
        		adapter.add(city);
        	}
        }

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        NothingSelectedSpinnerAdapter spinnerAdapter =
                new NothingSelectedSpinnerAdapter(adapter, this, R.string.en_que_ciudad_quieres_aparcar);
        spinner_ciudad.setAdapter(spinnerAdapter);
        
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_PARKING_CITY)) {
        	String city = getIntent().getExtras().getString(EXTRA_PARKING_CITY);
        	// Plus 1 for the "nothing selected" entry
        	spinner_ciudad.setSelection(listCities.indexOf(city) + 1);
        	
        } else if(adapter.getCount() == 1) {
            // With a single city and no city extra, that city at position 1 is selected straight
            // away.
            spinner_ciudad.setSelection(1);
        }
    }
    
    @Override
    public void onClick(View v) {
    	// Tapping a scroll item makes its parking the chosen one and then applies the port hour
    	// rules.
    	if(v instanceof DefaultScrollItemView) {   
	    	// Only one selected
	    	scrollViewOnlyOneSelected(v);
	    	
	    	currentParking = ((DefaultScrollItemView)v).getParking();
	    	checkIfPortSelected();
    	}
    }
    
    private void scrollViewOnlyOneSelected(View v) {
    	// The casts hold because configureScrollView adds only DefaultScrollItemView children; the
    	// tapped item itself is skipped.
    	for(int i = 0; i < ll_scroll_view.getChildCount(); i++) {
    		View child = ll_scroll_view.getChildAt(i);
    		if(child != v) {
    			((DefaultScrollItemView)child).setSelected(false);
    		}
    	}
    }
    
    private void checkIfPortSelected() {
    	// For a port parking, an entry hour other than 12:00, 13:00 or 14:00 is cleared, and so is
    	// an exit hour other than 09:15, 10:15 or 11:00. Other parking types keep their hours.
    	if(currentParking != null && currentParking.getType() != null && currentParking.getType().equals(ParkingLongStayType.PUERTO)) {
    		// Enter hours
    		String horaEntrada = etHoraDeEntrada.getText().toString();
    		if(!horaEntrada.equals("12:00") && !horaEntrada.equals("13:00") && !horaEntrada.equals("14:00")) {
    			etHoraDeEntrada.setText("");
    		}
    		
    		// Out hours
    		String horaSalida = etHoraDeSalida.getText().toString();
    		if(!horaSalida.equals("09:15") && !horaSalida.equals("10:15") && !horaSalida.equals("11:00")) {
    			etHoraDeSalida.setText("");
    		}
    	}
    }
}
