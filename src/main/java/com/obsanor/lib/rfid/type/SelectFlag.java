/*
 * Names the four select-flag settings 0 to 3, each with a label; value 2 is labelled ~SL.
 */
package com.obsanor.lib.rfid.type;

public enum SelectFlag {

    NotUsed(0x00, "Not Used"),
    SL(0x01, "SL"),
    NotSL(0x02, "~SL"),
    All(0x03, "All");

    private final int mValue;
    private final String mName;

    SelectFlag(int value, String name) {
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
     * Unmatched values return NotUsed (0), so valueOf(4) gives NotUsed.
     */
    public static SelectFlag valueOf(int value) {
        for (SelectFlag item : SelectFlag.values()) {
            if (item.getValue() == value)
                return item;
        }

        return SelectFlag.NotUsed;
    }

}
