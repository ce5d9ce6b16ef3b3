/*
 * Stand-in for the IM SDK's key-value store (no registry serves it): int values in the app's
 * SharedPreferences.
 */
package com.alibaba.wxlib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SimpleKVStore {

    private static SharedPreferences prefs() {
        return SysUtil.getApplication().getSharedPreferences("SimpleKVStore", Context.MODE_PRIVATE);
    }

    public static int getIntPrefs(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setIntPrefs(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
