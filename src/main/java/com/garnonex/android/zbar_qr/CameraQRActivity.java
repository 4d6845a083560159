/*
 * Hosts a portrait, full-screen QR scanner and hands back the first accepted code, either on the
 * Otto bus or as the activity result. onCreate inflates the layout, puts a SimpleScannerFragment
 * in the cameraPreview container and wires the flash button. The button reaches that fragment only
 * through CameraFlashEvent on the bus. When the launching intent carries an int under
 * EXTRA_RESULT, scans and timeouts are posted as CameraEvent tagged with that int; otherwise the
 * code returns through setResult. Camera errors, alarms and scan timeouts are heard only between
 * onResume and onPause, and each one ends the activity.
 */
package com.garnonex.android.zbar_qr;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garnonex.android.R;
import com.garnonex.android.activities.CustomActionBarActivity;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.helper.Timing.ParkingScanTimeoutTask;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.AlarmInEvent;
import com.garnonex.android.otto.events.CameraErrorEvent;
import com.garnonex.android.otto.events.CameraEvent;
import com.garnonex.android.otto.events.CameraFlashEvent;
import com.garnonex.android.otto.events.ParkingScanTimeoutEvent;
import com.garnonex.android.utils.Constants;
import com.squareup.otto.Subscribe;

public class CameraQRActivity extends CustomActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       setQRActionbar();

        // The layout must be set before the fragment transaction and findViewById below, since
        // both look up ids inside it.
        setContentView(R.layout.activity_zbar_qr);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        launchCameraQRInside();

        configureBtnFlash();
    }

    private void configureBtnFlash() {
        ImageView btnFlash = (ImageView) findViewById(R.id.btnFlash);
        // Devices without a flash get no button at all, so no CameraFlashEvent is ever posted on
        // them.
        if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            btnFlash.setVisibility(View.GONE);
        } else {
            btnFlash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's selected state tracks the flash: the event asks for the
                    // opposite of the current state, then the state flips, so a first tap posts
                    // true and selects the button.
                    BusProvider.getInstance().post(new CameraFlashEvent(!v.isSelected()));
                    v.setSelected(!v.isSelected());
                }
            });
        }
    }

    private void launchCameraQRInside() {
        SimpleScannerFragment cameraFragment = new SimpleScannerFragment();

        cameraFragment.setListener(new CameraQRListener() {
            @Override
            public void onQRRead(String QR) {
                finishAndSetQR(QR);
            }
        });

        getSupportFragmentManager().beginTransaction().replace(R.id.cameraPreview, cameraFragment).commit();
    }

    private void finishAndSetQR(String QR){
        // Here EXTRA_RESULT is read as an int request code, but on the other branch the same key
        // carries the scanned string back in the result intent.
        if(getIntent().hasExtra(Constants.EXTRA_RESULT)){
            BusProvider.getInstance().post(new CameraEvent(getIntent().getIntExtra(Constants.EXTRA_RESULT, 0) , QR));
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(Constants.EXTRA_RESULT, QR);
            setResult(RESULT_OK, returnIntent);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so bus events reach this activity only while it is in the
        // foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onCameraError(CameraErrorEvent event) {
        finish();
    }
    
    @Subscribe
    public void onAlarmIn(AlarmInEvent event){
    	finish();
    }
    
    
    @Subscribe
    public void onParkingInOutTimeout(ParkingScanTimeoutEvent event){
    	Debugger.warn(this.getClass().getSimpleName(), "Salida de QR Camera activity por timeout");
    	if(getIntent().hasExtra(Constants.EXTRA_RESULT)){
    		// RESULT_CAMERA_IN maps to the entry timeout code and every other request code maps to
    		// the exit one; the event carries no QR string.
    		int eventToPost = getIntent().getIntExtra(Constants.EXTRA_RESULT, 0) == Constants.RESULT_CAMERA_IN ? Constants.RESULT_CAMERA_IN_TIMEOUT : Constants.RESULT_CAMERA_OUT_TIMEOUT;
    		BusProvider.getInstance().post(new CameraEvent(eventToPost, null));
    	} else {
    		setResult(RESULT_CANCELED);
    	}
    	finish();
    }

    @Override
    public String getScreenName() {
        return Constants.SCREEN_SCANNER;
    }

    @Override
    public void onBackPressed() {
        // The pending scan timeout is cancelled first so it cannot fire later; default back
        // handling then finishes with no result set, which Android reports as RESULT_CANCELED.
        AparcaAndGoApplication.getApplication().getTimingHelper().cancelTimer(ParkingScanTimeoutTask.getInstance());
        super.onBackPressed();
    }
}
