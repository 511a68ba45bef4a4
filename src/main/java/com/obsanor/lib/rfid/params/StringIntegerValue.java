package com.obsanor.lib.rfid.params;

/**
 * A text with an integer, such as a selection mask and its length in bits.
 */
public class StringIntegerValue {
    private final String data;
    private final int value;

    /**
     * Both values are kept as given, for example a mask text and its length in bits.
     */
    public StringIntegerValue(final String data, final int value)
    {
        this.data = data;
        this.value = value;
    }

    public String getData() { return this.data; }
    public int getValue() { return this.value; }
}
