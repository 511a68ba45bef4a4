/*
 * Maps four security levels to byte codes 0 to 3 with display labels; valueOf(byte) resolves a
 * code and returns Level0 when none matches.
 */
package com.obsanor.lib.barcode.type;

public enum UpcEanSecurityLevel {
    /**
     * Labels count from 1 while constant names and codes count from 0, so Level0 (code 0) prints
     * as "UPC/EAN Security Level 1".
     */
    Level0(0, "UPC/EAN Security Level 1"),
    Level1(1, "UPC/EAN Security Level 2"),
    Level2(2, "UPC/EAN Security Level 3"),
    Level3(3, "UPC/EAN Security Level 4");

    private byte code;
    private String name;
    UpcEanSecurityLevel(int code, String name) {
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

    static public UpcEanSecurityLevel valueOf(byte code) {
        for(UpcEanSecurityLevel item : values()) {
            if(item.getCode() == code) {
                return item;
            }
        }

        // Unknown codes resolve to Level0, code 0.
        return Level0;
    }
}
