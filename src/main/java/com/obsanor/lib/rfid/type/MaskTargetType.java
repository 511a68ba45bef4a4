/*
 * Lists the mask targets: sessions S0 to S3 as values 0 to 3, and SL as value 4.
 */
package com.obsanor.lib.rfid.type;

public enum MaskTargetType {

    S0(0x00, "S0"),
    S1(0x01, "S1"),
    S2(0x02, "S2"),
    S3(0x03, "S3"),
    SL(0x04, "SL");

    private final int value;
    private final String name;

    MaskTargetType(int value, String name) {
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
     * Unmatched values fall back to SL. For example, valueOf(5) returns SL, which makes
     * MaskActionType.toString choose its SL wording.
     */
    public static MaskTargetType valueOf(int value) {
        MaskTargetType[] items = MaskTargetType.values();
        for (MaskTargetType item : items) {
            if (item.getValue() == value) {
                return item;
            }
        }

        return SL;
    }

}
