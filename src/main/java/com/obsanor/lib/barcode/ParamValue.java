/*
 * Pairs a barcode parameter name with an int value. Booleans are stored as 1 or 0, and getBoolean
 * reads any positive value as true, so 0 and negative values read as false.
 */
package com.obsanor.lib.barcode;

import com.obsanor.lib.barcode.type.ParamName;

import java.util.Locale;

public class ParamValue {

    public ParamValue(ParamName name) {
        mName = name;
        mValue = 0;
    }

    public ParamValue(ParamName name, int value) {
        mName = name;
        mValue = value;
    }

    public ParamValue(ParamName name, boolean value) {
        mName = name;
        mValue = value ? 1 : 0;
    }

    private ParamName mName;
    public ParamName getName() {
        return mName;
    }

    private int mValue;

    public void setValue(int value) {
        mValue = value;
    }
    public int getValue() {
        return mValue;
    }

    public boolean getBoolean() {
        if (mValue > 0) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Locale.US keeps the formatted digits ASCII whatever the device locale.
        return String.format(Locale.US, "{[%s], %d}", mName, mValue);
    }
}
