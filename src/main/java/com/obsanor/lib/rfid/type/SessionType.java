/*
 * Numbers the four sessions S0 to S3 as values 0 to 3, printed by their short names.
 */
package com.obsanor.lib.rfid.type;

public enum SessionType {

    S0(0x00, "S0"),
    S1(0x01, "S1"),
    S2(0x02, "S2"),
    S3(0x03, "S3");

    private final int mValue;
    private final String mName;

    SessionType(int value, String name) {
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
     * Matches by value; unknown values such as 4 fall back to S0.
     */
    public static SessionType valueOf(int value) {
        for (SessionType item : SessionType.values()) {
            if (item.getValue() == value)
                return item;
        }

        return S0;
    }

}
