/*
 * Callback through which a scanner hands over each accepted code.
 */
package com.garnonex.android.zbar_qr;

public interface CameraQRListener {

    void onQRRead(String QR);
}
