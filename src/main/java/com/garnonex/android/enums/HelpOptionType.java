/*
 * Help menu entries, each carrying the string resource ID of its label, which getStringID returns
 * for display.
 */
package com.garnonex.android.enums;

import com.garnonex.android.R;

public enum HelpOptionType {
    SUGERENCIA(R.string.menu_sugenrecia),
    TUTORIAL(R.string.menu_tutorial),
    FAQ(R.string.menu_faq),
    CONFIGURACION(R.string.menu_configuracion);

    private int nameID;
    HelpOptionType(int nameID) {
        this.nameID = nameID;
    }

    public int getStringID() {
        return nameID;
    }
}
