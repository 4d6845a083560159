/*
 * A search bar that combines a place autocompletion field with a text button that switches between
 * the map and list screens. The host must call init, which looks up the child views, labels the
 * button for the current screen type and attaches the listeners; setListener supplies whoever
 * receives search results. Picking a suggestion or pressing Enter or Done runs searchPlace, which
 * asks PlacesService for matches. One match goes straight to the listener, several are offered in
 * a choice dialog whose pick is forwarded as a one-item list, and no matches are reported as null.
 */
package com.garnonex.android.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnonex.android.R;
import com.garnonex.android.enums.SearchBarType;
import com.garnonex.android.listeners.MapOrListFragmentListener;
import com.garnonex.android.listeners.SearchListener;
import com.garnonex.android.search.Place;
import com.garnonex.android.search.PlacesAutoCompleteAdapter;
import com.garnonex.android.search.PlacesService;
import com.garnonex.android.utils.UtilsEditText;

import java.util.ArrayList;

public class SearchBarView extends RelativeLayout {

	private AutoCompleteTextView etSearch;
	private TextView tvChangeFragment;	
	private SearchBarType searchBarType;
	private SearchListener mListener;
	private MapOrListFragmentListener fragmentListener;	

	/**
	 * Inflates search_view into this layout itself, so the child views exist from construction,
	 * but they are only looked up in init.
	 */
	public SearchBarView (final Context context, final AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_view, this);
		setBackgroundResource(R.drawable.search_background);
	}

	/*------------------------------------------------------------------------------*
	 * Public Interface
	 *------------------------------------------------------------------------------*/

	public void init(SearchBarType searchBarType, MapOrListFragmentListener fragmentListener) {
		// init must run before any user interaction, because until then the view fields are null.
		this.searchBarType = searchBarType;
		this.fragmentListener = fragmentListener;
		
		// Get GUI elements
		getViews();
		
		// Configure GUI elements
		configureViews();

		// Set Listener to GUI elements
		setListenersToViews();
	}

	/**
	 * Can be set before or after init, since it is read each time a result arrives; with a null
	 * listener, results are dropped.
	 */
	public void setListener(SearchListener listener) 
	{
		mListener = listener;
	}

	/*------------------------------------------------------------------------------*
	 * Private methods
	 *------------------------------------------------------------------------------*/

	private void getViews() {
		tvChangeFragment = (TextView) findViewById(R.id.tvChangeFragment);
		etSearch = (AutoCompleteTextView) findViewById(R.id.etSearch);
	}

	private void configureViews() {
		// The button always leads to the other screen, so a MAP bar shows the list label and a
		// LIST bar shows the map label.
		switch (searchBarType) 
		{
		case MAP:
			tvChangeFragment.setText(getContext().getString(R.string.listado));
			break;
		case LIST:
			tvChangeFragment.setText(getContext().getString(R.string.mapa));
			break;
		}

		// Autocompletion
		etSearch.setAdapter(new PlacesAutoCompleteAdapter(getContext(), android.R.layout.simple_list_item_1));
	}

	private void setListenersToViews() {
		tvChangeFragment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick (View view) {
				// The type fixed at init decides the direction: a map bar opens the list fragment
				// and a list bar opens the map fragment. Without a fragment listener, taps do
				// nothing.
				if (fragmentListener != null) {
					switch (searchBarType) {
					case MAP:
						fragmentListener.launchListFragment();
						break;
					case LIST:
						fragmentListener.launchMapFragment();
						break;
					}
				}	
			}
		});

		etSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
				// The adapter's items are cast to String, so PlacesAutoCompleteAdapter must supply
				// strings.
				searchPlace((String) parent.getItemAtPosition(position));
			}
		});
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {        
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	// Either a hardware Enter key event or the IME Done action submits the current
		    	// text. Returning false leaves the event to the default handling as well.
		    	if ((event != null && (event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
		    		searchPlace(etSearch.getText().toString());
		        }
		    	return false;
		    }
		});		
	}

	/**
	 * Builds one label per place and uses an empty label for null entries, so dialog indexes stay
	 * aligned with the list that the chosen index reads from.
	 */
	private void showDialog(final ArrayList<Place> places) {
		CharSequence[] items = new CharSequence[places.size()];
		
		for(int i = 0; i < places.size(); i++)
		{
			if(places.get(i) != null){
				items[i] = places.get(i).getName();	
			}else{
				items[i] = "";
			}
			
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.search_quizas);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick (DialogInterface dialog, int which) {
				ArrayList<Place> arrPlaces = new ArrayList<Place>();
				arrPlaces.add(places.get(which));
				if (mListener != null) {
					mListener.onSearchComplete(arrPlaces);                	
				}
			}
		});

		Dialog alert = builder.create();
		alert.show();    
	}

	/**
	 * Hides the keyboard first, then starts the lookup; results come back through the inner
	 * SearchListener.
	 */
	private void searchPlace(final String query) {
		UtilsEditText.dismissKeyboard(etSearch);

		PlacesService service = new PlacesService();
		service.findPlaces(query, new SearchListener() {
			@Override
			public void onSearchComplete(ArrayList<Place> places) {
				if (places != null && !places.isEmpty()) {
					if (places.size() == 1) {
						if (mListener != null) {
							mListener.onSearchComplete(places);                	
						}
					} else {
						// The context is cast to Activity, so this view must live in an Activity.
						// The dialog is skipped while that Activity is finishing, because a dialog
						// cannot be shown for it then.
						if (!((Activity)getContext()).isFinishing()) {
							// Se debe poner un dialog con las localizaciones
							showDialog(places);
						}
					}		
				} else {
					// An empty or null result is passed on as null, not as an empty list.
					if (mListener != null) {
						mListener.onSearchComplete(null);                	
					}
				}
			}
		});
	}	
}
