/*
 * Maps each check-digit verification choice to a one-byte code and a display label, and
 * valueOf(int) turns a raw code back into a constant, falling back to Disable for any code not
 * listed.
 */
package com.obsanor.lib.barcode.type;

public enum I2of5CheckDigitVerification {
    Disable(0, "Disable"),
    UssCheckDigit(1, "USS Check Digit"),
    OpccCheckDigit(2, "OPCC Check Digit");

    private byte code;
    private String name;
    I2of5CheckDigitVerification(int code, String name) {
        this.code = (byte)code;
        this.name = name;
    }

    public byte getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * The int argument is compared against the widened byte code, so valueOf(1) returns
     * UssCheckDigit while valueOf(7) or valueOf(-1) returns Disable.
     */
    static public I2of5CheckDigitVerification valueOf(int code) {
        for(I2of5CheckDigitVerification item : values()) {
            if(item.getCode() == code) {
                return item;
            }
        }

        return Disable;
    }
}
