/*
 * Embeds or launches the QR scanner for a host fragment and routes scanned codes to the entry or
 * exit door handler of the owning BasePanelFragment. init must run first: it stores the host,
 * which every other method reads, then picks the scanner path and starts the matching asynchronous
 * door request. The host's type, and for ManualQRCodeFragment its layout type, decides between
 * entry and exit. The panel is the host itself or else its parent fragment. Embedded scans arrive
 * through the listener, play a shutter sound, then reach the panel.
 */
package com.garnonex.android.zbar_qr;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.garnonex.android.R;
import com.garnonex.android.activities.MainActivity;
import com.garnonex.android.fragments.BasePanelFragment;
import com.garnonex.android.fragments.ManualQRCodeFragment;
import com.garnonex.android.fragments.ParkingDetailsOutFragment;
import com.garnonex.android.fragments.ParkingInFragment;
import com.garnonex.android.fragments.ReserveLongStayPanelFragment;
import com.garnonex.android.utils.Constants;

public class QRHelper {

    /**
     * Assigned only on the embedded path; stays null when the scanner runs as a separate activity.
     */
    private SimpleScannerFragment cameraFragment;

    private Fragment fragment;

    public void init(Fragment fragment) {
        this.fragment = fragment;
        initializeCameraQR();
        asyncOpenDoor();
    }

    // QR Related methods

    private void handleQR(String QR) {
        shootSound();

        // Hosts that are neither entry nor payment views still get the sound but no door call.
        if (fragment instanceof ParkingInFragment || isFromManualQRIn()) {
            handleInQR(QR);
        }
        else if (isFromPaymentView()) {
            handleOutQR(QR);
        }

    }

    private void handleInQR(String QR) {
        Fragment parentFragment = getBaseFragment();
        // getBaseFragment returns null for a non-panel host without a parent; instanceof is then
        // false and the code is dropped.
        if (parentFragment instanceof BasePanelFragment) {
            ((BasePanelFragment) parentFragment).onOpenDoorIn(QR);
        }
    }

    private void handleOutQR(String QR) {
        Fragment parentFragment = getBaseFragment();
        if (parentFragment instanceof BasePanelFragment) {
            ((BasePanelFragment) parentFragment).onOpenDoorOut(QR);
        }
    }

    private void initializeCameraQR() {

        // Embedded scanning needs API 14 or later and a host activity other than MainActivity; any
        // host inside MainActivity goes to the separate activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !(fragment.getActivity() instanceof MainActivity)) {
            launchCameraQRInside();
        }
        else {
            launchCameraQRActivity();
        }
    }

    @Deprecated
    private void launchCameraQRInside() {
        cameraFragment = new SimpleScannerFragment();

        cameraFragment.setListener(new CameraQRListener() {
            @Override
            public void onQRRead(String QR) {

                handleQR(QR);
            }
        });

        // Uses the host's fragment manager, so cameraPreview must be a view in the host's layout.
        fragment.getFragmentManager().beginTransaction().replace(R.id.cameraPreview, cameraFragment).commit();
    }

    public void onError(){

        // Removes the embedded scanner that launchCameraQRInside added.
        fragment.getFragmentManager().beginTransaction().remove(cameraFragment).commit();
    }

    public void launchCameraQRActivity() {
        Fragment parentFragment = getBaseFragment();
        if (parentFragment instanceof BasePanelFragment) {
            // 1004: exit door request, 1003: entry door request
            ((BasePanelFragment) parentFragment).launchCameraQRActivity(isFromPaymentView() ? Constants.RESULT_CAMERA_OUT : Constants.RESULT_CAMERA_IN);
        }
    }


    private void shootSound() {
        // Any failure is printed and swallowed, so a missing sound never stops the scan from being
        // handled.
        try {
            MediaPlayer mp = new MediaPlayer();
            // Raw resources sit inside the package file, so the player gets the descriptor plus
            // the resource's offset and length rather than the whole file.
            AssetFileDescriptor afd = fragment.getActivity().getResources().openRawResourceFd(R.raw.camera_shutter_click);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // The player is released once the sound has played.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void asyncOpenDoor() {
        // Only ParkingInFragment starts the entry request here, whereas handleQR also treats
        // manual entry layouts as entry; manual exit layouts do count as payment views.
        if (fragment instanceof ParkingInFragment) {
            asyncOpenDoorIn();
        }
        else if (isFromPaymentView()) {
            asyncOpenDoorOut();
        }
    }

    private void asyncOpenDoorIn() {
        Fragment parentFragment = getBaseFragment();
        if (parentFragment instanceof BasePanelFragment) {
            ((BasePanelFragment) parentFragment).asyncOpenDoorIn();
        }
    }

    private void asyncOpenDoorOut() {
        Fragment parentFragment = getBaseFragment();
        if (parentFragment instanceof BasePanelFragment) {
            ((BasePanelFragment) parentFragment).asyncOpenDoorOut();
        }
    }

    private boolean isFromPaymentView() {
        // Long-stay reservation panels, exit parking details and manual code screens in an exit
        // layout all count as exit.
        return fragment instanceof ReserveLongStayPanelFragment || fragment instanceof ParkingDetailsOutFragment || isFromManualQROut();
    }

    private boolean isFromManualQRIn() {
        return fragment instanceof ManualQRCodeFragment && (((ManualQRCodeFragment) fragment).getLayoutType() == ManualQRCodeFragment.MANUAL_QR_CODE_LAYOUT_TYPE_IN_LONGSTAY || ((ManualQRCodeFragment) fragment).getLayoutType() == ManualQRCodeFragment.MANUAL_QR_CODE_LAYOUT_TYPE_IN_PUBLIC);
    }

    private boolean isFromManualQROut() {
        return fragment instanceof ManualQRCodeFragment && (((ManualQRCodeFragment) fragment).getLayoutType() == ManualQRCodeFragment.MANUAL_QR_CODE_LAYOUT_TYPE_OUT_LONGSTAY || ((ManualQRCodeFragment) fragment).getLayoutType() == ManualQRCodeFragment.MANUAL_QR_CODE_LAYOUT_TYPE_OUT_PUBLIC);
    }

    private Fragment getBaseFragment(){
        return fragment instanceof BasePanelFragment ? fragment : fragment.getParentFragment();
    }
}
