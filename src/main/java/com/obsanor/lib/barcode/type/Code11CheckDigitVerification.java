/*
 * Maps the Code 11 check digit options (off, one digit or two digits) to byte codes 0 to 2, each
 * with a display label.
 */
package com.obsanor.lib.barcode.type;

public enum Code11CheckDigitVerification {

    Disable(0, "Disable"),
    OneCheckDigit(1, "One Check Digit"),
    TwoCheckDigit(2, "Twn Check Digit");

    private byte code;
    private String name;

    private Code11CheckDigitVerification(int code, String name) {
        this.code = (byte)code;
        this.name = name;
    }

    public byte getCode() { return code; }
    public String toString() { return name; }


    /**
     * Unknown codes fall back to Disable; for example, code 3 returns Disable, the same as code 0.
     */
    public static Code11CheckDigitVerification valueOf(byte code) {
        for (Code11CheckDigitVerification item : Code11CheckDigitVerification.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return Disable;
    }
}
