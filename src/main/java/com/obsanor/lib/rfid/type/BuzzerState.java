/*
 * Names the three buzzer levels Off, Low and High, with codes 0 to 2.
 */
package com.obsanor.lib.rfid.type;

public enum BuzzerState {

    Off(0, "Off"),
    Low(1, "Low"),
    High(2, "High");

    private final int code;
    private final String name;

    BuzzerState(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Unknown codes fall back to Off, so valueOf(3) returns Off, the same as valueOf(0).
     */
    public static BuzzerState valueOf(int code) {
        BuzzerState[] items = BuzzerState.values();
        for (BuzzerState item : items) {
            if (item.getCode() == code)
                return item;
        }

        return BuzzerState.Off;
    }

}
