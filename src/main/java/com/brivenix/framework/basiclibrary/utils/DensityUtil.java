/*
 * Reads the display metrics of the given context's resources afresh on each call and returns one
 * field: the density scale, or the screen width or height in pixels.
 */
package com.brivenix.framework.basiclibrary.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen density and size in pixels.
 */
public class DensityUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The density is the pixels per dp; for example, 2.0 means 1 dp is 2 px.
     */
    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
