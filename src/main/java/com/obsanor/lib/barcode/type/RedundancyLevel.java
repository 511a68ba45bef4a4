/*
 * Maps redundancy levels to byte codes 1 to 4 with labels; valueOf(byte) returns the constant
 * carrying the code, or RedundancyLevel1 otherwise.
 */
package com.obsanor.lib.barcode.type;

public enum RedundancyLevel {
    /**
     * Codes start at 1, so no level has code 0; valueOf((byte)0) and any code above 4 both fall
     * back to RedundancyLevel1.
     */
    RedundancyLevel1(1, "Redundancy Level 1"),
    RedundancyLevel2(2, "Redundancy Level 2"),
    RedundancyLevel3(3, "Redundancy Level 3"),
    RedundancyLevel4(4, "Redundancy Level 4");

    private byte code;
    private String name;
    RedundancyLevel(int code, String name) {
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

    static public RedundancyLevel valueOf(byte code) {
        for(RedundancyLevel item : values()) {
            if(item.getCode() == code) {
                return item;
            }
        }

        return RedundancyLevel1;
    }
}
