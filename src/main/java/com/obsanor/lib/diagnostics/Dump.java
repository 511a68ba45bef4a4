/*
 * Formats byte, int and object arrays, or a slice of one, as text for logging. Each element type
 * has three overloads: the whole-array form and the first-length form both delegate to the
 * start-and-length form. That form checks the start, clamps the length to the array end and builds
 * the text. A null array gives "[NULL]" in every form.
 */
package com.obsanor.lib.diagnostics;

import java.util.Locale;

public class Dump {

    public static String dump(byte[] buf)
    {
        if (buf == null) return "[NULL]";

        return Dump.dump(buf, 0, buf.length);
    }

    public static String dump(byte[] buf, int length)
    {
        if (buf == null) return "[NULL]";

        return Dump.dump(buf, 0, length);
    }

    /**
     * Bytes print as two uppercase hex digits separated by spaces; a negative byte prints
     * unsigned, so {0x0A, -1} gives "0A FF".
     */
    public static String dump(byte[] buf, int startIndex, int length)
    {
        if (buf == null) return "[NULL]";

        StringBuilder sb = new StringBuilder();

        // A start outside the array, including any start on an empty array, returns an empty
        // string.
        if ((startIndex < 0) || (startIndex >= buf.length)) return "";

        // Clamps so the loop never passes the end: for an array of length 5, start 3 with a
        // requested length of 10 becomes length 2, covering indices 3 and 4.
        if ((startIndex + length) > buf.length) {
            length = (buf.length - startIndex);
        }

        // A zero or negative length skips the loop and yields an empty result.
        for(int i = startIndex; i < startIndex + length; i++) {
            if (sb.length() > 0) { sb.append(" "); }
            sb.append(String.format(Locale.US,"%02X", buf[i]));
        }
        return sb.toString();
    }

    public static String dump(int[] buf)
    {
        if (buf == null) return "[NULL]";

        return Dump.dump(buf, 0, buf.length);
    }

    public static String dump(int[] buf, int length)
    {
        if (buf == null) return "[NULL]";

        return Dump.dump(buf, 0, length);
    }

    public static String dump(int[] buf, int startIndex, int length)
    {
        if (buf == null) return "[NULL]";

        StringBuilder sb = new StringBuilder();

        if ((startIndex < 0) || (startIndex >= buf.length)) return "";

        if ((startIndex + length) > buf.length) {
            length = (buf.length - startIndex);
        }
        for(int i = startIndex; i < startIndex + length; i++) {
            if (sb.length() > 0) { sb.append(", "); }
            sb.append(String.format(Locale.US,"%d", buf[i]));
        }
        // Int output is wrapped in braces, e.g. {1, 2, 3}; a bad start still returns "" without
        // braces, while a zero length gives "{}".
        return String.format(Locale.US,"{%s}", sb.toString());
    }

    public static String dump(Object[] buf)
    {
        if (buf == null) return "[NULL]";

        return Dump.dump(buf, 0, buf.length);
    }

    public static String dump(Object[] buf, int length)
    {
        if (buf == null) return "[NULL]";

        return Dump.dump(buf, 0, length);
    }

    public static String dump(Object[] buf, int startIndex, int length)
    {
        if (buf == null) return "[NULL]";

        StringBuilder sb = new StringBuilder();

        if ((startIndex < 0) || (startIndex >= buf.length)) return "";

        if ((startIndex + length) > buf.length) {
            length = (buf.length - startIndex);
        }
        for(int i = startIndex; i < startIndex + length; i++) {
            if (sb.length() > 0) { sb.append(", "); }
            sb.append(String.format(Locale.US,"%s", buf[i].toString()));
        }
        return String.format(Locale.US,"{%s}", sb.toString());
    }
}
