/*
 * Carries a write command's memory bank, offset and data string along with the inherited
 * sub-command and password; the class offers no setters for its own fields.
 */
package com.obsanor.lib.rfid.params.command;

import com.obsanor.lib.rfid.type.MemoryBank;
import com.obsanor.lib.rfid.type.SubCommandType;

import java.util.Locale;

public class WriteMemoryCommandParam extends CommandParam {

    private MemoryBank mBank;
    private int mOffset;
    private String mData;

    /**
     * The data string is stored as given, with no check on its content or length.
     */
    public WriteMemoryCommandParam(SubCommandType subCmd, MemoryBank bank, int offset, String data) {
        super(subCmd);

        mBank = bank;
        mOffset = offset;
        mData = data;
    }

    public WriteMemoryCommandParam(SubCommandType subCmd, MemoryBank bank, int offset, String data, String password) {
        super(subCmd, password);

        mBank = bank;
        mOffset = offset;
        mData = data;
    }

    public MemoryBank getBank() {
        return mBank;
    }

    public int getOffset() {
        return mOffset;
    }

    public String getData() {
        return mData;
    }

    /**
     * The data and, when present, the password are printed inside single quotes, so an empty data
     * string shows as ''.
     */
    public String toString() {
        if (mPassword.equals("")) {
            return String.format(Locale.US, "%s, %s, %d, '%s'", mSubCmd, mBank, mOffset, mData);
        }

        return String.format(Locale.US, "%s, %s, %d, '%s', '%s'", mSubCmd, mBank, mOffset, mData, mPassword);
    }
}
