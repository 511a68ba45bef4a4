package com.obsanor.lib.rfid.params;

import java.util.Locale;

/**
 * Pair of minimum and maximum values, such as the reader's power gain range.
 */
public class MinMaxValue {
    private int mMin;
    private int mMax;

    /**
     * Both bounds are kept as given; min <= max is not checked.
     */
    public MinMaxValue(int min, int max)
    {
        mMin = min;
        mMax = max;
    }

    public int getMin() { return mMin; }

    public int getMax() { return mMax; }

    @Override
    public String toString()
    {
        // For example, 50 and 300 print as {50, 300}.
        return String.format(Locale.US, "{%d, %d}", mMin, mMax);
    }
}
