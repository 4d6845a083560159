/*
 * Display category of a history row, each constant carrying a fixed numeric code from 0 to 2.
 */
package api.wrappers.historial;

public enum HistoryRowType {
    TICKET(0),
    RECEIPT(1),
    BILL(2);

    private final int numVal;

    public int getNumber() {
        return numVal;
    }

    HistoryRowType(int numVal) {
        this.numVal = numVal;
    }

    /**
     * Linear scan over the three constants; a code with no match throws IllegalArgumentException,
     * unlike LogVersionType.fromValue, which falls back to a default.
     */
    public static HistoryRowType fromValue(int typeCode) throws IllegalArgumentException {
        for (HistoryRowType c : HistoryRowType.values()) {
            if (c.numVal == typeCode) {
                return c;
            }
        }
        throw new IllegalArgumentException("Invalid type code: " + typeCode);
    }
}
