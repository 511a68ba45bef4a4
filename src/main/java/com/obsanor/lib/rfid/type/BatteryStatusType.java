/*
 * Maps a battery level from 0 to 10 onto ten-percent steps, each labelled with its percentage.
 */
package com.obsanor.lib.rfid.type;

public enum BatteryStatusType {

    Empty(0, "0%"),
    P10(1, "10%"),
    P20(2, "20%"),
    P30(3, "30%"),
    P40(4, "40%"),
    P50(5, "50%"),
    P60(6, "60%"),
    P70(7, "70%"),
    P80(8, "80%"),
    P90(9, "90%"),
    Full(10, "100%");

    private final int value;
    private final String name;

    BatteryStatusType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Each value equals the constant's ordinal, so the scan returns the matching step. For
     * example, 7 gives P70, which prints as 70%. Anything outside 0..10, including negative
     * values, yields Empty (0%).
     */
    public static BatteryStatusType valueOf(int value) {
        BatteryStatusType[] items = BatteryStatusType.values();
        for (BatteryStatusType item : items) {
            if (item.getValue() == value)
                return item;
        }

        return Empty;
    }

}
