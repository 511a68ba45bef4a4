/*
 * Enumerates sub-commands, each keyed by a one-character code. They cover tag operations as well
 * as stored-tag, reset, parameter and bypass actions.
 */
package com.obsanor.lib.rfid.type;

public enum SubCommandType {

    None(0x20, "None"),
    Inventory(0x66, "Inventory"),
    ReadMemory(0x72, "Read Memory"),
    WriteMemory(0x77, "Write Memory"),
    LockTag(0x6c, "Lock"),
    PermaLockTag(0x70, "Perma Lock"),
    Kill(0x6b, "Kill"),
    BlockWrite(0x57, "Block Write"),
    BlockErase(0x45, "Block Erase"),
    Stop(0x73, "Stop"),
    LoadStoredTag(0x4C, "Load Stored Tag"),
    SaveStoredTag(0x54, "Load Stored Tag"),
    RemoveAllStoredTag(0x44, "Remove All Stored Tag"),
    SoftReset(0x62, "Soft Reset"),
    HardReset(0x68, "Hard Reset"),
    DefaultParameter(0x61, "Default Parameter"),
    SaveParameter(0x53, "Save Parameter"),
    EnterBypassMode(0x42, "Enter Bypass Mode"),
    EnterBarcodeBypassMode(0x59, "Enter Barcode Bypass Mode"),
    LeaveBypassMode(0x43, "Leave Bypass Mode");

    /**
     * Holds the code as a char, narrowed from the int passed to the constructor. Every code fits
     * in 0x20..0x77, so nothing is lost.
     */
    private char mSubCmd;
    private String mName;

    SubCommandType(int subCmd, String name) {
        mSubCmd = (char) subCmd;
        mName = name;
    }

    public char getCommand() {
        return mSubCmd;
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * Takes a char, unlike the int lookups in the other enums, so an int code must be cast to char
     * before calling. Many codes equal those in CommandType or ActionState; for example, Inventory
     * is 0x66 here and in ActionState. Unknown codes return None (0x20).
     */
    public static SubCommandType valueOf(char cmd) {
        for (SubCommandType item : SubCommandType.values()) {
            if (item.getCommand() == cmd) {
                return item;
            }
        }

        return None;
    }

}
