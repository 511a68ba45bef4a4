/*
 * Associates inverse-reading modes with byte codes 0 to 2 and labels; valueOf(byte) maps a code
 * back to its constant and returns Regular for any unlisted code.
 */
package com.obsanor.lib.barcode.type;

public enum InverseType {
    Regular(0, "Regular"),
    InverseOnly(1, "Inverse Only"),
    InverseAutodetect(2, "Inverse Autodetect");

    private byte code;
    private String name;
    InverseType(int code, String name) {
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
     * toString returns the label, so a resolved value prints as "Inverse Only" rather than the
     * constant name.
     */
    static public InverseType valueOf(byte code) {
        for(InverseType item : values()) {
            if(item.getCode() == code) {
                return item;
            }
        }

        return Regular;
    }
}
