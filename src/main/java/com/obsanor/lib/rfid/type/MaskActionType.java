/*
 * Enumerates eight mask actions numbered 0 to 7. Each has two multi-line descriptions: one for a
 * session target and one for the SL target. toString(MaskTargetType) picks between them, and
 * valueOf(int) decodes a numeric value.
 */
package com.obsanor.lib.rfid.type;

public enum MaskActionType {

    /**
     * Each description states what happens to matching and to non-matching tags. For example,
     * value 0x00 sends matching tags to A and the rest to B, while 0x04 does the reverse.
     */
    AB(0x00, "Matching is Inventoried A\r\nNot-Matching is Inventoried B",
            "Matching is Assert SL\r\nNot-Matching is Deassert SL"),
    AN(0x01, "Matching is Inventoried A\r\nNot-Matching is Do Nothing",
            "Matching is Assert SL\r\nNot-Matching is Do Nothing"),
    NB(0x02, "Matching is Do Nothing\r\nNot-Matching is Inventoried B",
            "Matching is Do Nothing\r\nNot-Matching is Deassert SL"),
    MN(0x03, "Matching is Invert Session\r\nNot-Matching is Do Nothing",
            "Matching is Negate SL\r\nNot-Matching is Do Nothing"),
    BA(0x04, "Matching is Inventoried B\r\nNot-Matching is Inventoried A",
            "Matching is Deassert SL\r\nNot-Matching is Assert SL"),
    BN(0x05, "Matching is Inventoried B\r\nNot-Matching is Do Nothing",
            "Matching is Deassert SL\r\nNot-Matching is Do Nothing"),
    NA(0x06, "Matching is Do Nothing\r\nNot-Matching is Inventoried A",
            "Matching is Do Nothing\r\nNot-Matching is Assert SL"),
    NM(0x07, "Matching is Do Nothing\r\nNot-Matching is Invert Session",
            "Matching is Do Nothing\r\nNot-Matching is Negate SL");

    private final int value;
    /**
     * name holds the session-target wording and selectFlag the SL-target wording. Both use CRLF to
     * put each outcome on its own line.
     */
    private final String name, selectFlag;

    MaskActionType(int value, String name, String selectFlag) {
        this.value = value;
        this.name = name;
        this.selectFlag = selectFlag;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the SL wording only for MaskTargetType.SL. S0..S3 and null get the session wording.
     * The inherited no-argument toString still returns the constant name, such as AB.
     */
    public String toString(MaskTargetType type) {
        if (type == MaskTargetType.SL) {
            return selectFlag;
        }
        return name;
    }

    /**
     * Unknown values fall back to AB (0x00), so valueOf(8) returns AB.
     */
    public static MaskActionType valueOf(int value) {
        MaskActionType[] items = MaskActionType.values();
        for (MaskActionType item : items) {
            if (item.getValue() == value) {
                return item;
            }
        }

        return AB;
    }

}
