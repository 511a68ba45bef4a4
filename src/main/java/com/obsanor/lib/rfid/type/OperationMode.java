/*
 * Lists the three operation modes Normal, Barcode and TID as values 0 to 2, each with a label.
 */
package com.obsanor.lib.rfid.type;

public enum  OperationMode {

    Normal(0x00, "Normal"),
    Barcode(0x01, "Barcode"),
    TID(0x02, "TID");

    private final int mValue;
    private final String mName;

    OperationMode(int value, String name) {
        mValue = value;
        mName = name;
    }

    public int getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * Scans the constants for a matching value. Anything else, such as 3, yields Normal, the same
     * result as value 0.
     */
    public static OperationMode valueOf(int value) {
        for (OperationMode item : OperationMode.values()) {
            if (item.getValue() == value)
                return item;
        }

        return Normal;
    }

}
