/*
 * Parses hex text into a short, int or byte by parsing a wider type and keeping only the low bits,
 * so out-of-range values wrap instead of failing. Every method parses in base 16 whatever radix is
 * passed; radix appears only in the error log. A null or unparsable string is logged and gives 0.
 */
package com.obsanor.lib.util;

import com.obsanor.lib.diagnostics.ATLog;

public class StringConvert {
    private static final String TAG = StringConvert.class.getSimpleName();

    public static short getShort(String str, int radix) {
        short res = 0;
        try {
            int temp = Integer.parseInt(str, 16);
            // For example, "FFFF" parses to 65535 and becomes -1 as a short.
            res = (short) (temp & 0x0000ffff);
        } catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. getShort([%s], %d) - Failed to parse", str, radix);
            return 0;
        }
        return res;
    }

    public static int getInteger(String str, int radix) {
        int res = 0;
        try {
            long temp = Long.parseLong(str, 16);
            // Parsing as a long lets "FFFFFFFF" through, and the int cast keeps its low 32 bits,
            // giving -1.
            res = (int) (temp & 0xffffffff);
        } catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. getInteger([%s], %d) - Failed to parse", str, radix);
            return 0;
        }
        return res;
    }

    public static byte getByte(String str, int radix) {
        byte res = 0;
        try {
            int temp = Integer.parseInt(str, 16);
            res = (byte) (temp & 0x000000ff);
        } catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. getByte([%s], %d) - Failed to parse", str, radix);
            return 0;
        }
        return res;
    }
}
