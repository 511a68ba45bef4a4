/*
 * Gathers payload chunks tagged with an SSI command into a fixed 4096-byte array. put appends to
 * it, and reset hands back the bytes gathered so far and clears the buffer for the next command.
 */
package com.obsanor.lib.barcode.param;

import com.obsanor.lib.barcode.type.SSICommand;
import com.obsanor.lib.diagnostics.Dump;

import java.util.Locale;

public class PayloadBuffer {

    private static final int MAX_PAYLOAD = 4096;

    private SSICommand mCmd;
    public SSICommand getCommand() { return mCmd; }
    public void setCommand(SSICommand cmd) {
        mCmd = cmd;
    }

    private byte[] mPayload;
    private int mLength;
    public int getLength() { return mLength; }

    public PayloadBuffer() {
        mCmd = SSICommand.UNKNOWN;
        mPayload = new byte[MAX_PAYLOAD];
        mLength = 0;
    }

    public void put(byte[] payload) {

        if (payload == null) {
            return;
        }

        // Null and empty chunks are skipped; a chunk that would push the total past 4096 bytes
        // makes arraycopy throw.
        if (payload.length <= 0) {
            return;
        }

        System.arraycopy(payload, 0, mPayload, mLength, payload.length);
        mLength += payload.length;

    }

    public byte[] reset() {

        byte[] data = null;

        // Returns a copy trimmed to the gathered length, so chunks of 3 and then 2 bytes give 5
        // bytes; with nothing gathered it returns null.
        if (mLength > 0) {
            data = new byte[mLength];
            System.arraycopy(mPayload, 0, data, 0, mLength);
        }

        mCmd = SSICommand.UNKNOWN;
        mLength = 0;

        return data;
    }

    @Override
    public String toString() {
        return String.format(Locale.US,
                "{%s, [%s], %d}",
                mCmd, Dump.dump(mPayload, mLength), mLength);
    }
}
