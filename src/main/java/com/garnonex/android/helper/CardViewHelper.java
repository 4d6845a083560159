/*
 * Drives an existing card entry form: the constructor fills the month and year spinners, sets the
 * radio button font and tracks which card-type radio is checked. getCard copies the current inputs
 * into a Card, while checkCard and checkNumCard validate them and put error messages and focus on
 * failing fields. The chosen type is held only in cardType, which stays null until a radio button
 * is checked.
 */
package com.garnonex.android.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import api.wrappers.arguments.Card;
import api.wrappers.enums.CardType;

import com.garnonex.android.R;
import com.garnonex.android.utils.Luhn;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.utils.UtilsEditText;

import java.util.Calendar;
import java.util.Date;

import org.holoeverywhere.NothingSelectedSpinnerAdapter;
import org.holoeverywhere.Typefaces;

public class CardViewHelper {
	
	private Context mContext;
	private CardType cardType;
	private EditText ed_numTarjeta, ed_cvv;
	private Spinner spMes, spAno;
	private RadioButton rb_tarjetaParticular, rb_tarjetaEmpresa;
	private RadioGroup radioGroup;
	
	public CardViewHelper(EditText ed_numTarjeta, EditText ed_cvv, 
			Spinner spMes, Spinner spAno, 
			RadioButton rb_tarjetaParticular, RadioButton rb_tarjetaEmpresa, 
			RadioGroup radioGroup) {
		// The context is taken from the number field, so that field must not be null.
		this.mContext = ed_numTarjeta.getContext();
		this.ed_numTarjeta = ed_numTarjeta;
		this.ed_cvv = ed_cvv;
		this.spMes = spMes;
		this.spAno = spAno;
		this.rb_tarjetaParticular = rb_tarjetaParticular;
		this.rb_tarjetaEmpresa = rb_tarjetaEmpresa;
		this.radioGroup = radioGroup;
		
		configureSpinners();
    	setTypefaces();
    	setListener();
	}
	
	public Context getContext() {
		return mContext;
	}
	
    private void setTypefaces() {
    	Typeface tf = Typefaces.getFontFromRes(R.raw.vag_rounded_std_light, getContext());
    	rb_tarjetaParticular.setTypeface(tf);
    	rb_tarjetaEmpresa.setTypeface(tf);
    }
    
    private void setListener() {
    	radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_tarjetaParticular:
					cardType = CardType.PARTICULAR;
					break;

				case R.id.rb_tarjetaEmpresa:
					cardType = CardType.EMPRESA;
					break;
				}
			}
		});
    }
    
    public void configureSpinners() {
		spMes.setAdapter(new NothingSelectedSpinnerAdapter(getContext(), R.string.mes_caducidad, R.array.meses));
		
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), R.layout.spinner_simple_item);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		
		// Subtracting 2000 leaves two digits, matching the yy pattern parsed in checkCard; a YEAR
		// of 2031 lists 31 through 41, eleven entries.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 2000;  // get last 2 digits
		
		for (int i = 0; i < 11; i++) {
			adapter.add(String.valueOf(year + i));
		}
		
		// getSpinnerText treats position 0 of this wrapped adapter as no choice.
		NothingSelectedSpinnerAdapter spinnerAdapter = 
				new NothingSelectedSpinnerAdapter(adapter, getContext(), R.string.ano_caducidad);
		spAno.setAdapter(spinnerAdapter);
	}
    
    public Card getCard() {
    	Card card = new Card();
    	card.setNumber(ed_numTarjeta.getText().toString());
    	card.setCVV(ed_cvv.getText().toString());
    	// cardType is null here if no radio was checked, and an unselected spinner gives "0";
    	// checkCard is what reports these cases.
    	card.setCardType(cardType);
    	card.setExpirationMonth(getSpinnerText(spMes));
    	card.setExpirationYear(getSpinnerText(spAno));
    	
    	return card;
    }
    
    /**
     * Every check runs even after one fails, so all invalid fields show their errors together. The
     * result is true only when the type, both spinners and the CVV all pass.
     */
    public boolean checkCard() {
    	boolean bType = true;
		
		if (cardType == null) {
			bType = false;
			rb_tarjetaParticular.setError(getContext().getString(R.string.campo_obligatorio));
			rb_tarjetaEmpresa.setError(getContext().getString(R.string.campo_obligatorio));
			ed_numTarjeta.requestFocus();
		} else {
			bType = true;
			rb_tarjetaParticular.setError(null);
			rb_tarjetaEmpresa.setError(null);
		}
		
		boolean bMes = Utils.isSpinnerOK(getContext(), spMes);
		boolean bAno = Utils.isSpinnerOK(getContext(), spAno);
		
		if (bMes && bAno) {
			// The card stays valid through the end of its month: month 05 parses to the first of
			// May, one month is added, and the card passes while now is before the first of June.
			Date cardDate = Utils.getDateFromString(getSpinnerText(spMes) + "/" 
					+ getSpinnerText(spAno), "MM/yy");
			
			Calendar cardEnd = Calendar.getInstance();
			cardEnd.setTime(cardDate);
			cardEnd.add(Calendar.MONTH, 1);
			if (cardEnd.getTime().after(new Date())) {
				// Date fine
				setSpinnersError(null);
			} else {
				// Card expired
				setSpinnersError(getContext().getString(R.string.error_tarjeta_caducada));
				bMes = false;
				bAno = false;
				ed_numTarjeta.requestFocus();
			}
		}
		
		/**
		 * Length for CVV number is 3 for 
		 * 16 length card number and 4 for 
		 * any other length
		 */
		boolean bCVV = false;
		
		// If the number fails, bCVV stays false, so a bad number fails the whole check without the
		// CVV being examined.
		if (checkNumCard()) {
			int numTarjLength = ed_numTarjeta.getText().toString().length();
			bCVV = !UtilsEditText.isErrorLength(ed_cvv, numTarjLength == 16 ? 3 : 4);
		}
		
		return bCVV && bMes && bAno && bType;
    }
    
    public boolean checkNumCard() {
    	boolean result = !UtilsEditText.isError(ed_numTarjeta);
		if (result) {
			if (!Luhn.isValidNumber(ed_numTarjeta.getText().toString())) {
				ed_numTarjeta.setError(getContext().getString(R.string.error_formato));
				ed_numTarjeta.requestFocus();
				result = false;
			}
		}
		
		return result;
    }
    
    private String getSpinnerText(Spinner spinner) {
    	String s;
    	// Position 0 counts as nothing selected and yields "0"; any other position returns the
    	// shown item's text, such as a two-digit year.
    	if (spinner.getSelectedItemPosition() == 0) {
            s = "0";
        } else {
            TextView tv = (TextView) spinner.getSelectedView();
            s = tv.getText().toString();
        }
    	
    	return s;
    }
    
    /**
     * Both spinners get the same message, or null to clear it; each must have a selected view
     * present.
     */
    private void setSpinnersError(String error) {
    	TextView tvMes = (TextView) spMes.getSelectedView();
    	tvMes.setError(error);
		TextView tvAno = (TextView) spAno.getSelectedView();
		tvAno.setError(error);
    }
    
}
