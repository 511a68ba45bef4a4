/*
 * Maps the two check-digit algorithm choices to byte codes 0 and 1 with display labels;
 * valueOf(byte) resolves a code and defaults to Mod10Mod10 when none matches.
 */
package com.obsanor.lib.barcode.type;

public enum MsiCheckDigitAlgorithm {
    Mod10Mod11(0, "MOD 10 / MOD11"),
    Mod10Mod10(1, "MOD 10 / MOD10");

    private byte code;
    private String name;
    MsiCheckDigitAlgorithm(int code, String name) {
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

    static public MsiCheckDigitAlgorithm valueOf(byte code) {
        for(MsiCheckDigitAlgorithm item : values()) {
            if(item.getCode() == code) {
                return item;
            }
        }

        // The fallback is the code-1 constant, so an unknown code such as 5 is treated the same as
        // an explicit 1.
        return Mod10Mod10;
    }
}
