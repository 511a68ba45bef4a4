/*
 * Maps the check-digit count choices to byte codes and labels; valueOf(byte) resolves a code and
 * returns OneCheckDigit when no constant carries it.
 */
package com.obsanor.lib.barcode.type;

public enum MsiCheckDigits {
    OneCheckDigit(0, "One MSI Check Digit"),
    /**
     * TwoCheckDigit carries code 2, not 1, so valueOf((byte)1) matches nothing and falls back to
     * OneCheckDigit.
     */
    TwoCheckDigit(2, "Twn MSI Check Digit");

    private byte code;
    private String name;
    MsiCheckDigits(int code, String name) {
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

    static public MsiCheckDigits valueOf(byte code) {
        for(MsiCheckDigits item : values()) {
            if(item.getCode() == code) {
                return item;
            }
        }

        return OneCheckDigit;
    }
}
