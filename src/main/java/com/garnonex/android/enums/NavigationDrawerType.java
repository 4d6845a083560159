/*
 * Navigation drawer entries, each pairing a label string resource with an icon drawable resource,
 * exposed through getStringID and getImageID.
 */
package com.garnonex.android.enums;

import com.garnonex.android.R;

public enum NavigationDrawerType {
    PARKINGS(R.string.menu_parkings_publicos, R.drawable.menu_icon_parkings_publicos),
    RESERVAS(R.string.menu_reservas_pendientes, R.drawable.menu_icon_reserves),
    PERFIL(R.string.menu_mi_perfil, R.drawable.menu_icon_mi_perfil),
    /**
     * Shares the profile entry's icon.
     */
    DEMO(R.string.menu_demo, R.drawable.menu_icon_mi_perfil),
    /**
     * Image ID 0 is never a valid Android resource ID, so code loading icons cannot use it as one.
     */
    CERRAR_SESION(R.string.menu_cerrar_sesion, 0),
    AYUDA(R.string.help, R.drawable.menu_icon_help);

    private int nameID;
    private int imageID;

    NavigationDrawerType(int nameID, int imageID) {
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
