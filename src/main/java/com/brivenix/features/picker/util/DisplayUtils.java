package com.brivenix.features.picker.util;

import android.content.Context;

import com.brivenix.framework.basiclibrary.utils.DensityUtil;

/**
 * Screen sizes in pixels.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }

    /**
     * The system's status_bar_height, or 0 when the platform has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
