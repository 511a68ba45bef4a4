/*
 * Mutable pair of integer start and end values, where -1 for both marks an unset range.
 */
package com.obsanor.lib.params;

import java.util.Locale;

public class RangeValue {
    private int mStartValue;
    private int mEndValue;

    public RangeValue()
    {
        mStartValue = -1;
        mEndValue = -1;
    }

    public RangeValue(int startValue, int endValue)
    {
        mStartValue = startValue;
        mEndValue = endValue;
    }

    public void clear()
    {
        mStartValue = -1;
        mEndValue = -1;
    }

    public int getStart() { return mStartValue; }
    public void setStart(int value) { mStartValue = value; }

    public int getEnd() { return mEndValue; }
    public void setEnd(int value) { mEndValue = value; }

    /**
     * End minus start, so {2, 7} gives 5; a cleared range gives 0 and a reversed one a negative
     * length.
     */
    public int getLength() { return mEndValue - mStartValue; }

    @Override
    public String toString()
    {
        return String.format(Locale.US, "{%d, %d}", mStartValue, mEndValue);
    }
}
