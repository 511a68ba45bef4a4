/*
 * Chooses which inventoried flag state is targeted: A only (0), B only (1), or either (2).
 */
package com.obsanor.lib.rfid.type;

public enum SessionFlag {

    A(0x00, "A Only"),
    B(0x01, "B Only"),
    AB(0x02, "A or B");

    private int value;
    private String name;

    SessionFlag(int value, String name) {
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
     * The fallback is AB (2), the broadest setting, so an unknown value such as 3 targets tags in
     * either state rather than one.
     */
    public static SessionFlag valueOf(int value) {
        SessionFlag[] items = SessionFlag.values();
        for (SessionFlag item : items) {
            if (item.getValue() == value)
                return item;
        }

        return SessionFlag.AB;
    }

}
