/*
 * Wraps a ZBarScannerView limited to QR codes and passes each non-numeric code to the
 * CameraQRListener set by its host. The camera runs, and the fragment listens on the Otto bus,
 * only between onResume and onPause. While listening, bus events switch the flash and start or
 * stop the preview. setListener must be called before the first result arrives, or handleResult
 * has no listener to call.
 */
package com.garnonex.android.zbar_qr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.CameraFlashEvent;
import com.garnonex.android.otto.events.CameraInitEvent;
import com.garnonex.android.otto.events.CameraReleaseEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class SimpleScannerFragment extends Fragment implements ZBarScannerView.ResultHandler {
    private ZBarScannerView mScannerView;
    private CameraQRListener listener;

    public void setListener(CameraQRListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScannerView = new ZBarScannerView(getActivity());
        List<BarcodeFormat> barcodeFormats = new ArrayList<BarcodeFormat>();
        barcodeFormats.add(BarcodeFormat.QRCODE);
        mScannerView.setFormats(barcodeFormats);
        return mScannerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set before the camera starts so the first decoded frame has a receiver.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void handleResult(Result rawResult) {

        // Purely numeric codes are ignored and scanning resumes
        if (Pattern.compile("^\\d+$").matcher(rawResult.getContents()).matches()) {
            // For example "12345" is skipped, while "ABC123" reaches the listener, as does an
            // empty string, since the pattern needs at least one digit.
            mScannerView.startCamera();
        } else {
            listener.onQRRead(rawResult.getContents());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so no flash or preview event reaches a paused scanner.
        mScannerView.stopCamera();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void turnOnFlash(CameraFlashEvent event) {
        mScannerView.setFlash(event.isTurnOn());
    }

    @Subscribe
    public void startPreview(CameraInitEvent event){
        mScannerView.startCamera();
    }

    @Subscribe
    public void stopPreview(CameraReleaseEvent event){
        mScannerView.stopCamera();
        mScannerView.setFlash(false);
    }
}
