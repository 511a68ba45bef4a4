/*
 * Maps the three AIM ID reporting options for UPC supplementals to byte codes 0 to 2, each with a
 * display label.
 */
package com.obsanor.lib.barcode.type;

public enum DecodeUpcSupplementalsAIMID {

    Separate(0, "Separate"),
    Combined(1, "Combined"),
    SeparateTransmissions(2, "Separate Transmissions");

    private byte code;
    private String name;

    private DecodeUpcSupplementalsAIMID(int code, String name) {
        this.code = (byte)code;
        this.name = name;
    }

    public byte getCode() { return code; }
    public String toString() { return name; }


    /**
     * Unknown codes fall back to Combined (code 1), not to the first constant; for example, 5
     * gives Combined.
     */
    public static DecodeUpcSupplementalsAIMID valueOf(byte code) {
        for (DecodeUpcSupplementalsAIMID item : DecodeUpcSupplementalsAIMID.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return Combined;
    }
}
