/*
 * Maps the three composite beep modes to byte codes 0 to 2, each with a display label.
 */
package com.obsanor.lib.barcode.type;

public enum CompositeBeepMode {

    SingleBeepAfterBothAreDecoded(0, "Single Beep After Both are Decoded"),
    BeepAsEachCodeTypeIsDecoded(1, "Beep as Each Code Type is Decoded"),
    DoubleBeepAfterBothAreDecoded(2, "Double Beep After Both are Decoded");

    private byte code;
    private String name;

    private CompositeBeepMode(int code, String name) {
        this.code = (byte)code;
        this.name = name;
    }

    public byte getCode() { return code; }
    public String toString() { return name; }


    /**
     * The fallback is BeepAsEachCodeTypeIsDecoded (code 1), not the first constant, so an unknown
     * code such as 9 reads as code 1.
     */
    public static CompositeBeepMode valueOf(byte code) {
        for (CompositeBeepMode item : CompositeBeepMode.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return BeepAsEachCodeTypeIsDecoded;
    }
}
