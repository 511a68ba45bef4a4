/*
 * Maps GS1 DataBar Limited security levels 1 to 4 to matching byte codes, each with a display
 * label; no constant uses code 0.
 */
package com.obsanor.lib.barcode.type;

public enum Gs1DataBarLimitedSecurityLevel {

    Level1(1, "GS1 DataBar Limited Security Level 1"),
    Level2(2, "GS1 DataBar Limited Security Level 2"),
    Level3(3, "GS1 DataBar Limited Security Level 3"),
    Level4(4, "GS1 DataBar Limited Security Level 4");

    private byte code;
    private String name;

    private Gs1DataBarLimitedSecurityLevel(int code, String name) {
        this.code = (byte)code;
        this.name = name;
    }

    public byte getCode() { return code; }
    public String toString() { return name; }


    /**
     * Codes outside 1 to 4, including 0, fall back to Level3, so valueOf((byte)0) returns Level3.
     */
    public static Gs1DataBarLimitedSecurityLevel valueOf(byte code) {
        for (Gs1DataBarLimitedSecurityLevel item : Gs1DataBarLimitedSecurityLevel.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return Level3;
    }
}
