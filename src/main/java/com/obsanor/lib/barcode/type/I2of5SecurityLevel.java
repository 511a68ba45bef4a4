/*
 * Pairs each security level with a byte code and display label; valueOf(byte) scans values() in
 * declaration order and returns the match, or SecurityLevel1 when nothing matches.
 */
package com.obsanor.lib.barcode.type;

public enum I2of5SecurityLevel {
    SecurityLevel0(0, "I 2 of 5 Security Level 0"),
    SecurityLevel1(1, "I 2 of 5 Security Level 1"),
    SecurityLevel2(2, "I 2 of 5 Security Level 2"),
    SecurityLevel3(3, "I 2 of 5 Security Level 3");

    private byte code;
    private String name;
    I2of5SecurityLevel(int code, String name) {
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

    static public I2of5SecurityLevel valueOf(byte code) {
        for(I2of5SecurityLevel item : values()) {
            if(item.getCode() == code) {
                return item;
            }
        }

        // An unknown code such as 9 yields SecurityLevel1, not SecurityLevel0, so a caller cannot
        // tell a bad code from a genuine 1.
        return SecurityLevel1;
    }
}
