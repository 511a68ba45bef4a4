/*
 * Holds a success flag and an optional payload, both fixed at construction. The one-argument
 * constructor leaves the payload null, and the two-argument one keeps the caller's array itself
 * rather than a copy.
 */
package com.obsanor.lib.barcode.param;

import com.obsanor.lib.diagnostics.Dump;

import java.util.Locale;

public class ResultBytesValue {
    private final boolean mResult;
    public boolean getResult() {
        return mResult;
    }

    private final byte[] mPayload;
    public byte[] getPayload() {
        return mPayload;
    }

    public ResultBytesValue(boolean result) {
        mResult = result;
        mPayload = null;
    }

    public ResultBytesValue(boolean result, byte[] payload) {
        mResult = result;
        mPayload = payload;
    }

    @Override
    public String toString() {
        return String.format(Locale.US,
                "{%s, [%s]}",
                mResult, Dump.dump(mPayload));
    }
}
