/*
 * Pairs preamble options with byte codes 0 to 2 and labels; valueOf(byte) scans the constants in
 * order and returns SystemCharacter when a code is not found.
 */
package com.obsanor.lib.barcode.type;

public enum Preamble {
    NoPreamble(0, "No Preamble"),
    SystemCharacter(1, "System Character"),
    SystemCharacterCountryCode(2, "System Character & Country Code");

    private byte code;
    private String name;
    Preamble(int code, String name) {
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

    static public Preamble valueOf(byte code) {
        for(Preamble item : values()) {
            if(item.getCode() == code) {
                return item;
            }
        }

        // The fallback is SystemCharacter (code 1), not NoPreamble, so an out-of-range code such
        // as 3 still selects a preamble.
        return SystemCharacter;
    }
}
