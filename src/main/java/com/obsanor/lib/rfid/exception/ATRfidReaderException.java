/*
 * Checked exception that carries a ResultCode, so a caller that catches it can read which result
 * failed through getResultCode.
 */
package com.obsanor.lib.rfid.exception;

import com.obsanor.lib.rfid.type.ResultCode;

public class ATRfidReaderException extends Exception {

    private static final long serialVersionUID = 4056920806671986540L;

    private ResultCode resultCode;

    public ATRfidReaderException(ResultCode result) {
        this.resultCode = result;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }
}
