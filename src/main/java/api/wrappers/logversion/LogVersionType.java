/*
 * Server verdict on the app version, each constant tied to the integer code the server sends, from
 * -2 to 2.
 */
package api.wrappers.logversion;

public enum LogVersionType {
    ERROR(-2),
    FORCE_UPDATE(-1),
    BETA(0),
    OK(1),
    UPDATE(2);

    private final int numVal;

    public int getNumber() {
        return numVal;
    }

    LogVersionType(int numVal) {
        this.numVal = numVal;
    }

    /**
     * Any code outside -2 to 2, for example 5, returns ERROR instead of throwing.
     */
    public static LogVersionType fromValue(int typeCode) {
        for (LogVersionType c : LogVersionType.values()) {
            if (c.numVal == typeCode) {
                return c;
            }
        }
        return ERROR;
    }
}
