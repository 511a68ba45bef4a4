/*
 * Converts between byte arrays and text for a byte-oriented format. It handles hex strings carried
 * behind a one-byte length prefix, ASCII-encoded numbers and flags, and arrays given a leading
 * length byte. The number and boolean readers decode bytes as ASCII through getString and then
 * parse them. The writers format values as text before encoding them with getBytes. A conversion
 * that fails logs the input through ATLog and rethrows the same exception.
 */
package com.obsanor.lib.util;

import com.obsanor.lib.diagnostics.ATLog;
import com.obsanor.lib.diagnostics.Dump;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class BitConvert {
    private static final String TAG = BitConvert.class.getSimpleName();

    /**
     * Reads the count from the low seven bits of bytes[pos] and returns that many following bytes
     * as uppercase hex. For example, {0x82, 0x0A, 0x1B} at pos 0 with length 2 gives "0A1B", which
     * reverses getHexBytes.
     */
    public static String getHexString(byte[] bytes, int pos, int length) {
        StringBuilder sb = new StringBuilder();
        int size = (bytes[pos] & 0x7f);
        // A count above length + 1 is cut to length - 1. For example, prefix 5 with length 3 reads
        // 2 bytes, while prefix 4 with length 3 stays 4.
        if (size > length + 1) {
            size = length - 1;
        }
        for (int i = 0; i < size; i++) {
            sb.append(String.format(Locale.US, "%02X", bytes[pos + i + 1]));
        }
        return sb.toString();
    }

    /**
     * Packs each pair of hex digits into one byte after a prefix of 0x80 OR the pair count, so
     * "0a1b" gives {0x82, 0x0A, 0x1B}. An odd trailing digit is ignored, a non-hex pair throws
     * NumberFormatException, and null gives null.
     */
    public static byte[] getHexBytes(String str) {
        if (str == null)
            return null;
        int size = str.length() / 2;
        byte[] bytes = new byte[size + 1];
        bytes[0] = (byte) ((0x80 | size) & 0x00ff);
        for (int i = 0; i < size; i++) {
            int value = Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
            bytes[i + 1] = (byte) value;
        }
        return bytes;
    }

    public static String getString(byte[] bytes) throws Exception {
        String str = null;
        try {
            str = new String(bytes, "ASCII");
        } catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. getString([%s]) - Failed to get string", Dump.dump(bytes));
            throw e;
        }
        return str;
    }

    public static String getString(byte[] bytes, int start, int length) throws Exception {
        String str = null;
        try {
            str = new String(bytes, start, length, "ASCII");
        } catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. getString([%s], %d, %d) - Failed to get string", Dump.dump(bytes), start, length);
            throw e;
        }
        return str;
    }

    /**
     * Parses the ASCII text as a signed decimal, so "-42" gives -42. Spaces or other non-digit
     * text make parseInt throw, which is logged and rethrown; the radix overloads below parse the
     * same text in the given base.
     */
    public static int getInteger(byte[] bytes) throws Exception {
        int nData = 0;
        String str = null;
        try {
            str = getString(bytes);
            nData = Integer.parseInt(str);
        } catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. getInteger([%s]) - Failed to get integer", Dump.dump(bytes));
            throw e;
        }
        return nData;
    }

    public static int getInteger(byte[] bytes, int start, int length) throws Exception {
        int nData = 0;
        String str = null;
        try {
            str = getString(bytes, start, length);
            nData = Integer.parseInt(str);
        } catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. getInteger([%s], %d, %d) - Failed to get integer", Dump.dump(bytes), start, length);
            throw e;
        }
        return nData;
    }

    public static int getInteger(byte[] bytes, int radix) throws Exception {
        int nData = 0;
        String str = null;
        try {
            str = getString(bytes);
            nData = Integer.parseInt(str, radix);
        } catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. getInteger([%s], %d) - Failed to get integer", Dump.dump(bytes), radix);
            throw e;
        }
        return nData;
    }

    public static int getInteger(byte[] bytes, int start, int length, int radix) throws Exception {
        int nData = 0;
        String str = null;
        try {
            str = getString(bytes, start, length);
            nData = Integer.parseInt(str, radix);
        } catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. getInteger([%s], %d, %d, %d) - Failed to get integer", Dump.dump(bytes), start, length, radix);
            throw e;
        }
        return nData;
    }

    public static long getLong(byte[] bytes) throws Exception {
        long lData = 0;
        String str = null;
        try {
            str = getString(bytes);
            lData = Long.parseLong(str);
        } catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. getLong([%s]) - Failed to get long", Dump.dump(bytes));
            throw e;
        }
        return lData;
    }

    public static long getLong(byte[] bytes, int radix) throws Exception {
        long lData = 0;
        String str = null;
        try {
            str = getString(bytes);
            lData = Long.parseLong(str, radix);
        } catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. getLong([%s], %d) - Failed to get long", Dump.dump(bytes), radix);
            throw e;
        }
        return lData;
    }

    /**
     * True only when the text parses to a decimal above zero, so "0" and "-1" give false and
     * non-numeric text throws.
     */
    public static boolean getBoolean(byte[] bytes) throws Exception {
        if (getInteger(bytes) > 0)
            return true;
        return false;
    }

    public static byte[] getBytes(String str) throws Exception {
        try {
            return str.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            ATLog.e(TAG, e, "ERROR. getBytes([%s]) - Failed to convert from string", str);
            throw e;
        }
    }

    /**
     * Writes the value as decimal ASCII, so -12 becomes the three bytes of "-12"; the boolean
     * overload writes "1" or "0", which getBoolean reads back.
     */
    public static byte[] getBytes(int nValue) throws Exception {
        String str = String.format(Locale.US, "%d", nValue);
        return getBytes(str);
    }

    public static byte[] getBytes(boolean bValue) throws Exception {
        String str = (bValue) ? "1" : "0";
        return getBytes(str);
    }

    public static byte[] getAddDataLength(byte[] bytes) throws Exception {
        byte[] buffer = null;
        try {
            buffer = new byte[bytes.length + 1];
            // Only the low eight bits of the length fit in the prefix, so a 300-byte input gets
            // prefix 44 while all 300 bytes are still copied after it.
            buffer[0] = (byte) (bytes.length & 0xFF);
            System.arraycopy(bytes, 0, buffer, 1, bytes.length);
        } catch (Exception e) {
            ATLog.e(TAG, e, "ERROR. getAddDataLength([%s]) - Failed to add binary length", Dump.dump(bytes));
            throw e;
        }
        return buffer;
    }
}
