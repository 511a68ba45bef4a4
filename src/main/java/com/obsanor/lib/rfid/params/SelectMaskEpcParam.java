/*
 * Mutable holder for an offset, a length and a mask string, with no checks on any value; toString
 * prints them in that order.
 */
package com.obsanor.lib.rfid.params;

import java.util.Locale;

public class SelectMaskEpcParam {

    /**
     * 0x10 is 16 in decimal, which is how toString's %d prints the default offset.
     */
    private static final int DEFAULT_OFFSET = 0x10;
    private static final int DEFAULT_LENGTH = 0;
    private static final String DEFAULT_MASK = "";

    private int mOffset;
    private int mLength;
    private String mMask;

    public SelectMaskEpcParam() {
        mOffset = DEFAULT_OFFSET;
        mLength = DEFAULT_LENGTH;
        mMask = DEFAULT_MASK;
    }

    public SelectMaskEpcParam(int offset, int length, String mask) {
        mOffset = offset;
        mLength = length;
        mMask = mask;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int length) {
        mLength = length;
    }

    public String getMask() {
        return mMask;
    }

    public void setMask(String mask) {
        mMask = mask;
    }

    /**
     * Locale.US keeps the number formatting the same whatever the device's default locale is.
     */
    public String toString() {
        return String.format(Locale.US, "{%d, %d, [%s]}", mOffset, mLength, mMask);
    }
}
