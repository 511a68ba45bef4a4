/*
 * Maps the four encoding options to byte codes 0 to 3, each with a display label.
 */
package com.obsanor.lib.barcode.type;

public enum EncodingType {

    Autodiscriminate(0, "Autodiscriminate"),
    RawFormat(1, "Raw Format"),
    AlphanumericEncoding(2, "Alphanumeric Encoding"),
    NumericEncoding(3, "Numeric Encoding");

    private byte code;
    private String name;

    private EncodingType(int code, String name) {
        this.code = (byte)code;
        this.name = name;
    }

    public byte getCode() { return code; }
    public String toString() { return name; }


    /**
     * Unknown codes fall back to Autodiscriminate (code 0); for example, 4 gives Autodiscriminate,
     * the same as 0.
     */
    public static EncodingType valueOf(byte code) {
        for (EncodingType item : EncodingType.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return Autodiscriminate;
    }
}
