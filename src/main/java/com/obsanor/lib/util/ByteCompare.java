/*
 * Compares two byte arrays and returns true only when they have equal length and every byte
 * matches, logging on either outcome.
 */
package com.obsanor.lib.util;

import com.obsanor.lib.diagnostics.ATLog;

public class ByteCompare {
    private static final String TAG = ByteCompare.class.getSimpleName();

    public static boolean getSameByte(byte[] rsp, byte[] rsp2) {
        int oigDataLen = rsp.length;

        boolean bFlag = false;

        // Two empty arrays skip the loop and leave bFlag false, so they compare as different; a
        // null argument throws NullPointerException.
        if (oigDataLen == rsp2.length) {
            for (int i = 0; i < oigDataLen; i++) {
                if (rsp[i] == rsp2[i]) {
                    if (i == (oigDataLen - 1)) {
                        ATLog.e(TAG, "INFO, getSameByte(%d) - (%d)", oigDataLen, rsp2.length);
                        bFlag = true;
                        break;
                    }

                } else {
                    bFlag = false;
                    break;
                }
            }
        } else {
            bFlag = false;
        }

        if (!bFlag) {
            ATLog.e(TAG, "ERROR, getSameByte!!![%d] - [%d]", oigDataLen, rsp2.length);
        }

        return bFlag;

    }


}
