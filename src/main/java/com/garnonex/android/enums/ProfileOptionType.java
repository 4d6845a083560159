/*
 * Entries of the profile options list, each pairing a label string resource with an icon drawable
 * resource; getStringID and getImageID return them, and values() lists them in declaration order.
 */
package com.garnonex.android.enums;

import com.garnonex.android.R;

public enum ProfileOptionType {
    DATOS(R.string.menu_datos_personales, R.drawable.profile_icon_data),
    TARJETAS(R.string.menu_tarjetas, R.drawable.profile_icon_cards),
    PROMOCIONES(R.string.menu_promociones, R.drawable.profile_icon_promotions),
    FACTURA(R.string.menu_facturacion, R.drawable.profile_icon_iva),
    RECIBOS(R.string.menu_historial, R.drawable.profile_icon_receipts),
    /**
     * Uses its own label and icon, separate from the receipts history entry above.
     */
    CUSTOMER_INVOICES(R.string.customer_invoices, R.drawable.profile_icon_bills);

    private int nameID;
    private int imageID;

    ProfileOptionType(int nameID, int imageID) {
        this.nameID = nameID;
        this.imageID = imageID;
    }

    public int getStringID() {
        return nameID;
    }

    public int getImageID() {
        return imageID;
    }
}
