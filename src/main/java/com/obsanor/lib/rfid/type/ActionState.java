/*
 * Enumerates reader actions, each tied to a one-byte code and a display label. valueOf(int) maps a
 * received code back to a constant.
 */
package com.obsanor.lib.rfid.type;

public enum ActionState {

    Stop(0x73, "Stop Operation"),
    Inventory(0x66, "Inventory"),
    ReadMemory(0x72, "Read Memory"),
    WriteMemory(0x77, "Write Memory"),
    Lock(0x6c, "Lock Tag"),
    Unlock(0x6d, "Unlock Tag"),
    PermaLock(0x70, "PermaLock TAg"),
    Kill(0x6b, "Kill Tag"),
    BlockWrite(0x57, "Block Write"),
    BlockErase(0x46, "Blcok Erase"),
    StartDecode(0x64, "Start Decode");

    private final int code;
    private final String name;

    ActionState(int code, String name) {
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
     * Overloads the generated valueOf(String) and scans constants in declaration order. The codes
     * are distinct, so at most one matches. An unknown code such as 0x00 yields Stop, which cannot
     * be told apart from a genuine 0x73.
     */
    public static ActionState valueOf(int code) {
        ActionState[] items = ActionState.values();
        for (ActionState item : items) {
            if (item.getCode() == code)
                return item;
        }

        return ActionState.Stop;
    }

}
