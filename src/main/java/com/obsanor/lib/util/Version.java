/*
 * Holds one process-wide version set from text and compares it with packed constants, where each
 * field takes one byte and the first field is highest. A constant with a nonzero top byte is
 * compared with the full stored value. A constant with a zero top byte is compared with only the
 * low 24 bits. Until setVersion runs, the stored value is 0.
 */
package com.obsanor.lib.util;

public class Version {
    private static final int VER_MASK    = 0x00ffffff;
    private static final int VER_HW_MASK = 0xff000000;

    public static final int V5_2_2_28 = 0x0502021c;
    public static final int V6_0_0_00 = 0x06000000;

    public static final int VX_2_2_1  = 0x00020201;
    public static final int VX_2_2_5  = 0x00020205;
    public static final int VX_2_2_20 = 0x00020214;
    public static final int VX_2_2_18 = 0x00020212;
    public static final int VX_2_2_29 = 0x0002021d;

    public static final int V7_2_5_2  = 0x07020502;
    public static final int V7_2_5_13 = 0x0702050d;

    public static final int VX_2_6_1 = 0x00020601;

    private static final String VERSION_PREFIX = "bl-";
    private static final int    MAX_VERSION = 4; // (3+하드웨어)

    private static int mVersion;

    public static void setVersion(String ver) {

        ver = ver.replace(VERSION_PREFIX, "");

        String vers[] = ver.split("[.-]");

        int value = 0;
        int temp = 0;

        int size = (vers.length > MAX_VERSION) ? MAX_VERSION : vers.length;

        for(int i=0; i<size; i++) {
            try {
                temp = Integer.parseInt(vers[i]);
            } catch(Exception e) {
                temp = 0;
            }

            value |= (temp << (8 * (size-(i+1))) );
        }

        mVersion = value;
    }

    /**
     * True when start <= version < end. Both bounds need a nonzero top byte for the full-value
     * comparison.
     */
    public static boolean isRange(int start, int end) {

        if ( (start & VER_HW_MASK) > 0 && (end & VER_HW_MASK) > 0) {
            if (mVersion >= start && mVersion < end) {
                return true;
            }
        } else {
            if (( mVersion & VER_MASK) >= start && (mVersion & VER_MASK) < end) {
                return true;
            }
        }

        return false;

    }

    public static boolean isBefore(int beforeTime) {

        if ((beforeTime & VER_HW_MASK) > 0) {
            if (mVersion <= beforeTime) {
                return true;
            }
        } else {
            if ((mVersion & VER_MASK) <= beforeTime) {
                return true;
            }
        }

        return false;
    }

    /**
     * Like isBefore, the bound is inclusive, so a version equal to the constant passes both
     * checks.
     */
    public static boolean isLaster(int afterTime) {

        if ((afterTime & VER_HW_MASK) > 0) {
            if (mVersion >= afterTime) {
                return true;
            }
        } else {
            if ((mVersion & VER_MASK) >= afterTime) {
                return true;
            }
        }

        return false;
    }

}
