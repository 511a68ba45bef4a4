/*
 * Sleeps the current thread for the given milliseconds, returning early and silently if
 * interrupted.
 */
package com.obsanor.lib.util;

public class SysUtil {
    public static void sleep(int milliTime) {
        try {
            Thread.sleep(milliTime);
        } catch (InterruptedException e) {

        }
    }
}
