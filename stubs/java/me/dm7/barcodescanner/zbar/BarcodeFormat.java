// Stand-in for the dm7 ZBar scanner's me.dm7.barcodescanner.zbar.BarcodeFormat (not served; camera + native code).
package me.dm7.barcodescanner.zbar;

public enum BarcodeFormat {
    /**
     * Only QRCODE here; the real enum lists many more formats.
     */
    QRCODE
}
