/*
 * Marks tag data as ASCII (0) or HEX (1).
 */
package com.obsanor.lib.rfid.type;

public enum TagDataType {

    ASCII(0x00),
    HEX(0x01);

    private final int mCode;

    TagDataType(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Unknown codes fall back to ASCII, so 2 gives the same result as 0.
     */
    public static TagDataType valueOf(int code) {
        for (TagDataType tagDataType : TagDataType.values()) {
            if (tagDataType.getCode() == code)
                return tagDataType;
        }

        return TagDataType.ASCII;
    }

}
