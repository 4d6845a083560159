/*
 * Shows the parking error layout and makes its root background transparent when the fragment is
 * created for a long stay. newInstance stores the flag under "long_stay", onCreate reads it back,
 * and onCreateView applies it once layoutRoot is bound.
 */
package com.garnonex.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;

public class ParkingAdelanteFragment extends Fragment {

	private boolean mLongStay;
	
	@InjectView(R.id.layout_root) ViewGroup layoutRoot;
	
    public static ParkingAdelanteFragment newInstance(boolean longStay) {
    	ParkingAdelanteFragment fragment = new ParkingAdelanteFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("long_stay", longStay);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Reads the arguments set by newInstance.
    	mLongStay = getArguments().getBoolean("long_stay");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_parking_adelante_error, container, false);
        ButterKnife.inject(this, view);
        
        // Without the flag, the layout keeps its own background.
        if (mLongStay) {
    		layoutRoot.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    	}
        
        return view;
    }
}
