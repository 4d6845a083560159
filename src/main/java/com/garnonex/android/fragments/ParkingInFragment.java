/*
 * Entry screen for a parking where the user starts a QR scan, with a description text chosen from
 * the parking type and an optional flash toggle. Arguments from newInstance decide whether tapping
 * scan opens the door directly (parking down), shows a message dialog first, or starts the QR
 * helper at once. The fragment is registered on the event bus only while resumed, so it receives
 * camera release and camera error events only between onResume and onPause. The camera error
 * handler relaunches the camera through the QR helper created by a scan.
 */
package com.garnonex.android.fragments;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.dialogfragments.PreScannDialogFragment;
import com.garnonex.android.enums.ParkingType;
import com.garnonex.android.helper.PromotionsHelper;
import com.garnonex.android.helper.Timing.ParkingScanTimeoutTask;
import com.garnonex.android.listeners.PreScannDialogListener;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.CameraErrorEvent;
import com.garnonex.android.otto.events.CameraFlashEvent;
import com.garnonex.android.otto.events.CameraReleaseEvent;
import com.garnonex.android.zbar_qr.QRHelper;
import com.squareup.otto.Subscribe;

public class ParkingInFragment extends Fragment {

	@InjectView(R.id.tv_datos_del_estacionamiento) TextView tv_datos_del_estacionamiento;
	@InjectView(R.id.btnFlash) ImageView btnFlash;
	
	/**
	 * UNKNOWN when no type string was passed, otherwise whatever ParkingType.fromValue returns for
	 * it.
	 */
	private ParkingType parkingType;
	private QRHelper mQrHelper;
	private boolean isFromParkingPublicos;
	private boolean isParkingDown;
	
	/**
	 * Null or empty strings are left out of the bundle, so the later containsKey checks tell
	 * whether a type or a message was given.
	 */
	public static ParkingInFragment newInstance(String device, String descriptionMsg, boolean isFromParkingPublicos, boolean isParkingDown) {
        ParkingInFragment fragment = new ParkingInFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(device)) {
            bundle.putString("parking_type", device);
        }
        if (!TextUtils.isEmpty(descriptionMsg)) {
        	bundle.putString("parking_msg", descriptionMsg);
        }
        bundle.putBoolean("extra_from", isFromParkingPublicos);
        bundle.putBoolean("extra_parking_down", isParkingDown);

        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if(getArguments().containsKey("parking_type")) {
            parkingType = ParkingType.fromValue(getArguments().getString("parking_type"));
    	} else {
    		parkingType = ParkingType.UNKNOWN;
    	}
        isFromParkingPublicos = getArguments().getBoolean("extra_from");
        isParkingDown		  = getArguments().getBoolean("extra_parking_down");
    	// Refreshes promotions each time the fragment is created.
    	new PromotionsHelper(getActivity()).updatePromotions();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parking_in, container, false);
    }
    
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
        ButterKnife.inject(this, view);
		configureViews();
        configureParkingDescriptionMsg();
	}
	
	/**
	 * SIN_BARRERA and CON_BARRERA each get their own entry text; any other type hides the text
	 * view.
	 */
	private void configureViews() {
		if (parkingType != null) {
			switch (parkingType) {
				case SIN_BARRERA:
					tv_datos_del_estacionamiento.setText(R.string.qr_entrada_sin_barrera);
					break;
				case CON_BARRERA:
					tv_datos_del_estacionamiento.setText(R.string.qr_entrada);
					break;
				default:
					tv_datos_del_estacionamiento.setVisibility(View.GONE);
					break;
			}
		}

		// The flash button is hidden below Ice Cream Sandwich or when the device reports no camera
		// flash.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
				|| !getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
			btnFlash.setVisibility(View.GONE);
		}
	}
	
	@OnClick({R.id.btnQR, R.id.btnScan, R.id.cameraPreview})
	public void onLoadQrClick() {

        // With the parking down, scanning is skipped and the door open request goes to the parent,
        // which must be a BasePanelFragment.
        if(isParkingDown) {
            ((BasePanelFragment)getParentFragment()).onOpenDoorIn(null);
            return;
        }

        // For a parking that is not public and has a message, the dialog is shown first and the QR
        // helper starts only when it is dismissed. Public parkings get their message on view
        // creation instead, so here they start scanning at once, as does any parking without a
        // message.
        if(!isFromParkingPublicos && getArguments().containsKey("parking_msg")) {
            PreScannDialogFragment.newInstance(getArguments().getString("parking_msg"), new PreScannDialogListener() {
                @Override
                public void onDismiss() {
                    mQrHelper = new QRHelper();
                    mQrHelper.init(ParkingInFragment.this);
                }
            }).show(getFragmentManager(), "");
        } else {
            mQrHelper = new QRHelper();
            mQrHelper.init(this);
        }

        // The scan timeout is set in both branches, even while the dialog is still open.
        AparcaAndGoApplication.getApplication().getTimingHelper().setTimer(ParkingScanTimeoutTask.getInstance());
	}

    @OnClick(R.id.btnFlash)
    public void onBtnFlashClick(){
        // The event carries the new state: an unselected button posts true and then becomes
        // selected.
        BusProvider.getInstance().post(new CameraFlashEvent(!btnFlash.isSelected()));
        btnFlash.setSelected(!btnFlash.isSelected());
    }

    @Subscribe
    public void releaseCamera(CameraReleaseEvent event){
        if(btnFlash != null)
            btnFlash.setSelected(false);
    }
    
    /**
     * Only public parkings with a message show it here. An IllegalStateException from show is
     * swallowed, so the dialog is skipped when it cannot be shown.
     */
    private void configureParkingDescriptionMsg() {
    	if (isFromParkingPublicos && getArguments().containsKey("parking_msg")) {
        	try {
        		PreScannDialogFragment.newInstance(getArguments().getString("parking_msg"))
        				.show(getFragmentManager(), "");
        	} catch (IllegalStateException e) {}
        }
	}

	@Override
    public void onResume() {
        super.onResume();
        Debugger.debug(toString(), "onResume");
        BusProvider.getInstance().register(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Debugger.debug(toString(), "onPause");
        BusProvider.getInstance().unregister(this);
    }
	
	@Subscribe
    public void onCameraError(CameraErrorEvent event){
        Debugger.debug(toString(), "onCameraError");
        if(mQrHelper != null){
            mQrHelper.onError();
            mQrHelper.launchCameraQRActivity();
        }
    }
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// Sets the tracker screen name each time the fragment starts.
		AparcaAndGoApplication.getApplication().setTrackerScreenName("SCANN_IN");
	}
}
