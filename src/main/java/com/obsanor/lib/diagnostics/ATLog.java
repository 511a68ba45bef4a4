/*
 * Thin static wrappers over android.util.Log that format the message before logging it.
 */
package com.obsanor.lib.diagnostics;

import android.util.Log;

import java.util.Locale;

/**
 * Formats a message with String.format and writes it to android.util.Log under the given tag.
 */
public class ATLog {

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void d(String tag, Throwable t, String format, Object... args) {
        Log.d(tag, format(format, args), t);
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void e(String tag, Throwable t, String format, Object... args) {
        Log.e(tag, format(format, args), t);
    }

    private static String format(String format, Object... args) {
        // Without arguments the text is logged as given, so a literal % is not read as a format
        // specifier.
        if (args == null || args.length == 0) return format;

        // Locale.US keeps numbers formatted the same whatever the device locale.
        return String.format(Locale.US, format, args);
    }
}
