/*
 * Converts density-independent pixels to whole pixels with the context's display metrics, rounding
 * to nearest, so density 2.0 turns 10 dp into 20 px.
 */
package com.obsanor.lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DrawUtil {
    public static int getDip2Pixel(Context context, int dip) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        float fpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
        return Math.round(fpx);
    }
}
