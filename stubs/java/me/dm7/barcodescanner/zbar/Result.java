// Stand-in for the dm7 ZBar scanner's me.dm7.barcodescanner.zbar.Result (not served; camera + native code).
package me.dm7.barcodescanner.zbar;

/**
 * Un código leído: su texto y su formato.
 */
public class Result {

    private String contents;
    private BarcodeFormat barcodeFormat;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }

    public void setBarcodeFormat(BarcodeFormat barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }
}
