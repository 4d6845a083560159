package com.garnonex.android.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garnonex.android.R;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Clase de utilidad para encapsular todas las llamadas a rutinas que trabajan con la interfaz de usuario
 */
public class UtilsEditText {

	public static boolean isError(EditText editText) {
		return isError(editText, true);
	}

	/**
	 * Returns true only for empty text, and clears any previous error otherwise. Whitespace-only
	 * text counts as filled.
	 */
	public static boolean isError(EditText editText, boolean needFocus) {
		boolean mError = false;
		String mText = editText.getText().toString();
		
		//Check if is empty
		if (mText.isEmpty() ) {
			
			editText.setError(editText.getContext().getString(R.string.campo_obligatorio));
			mError = true; 
			if(needFocus){editText.requestFocus();}
			
		}else{ editText.setError(null); }
		
		return mError;
	}
	
	/**
	 * The length must match exactly. With length 9, "12345678" is a format error.
	 */
	public static boolean isErrorLength(EditText editText, int length) {
		boolean mError = true;
		Context mContext = editText.getContext();
		String mText = editText.getText().toString();
		
		//Check if is empty
		if (mText.isEmpty() ) {
			
			editText.setError(mContext.getString(R.string.campo_obligatorio));
			editText.requestFocus(); 
			
		}else if ( mText.length() !=  length){
			
			editText.setError(mContext.getString(R.string.error_formato));
			editText.requestFocus();
			
		}else{ editText.setError(null); mError = false;}
		
		return mError;
	}
	
	/**
	 * Comprobamos que haya texto introducido en el EditText y que su longitud sea como mínimo de 8 caracteres.
	 * En caso contrario mostramos el string de error correspondiente.
	 * @param editText
	 * @return True si hay error
	 */
	public static boolean isPasswordError(EditText editText) {
		boolean mError = true;
		Context mContext = editText.getContext();
		String mText = editText.getText().toString();
		
		//Check if is empty
		if (mText.isEmpty() ) {
			
			editText.setError(mContext.getString(R.string.campo_obligatorio));
			editText.requestFocus(); 
			
		}else if ( mText.length() < 8){
			
			editText.setError(mContext.getString(R.string.error_password));
			editText.requestFocus();
			
		}else{ editText.setError(null); mError = false;}
		
		return mError;
	}
	
	public static boolean isErrorEmail(EditText editText) {
		return isErrorPattern(editText, Patterns.EMAIL_ADDRESS, R.string.error_formato_email);
	}
	
	public static boolean isErrorPhone(EditText editText) {
		return isErrorPattern(editText, Patterns.PHONE, R.string.error_formato);
	}
	
	private static boolean isErrorPattern(EditText editText, Pattern mPattern, int errorMsg) {
		boolean mError = true;
		Context mContext = editText.getContext();
		String mText = editText.getText().toString();
		
		//Check if is empty
		if (mText.isEmpty() ) {
			
			editText.setError(mContext.getString(R.string.campo_obligatorio));
			editText.requestFocus(); 
			
		}else if ( !mPattern.matcher(mText).matches() ){
			
			editText.setError(mContext.getString(errorMsg));
			editText.requestFocus();
			
		}else{
			
			editText.setError(null); 
			mError = false;
		}
		
		return mError;
	}
	
	/**
	 * Esconde el teclado
	 * @param editText
	 */
	public static void dismissKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	/**
	 * Utility method to unlock the input of an EditText object.
	 * 
	 * @param et
	 */
	public static void unlockTextInput(EditText et) {

		// This only toggles a filter added earlier by lockTextInput. On a field that was never
		// locked it does nothing.
		lockTextInputOperation(et, false);
	}

	/**
	 * Utility method to lock the input of an EditText object.
	 * 
	 * @param et
	 */
	public static void lockTextInput(EditText et) {

		// If we don't have the filter on the filter list, add it.
		if (!hasOnOffInputFilter(et.getFilters())) {

			// The filter is added only once, so repeated locks do not stack copies.
			et.setFilters(getOnOffInputFilterInArray(et.getFilters()));
		}

		lockTextInputOperation(et, true);
	}
	
	/**
	 * Use this method to check if a specific input filter
	 * is already on the list.
	 * 
	 * @param filters
	 */
	private static boolean hasOnOffInputFilter(InputFilter[] filters) {
		
		boolean hasOnOffInputFilter = false;

		if (filters != null && filters.length > 0) {

			for (InputFilter inputFilter : filters) {

				if (inputFilter instanceof OnOffInputFilter) {

					hasOnOffInputFilter =  true;
				}
			}
		}

		return hasOnOffInputFilter;
	}
	
	/**
	 * Utility to return an input filter array with our InputFilter
	 * appended as the last element.
	 * 
	 * @param currentFilters
	 */
	private static InputFilter[] getOnOffInputFilterInArray(InputFilter[] currentFilters) {
		
		InputFilter[] newFilters = null;

		if (currentFilters == null) {

			newFilters = new InputFilter[ 1 ];
			newFilters[ 0 ] = new OnOffInputFilter();

		} else { // Otherwise, add the new filter to the end.

			// Existing filters such as length limits are kept, and the on/off filter is appended
			// after them.
			newFilters = Arrays.copyOf(currentFilters, currentFilters.length + 1);
			newFilters[ newFilters.length - 1 ] = new OnOffInputFilter();
		}

		return newFilters;
	}

	private static void lockTextInputOperation(EditText et, boolean lock) {
		
		if (et.getFilters() != null && et.getFilters().length > 0) {

			for (InputFilter inputFilter : et.getFilters()) {

				if (inputFilter instanceof OnOffInputFilter) {

					// Invert the value, because setInputOn
					// expects 'true' to enable input.
					// We are making a 'lock' method,
					// so, 'true' should lock that input.
					((OnOffInputFilter)inputFilter).setInputOn(!lock);
				}
			}
		}
	}

	/**
	 * We use the InputFilter interface to stop the input.
	 */
	public static class OnOffInputFilter implements InputFilter {

		/**
		 * A new filter starts blocking input, so lockTextInput is in effect from the moment the
		 * filter is attached.
		 */
		private boolean inputOn_ = false;

		/**
		 * Constructor
		 */
		public OnOffInputFilter() {
			inputOn_ = false; // Explicitly turn input 'off', as a precaution.
		}

		/**
		 * The filter() method is called by the system when keydown events
		 * occur for the field with the filter.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start,
								   int end, Spanned dest, int dStart, int dEnd) {

			// Allow the change when input is on, otherwise block it.
			return inputOn_ ? null : "";
		}

		/**
		 * Returns the input-on state
		 *
		 * @return the input-on
		 */
		public boolean isInputOn() {
			return inputOn_;
		}

		/**
		 * Sets the input-on state if input should be allowed.
		 *
		 * @param inputOn_ the input-on to set
		 */
		public void setInputOn(boolean inputOn_) {
			this.inputOn_ = inputOn_;
		}
	}
}
