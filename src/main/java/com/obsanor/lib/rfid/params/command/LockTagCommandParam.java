/*
 * Adds a LockParam to the inherited sub-command and password, keeping the reference it is given
 * rather than a copy.
 */
package com.obsanor.lib.rfid.params.command;

import com.obsanor.lib.rfid.params.LockParam;
import com.obsanor.lib.rfid.type.SubCommandType;

import java.util.Locale;

public class LockTagCommandParam extends CommandParam {

    private LockParam mParam;

    public LockTagCommandParam(SubCommandType subCmd, LockParam param) {
        super(subCmd);

        mParam = param;
    }

    public LockTagCommandParam(SubCommandType subCmd, LockParam param, String password) {
        super(subCmd, password);

        mParam = param;
    }

    public LockParam getParam() {
        return mParam;
    }

    /**
     * Shows the lock flags in braces through LockParam.toString and, like the base class, appends
     * the password only when it is non-empty.
     */
    public String toString() {
        if (mPassword.equals("")) {
            return String.format(Locale.US, "%s, {%s}", mSubCmd, mParam);
        }

        return String.format(Locale.US, "%s, {%s}, '%s'", mSubCmd, mParam, mPassword);
    }
}
