/*
 * Stand-in for the IM SDK's smiley cache (no registry serves it). The stand-in has no smiley
 * images: the text is shown as it is.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;

public class IMSmilyCache {
    private static final IMSmilyCache INSTANCE = new IMSmilyCache();

    public static IMSmilyCache getInstance() {
        return INSTANCE;
    }

    public CharSequence getSmilySpan(Context context, String text, int sizePx, boolean animated) {
        return text;
    }
}
