/*
 * Base for reader command parameters: a sub-command plus a password that defaults to empty;
 * subclasses read both protected fields directly in their toString.
 */
package com.obsanor.lib.rfid.params.command;

import com.obsanor.lib.rfid.type.SubCommandType;

import java.util.Locale;

public class CommandParam {

    protected SubCommandType mSubCmd;
    protected String mPassword;

    public CommandParam(SubCommandType subCmd) {
        mSubCmd = subCmd;
        mPassword = "";
    }

    public CommandParam(SubCommandType subCmd, String password) {
        mSubCmd = subCmd;
        mPassword = password;
    }

    public SubCommandType getCommand() {
        return mSubCmd;
    }

    public String getPassword() {
        return mPassword;
    }

    public String toString() {
        // The password must not be null, since equals is called on it; an empty one is left out.
        if (mPassword.equals("")) {
            return mSubCmd.toString();
        }

        return String.format(Locale.US, "%s, '%s'", mSubCmd.toString(), mPassword);
    }
}
