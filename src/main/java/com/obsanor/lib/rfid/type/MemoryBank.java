/*
 * Numbers the four tag memory banks 0 to 3, each with a display label.
 */
package com.obsanor.lib.rfid.type;

public enum MemoryBank {

    Reserved(0x00, "Reserved"),
    EPC(0x01, "EPC"),
    TID(0x02, "TID"),
    User(0x03, "User");

    private final int value;
    private final String name;

    MemoryBank(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Out-of-range values such as 4 or -1 fall back to EPC (1), not to Reserved (0).
     */
    public static MemoryBank valueOf(int value) {
        MemoryBank[] items = MemoryBank.values();
        for (MemoryBank item : items) {
            if (item.getValue() == value) {
                return item;
            }
        }

        return EPC;
    }

}
