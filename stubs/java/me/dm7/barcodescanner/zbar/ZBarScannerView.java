// Stand-in for the dm7 ZBar scanner's me.dm7.barcodescanner.zbar.ZBarScannerView (not served; needs a camera and ZBar's native library).
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vista de cámara sin cámara: un recuadro negro. Un test le da el texto "leído" con scan(); como
 * el escáner real, entrega un solo resultado por arranque de cámara y luego deja de leer hasta el
 * siguiente startCamera().
 */
public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private List<BarcodeFormat> formats;
    private boolean cameraStarted;
    private boolean flash;

    public ZBarScannerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = new ArrayList<BarcodeFormat>(formats);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        // Only sets a flag; no camera is opened.
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
    }

    public void setFlash(boolean flag) {
        // Stored only; no torch is switched on.
        flash = flag;
    }

    /** Para tests: si la cámara está leyendo. */
    public boolean isCameraStarted() {
        return cameraStarted;
    }

    /** Para tests: si se pidió la linterna encendida. */
    public boolean getFlash() {
        return flash;
    }

    /**
     * Para tests: la cámara ve un código QR con este texto. Si está leyendo, tiene handler y admite
     * QR, deja de leer y entrega el resultado a handleResult en el hilo principal (enseguida si ya
     * se está en él).
     *
     * @return true si el código se entregó
     */
    public boolean scan(String text) {
        if (!cameraStarted || resultHandler == null
                || (formats != null && !formats.contains(BarcodeFormat.QRCODE))) {
            return false;
        }
        final Result result = new Result();
        result.setContents(text);
        result.setBarcodeFormat(BarcodeFormat.QRCODE);
        final ResultHandler handler = resultHandler;
        stopCamera();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler.handleResult(result);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.handleResult(result);
                }
            });
        }
        return true;
    }
}
