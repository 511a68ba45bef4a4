/*
 * Maps the two Codabar start/stop character case options to byte codes 0 and 1, each with a
 * display label.
 */
package com.obsanor.lib.barcode.type;

public enum CodabarStartStopCharactersDetection {

    UpperCase(0, "Upper Case"),
    LowerCase(1, "Lower Case");

    private byte code;
    private String name;

    private CodabarStartStopCharactersDetection(int code, String name) {
        this.code = (byte)code;
        this.name = name;
    }

    public byte getCode() { return code; }
    public String toString() { return name; }


    /**
     * Takes an int, which is compared with each byte code after widening, so 256 does not wrap to
     * 0; it falls back to UpperCase like any other unknown value.
     */
    public static CodabarStartStopCharactersDetection valueOf(int code) {
        for (CodabarStartStopCharactersDetection item : CodabarStartStopCharactersDetection.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return UpperCase;
    }
}
