/*
 * Tutorial steps with codes 0 to 5 in declaration order; fromValue maps a code back by scanning
 * values().
 */
package com.garnonex.android.enums;

public enum TutorialType {
    MAPA(0),
    RESERVA(1),
    QR_ENTRAR(2),
    PAGAR(3),
    ELEGIR_PAGO(4),
    QR_SALIDA(5);

    private final int numVal;

    public int getNumber() {
        return numVal;
    }

    TutorialType(int numVal) {
        this.numVal = numVal;
    }

    public static TutorialType fromValue(int typeCode) {
        for (TutorialType c : TutorialType.values()) {
            if (c.getNumber() == typeCode) {
                return c;
            }
        }
        // Any code outside 0 to 5 throws IllegalArgumentException.
        throw new IllegalArgumentException("Invalid type code: " + typeCode);
    }
}
