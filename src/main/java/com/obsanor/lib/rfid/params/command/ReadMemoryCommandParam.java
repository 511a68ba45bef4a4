/*
 * Extends the command parameters with a memory bank, an offset and a length, set once in the
 * constructor and exposed only through getters, so these values cannot change after creation.
 */
package com.obsanor.lib.rfid.params.command;

import com.obsanor.lib.rfid.type.MemoryBank;
import com.obsanor.lib.rfid.type.SubCommandType;

import java.util.Locale;

public class ReadMemoryCommandParam extends CommandParam {

    private MemoryBank mBank;
    private int mOffset;
    private int mLength;

    /**
     * Without a password argument the base class stores an empty string, which toString then
     * omits.
     */
    public ReadMemoryCommandParam(SubCommandType subCmd, MemoryBank bank, int offset, int length) {
        super(subCmd);

        mBank = bank;
        mOffset = offset;
        mLength = length;
    }

    /**
     * Passing an empty password gives the same result as the shorter constructor.
     */
    public ReadMemoryCommandParam(SubCommandType subCmd, MemoryBank bank, int offset, int length, String password) {
        super(subCmd, password);

        mBank = bank;
        mOffset = offset;
        mLength = length;
    }

    public MemoryBank getBank() {
        return mBank;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getLength() {
        return mLength;
    }

    public String toString() {
        if (mPassword.equals("")) {
            return String.format(Locale.US, "%s, %s, %d, %d", mSubCmd, mBank, mOffset, mLength);
        }

        return String.format(Locale.US, "%s, %s, %d, %d, '%s'", mSubCmd, mBank, mOffset, mLength, mPassword);
    }
}
