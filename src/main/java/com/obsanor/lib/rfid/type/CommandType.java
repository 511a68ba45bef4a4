/*
 * Enumerates top-level reader commands, each identified by a one-character code and a label.
 * valueOf(int) turns a received code back into a constant.
 */
package com.obsanor.lib.rfid.type;

public enum CommandType {

    None(0x20, "None"),
    GetProperty(0x72, "Get Property"),
    SetProperty(0x77, "Set Property"),
    Operation(0x6f, "Operation"),
    LoadStoredTag(0x4C, "Load Stored Tag"),
    SaveStoredTag(0x54, "Save Stored Tag"),
    RemoveAllStoredTag(0x44, "Remove All Stored Tag"),
    SoftReset(0x62, "Soft Reset"),
    HardReset(0x68, "Hard Reset"),
    DefaultParameter(0x61, "Default Parameter"), // default setting
    SaveParemeter(0x53, "Save Parameter"),
    Debug(0x64, "Debug Message"),
    DebugMode(0x73, "Debug Mode"),
    EnterBypass(0x42, "Enter Bypass Mode"),
    EnterBarcode(0x59, "Enter Barcode Bypass Mode"),
    LeaveBypass(0x43, "Leave Bypass Mode");

    /**
     * Every code lies between 0x20 and 0x77, so the char narrowing in the constructor loses
     * nothing. getCode widens the value back to int.
     */
    private final char code;
    private final String name;

    CommandType(int code, String name) {
        this.code = (char) code;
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
     * Compares the widened char with the int argument and returns the first match. Unmatched codes
     * return None, whose code is 0x20. Some codes coincide with ActionState codes (0x72, 0x77,
     * 0x73, 0x64), so which enum to decode with depends on context.
     */
    public static CommandType valueOf(int code) {
        CommandType[] items = CommandType.values();
        for (CommandType item : items) {
            if (item.getCode() == code)
                return item;
        }

        return CommandType.None;
    }

}
