/*
 * Pairs a ResultCode with an optional byte payload; getBinary reads that payload as one unsigned
 * length byte followed by that many data bytes.
 */
package com.obsanor.lib.rfid.params;

import com.obsanor.lib.diagnostics.ATLog;
import com.obsanor.lib.diagnostics.Dump;
import com.obsanor.lib.rfid.type.ResultCode;

import java.util.Locale;

public class ResultDataValue {

    private final String TAG = ResultDataValue.class.getSimpleName();
    private final ResultCode mResult;
    private final byte[] mData;

    public ResultDataValue(ResultCode result) {
        this.mResult = result;
        this.mData = null;
    }

    /**
     * Keeps the given array itself, so later changes the caller makes to it show through getData.
     */
    public ResultDataValue(ResultCode result, byte[] data) {
        this.mResult = result;
        this.mData = data;
    }

    /**
     * Copies length bytes starting at offset, so the object owns its buffer; a null array or a
     * range past its end makes System.arraycopy throw.
     */
    public ResultDataValue(ResultCode result, byte[] data, int offset, int length) {
        this.mResult = result;
        this.mData = new byte[length];
        System.arraycopy(data, offset, this.mData, 0, length);
    }

    public ResultCode getResultCode() {
        return mResult;
    }

    public byte[] getData() {
        return mData;
    }

    public byte[] getBinary() {
        if (mData == null) {
            ATLog.e(TAG, "ERROR. getBinary() - Failed to invalid data");
            return null;
        } else if (mData.length < 1) {
            ATLog.e(TAG, "ERROR. getBinary() - Failed to invalid minimum data");
            return null;
        } else {
            // The prefix is read unsigned, so lengths up to 255 are accepted.
            int len = mData[0] & 0xFF;
            // For example, {0x03, a, b, c, d} yields {a, b, c} with the trailing byte ignored,
            // while {0x05, a, b} fails this check.
            if (mData.length < len + 1) {
                ATLog.e(TAG, "ERROR. getBinary() - Failed to invalid data length");
                return null;
            } else {
                byte[] data = new byte[len];
                System.arraycopy(mData, 1, data, 0, len);

                return data;
            }
        }
    }

    public String toString() {
        return String.format(Locale.US, "{%s, [%s]}", mResult, Dump.dump(mData));
    }
}
