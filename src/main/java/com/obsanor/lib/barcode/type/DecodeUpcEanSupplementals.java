/*
 * Maps the nine UPC/EAN supplemental decoding modes to byte codes 0 to 8, each with a display
 * label; codes follow declaration order, so ordinal and code match here.
 */
package com.obsanor.lib.barcode.type;

public enum DecodeUpcEanSupplementals {

    Ignore(0, "Ignore UPC/EAN With Supplementals"),
    Decode(1, "Decode UPC/EAN With Supplementals"),
    Autodiscriminate(2, "Autodiscriminate UPC/EAN Supplementals"),
    Smart(3, "Enable Smart Supplemental Mode"),
    Code37X(4, "Enable 378/379 Supplemental Mode"),
    Code97X(5, "Enable 978/979 Supplemental Mode"),
    Code4XX(6, "Enable 414/419/434/439 Supplemental Mode"),
    Code977(7, "Enable 977 Supplemental Mode"),
    Code491(8, "Enable 491 Supplemental Mode");

    private byte code;
    private String name;

    private DecodeUpcEanSupplementals(int code, String name) {
        this.code = (byte)code;
        this.name = name;
    }

    public byte getCode() { return code; }
    public String toString() { return name; }


    /**
     * This overloads the enum's built-in valueOf(String); any code outside 0 to 8, such as 9,
     * returns Ignore, the same as code 0.
     */
    public static DecodeUpcEanSupplementals valueOf(byte code) {
        for (DecodeUpcEanSupplementals item : DecodeUpcEanSupplementals.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return Ignore;
    }
}
