package com.obsanor.lib.rfid.type;

/**
 * Result of a reader operation. The reader reports the code as 4 hex digits at the start of each
 * reply, where 0000 is NoError; a code that no constant holds is NonSpecificError.
 */
public enum ResultCode {

    NoError(0x0000, "No error"),
    NonSpecificError(0x0001, "Non-specific error"),
    InvalidParameter(0x0002, "Invalid parameter"),
    OutOfRange(0x0003, "Out of range"),
    InOperation(0x0004, "In operation"),
    NotSupportFirmware(0x0005, "Not supported firmware"),
    InvalidResponse(0x0006, "Invalid response"),
    Timeout(0x0007, "Timeout"),
    /**
     * Codes must stay unique, because valueOf(int) returns the first match.
     */
    NotConnected(0x0008, "Not connected");

    private final int code;
    private final String name;

    ResultCode(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Looks up by numeric code, unlike the enum's built-in valueOf(String). An unknown code and
     * 0x0001 both give NonSpecificError.
     */
    public static ResultCode valueOf(int code) {
        for (ResultCode item : ResultCode.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }

        return NonSpecificError;
    }

}
