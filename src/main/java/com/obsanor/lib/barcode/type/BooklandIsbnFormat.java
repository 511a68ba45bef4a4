/*
 * Maps the two Bookland ISBN formats to byte codes 0 and 1, each with a display label.
 */
package com.obsanor.lib.barcode.type;

public enum BooklandIsbnFormat {

    BooklandIsbn10(0, "Bookland ISBN-10"),
    BooklandIsbn13(1, "Bookland ISBN-13");

    private byte code;
    private String name;

    private BooklandIsbnFormat(int code, String name) {
        this.code = (byte)code;
        this.name = name;
    }

    public byte getCode() { return code; }
    public String toString() { return name; }


    /**
     * Finds the constant by code; unknown codes fall back to BooklandIsbn10, so 5 gives
     * BooklandIsbn10.
     */
    public static BooklandIsbnFormat valueOf(byte code) {
        for (BooklandIsbnFormat item : BooklandIsbnFormat.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return BooklandIsbn10;
    }
}
