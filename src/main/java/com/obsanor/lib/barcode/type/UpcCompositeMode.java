/*
 * Associates composite-linking modes with byte codes 0 to 2 and labels; valueOf(byte) resolves a
 * code and returns UpcAlwaysLinked when none matches.
 */
package com.obsanor.lib.barcode.type;

public enum UpcCompositeMode {
    UpcNeverLinked(0, "UPC Never Linked"),
    UpcAlwaysLinked(1, "UPC Always Linked"),
    AutodiscriminateUpcComposites(2, "Autodiscriminate UPC Composites");

    private byte code;
    private String name;
    UpcCompositeMode(int code, String name) {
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

    static public UpcCompositeMode valueOf(byte code) {
        for(UpcCompositeMode item : values()) {
            if(item.getCode() == code) {
                return item;
            }
        }

        // The fallback is the middle value, code 1, so an unknown byte like 3 is read as always
        // linked rather than never linked.
        return UpcAlwaysLinked;
    }
}
