/*
 * Pairs general security levels 0 to 3 with byte codes and labels; valueOf(byte) scans in
 * declaration order and returns SecurityLevel1 when the code is unknown.
 */
package com.obsanor.lib.barcode.type;

public enum SecurityLevel {
    SecurityLevel0(0, "Security Level 0"),
    SecurityLevel1(1, "Security Level 1"),
    SecurityLevel2(2, "Security Level 2"),
    SecurityLevel3(3, "Security Level 3");

    private byte code;
    private String name;
    SecurityLevel(int code, String name) {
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
     * An out-of-range code such as -1 or 4 resolves to SecurityLevel1.
     */
    static public SecurityLevel valueOf(byte code) {
        for(SecurityLevel item : values()) {
            if(item.getCode() == code) {
                return item;
            }
        }

        return SecurityLevel1;
    }
}
