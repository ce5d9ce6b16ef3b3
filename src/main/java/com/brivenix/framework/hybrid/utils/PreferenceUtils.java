/*
 * Reads and writes int, long, String, float and boolean values in one private SharedPreferences
 * file. Every call fetches that file again through JwnHybrid's application context, so JwnHybrid
 * must have a context before any of these methods is used.
 */
package com.brivenix.framework.hybrid.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivenix.framework.hybrid.JwnHybrid;

public class PreferenceUtils {

    private static final String PREFERENCE_NAME = "module_resource_update_pref";

    /**
     * The "module_resource_update_pref" file, opened in private mode.
     */
    public static SharedPreferences getSharedPreferences() {
        return JwnHybrid.getInstance()
                .getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntVal(String key, int defval) {
        return getSharedPreferences().getInt(key, defval);
    }

    /**
     * Each save uses commit(), which writes to disk before returning, on the calling thread.
     */
    public static void saveIntVal(String key, int val) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putInt(key, val);
        edit.commit();
    }

    public static long getLongVal(String key, long defval) {
        return getSharedPreferences().getLong(key, defval);
    }

    public static void saveLongVal(String key, long val) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putLong(key, val);
        edit.commit();
    }

    public static String getStringVal(String key, String defVal) {
        return getSharedPreferences().getString(key, defVal);
    }

    public static void saveStringVal(String key, String val) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putString(key, val);
        edit.commit();
    }

    public static void saveFloatVal(String key, float val) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putFloat(key, val);
        edit.commit();
    }

    public static float getFloatVal(String key, float defval) {
        return getSharedPreferences().getFloat(key, defval);
    }

    public static void saveBooleanVal(String key, boolean val) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putBoolean(key, val);
        edit.commit();
    }

    public static boolean getBooleanVal(String key, boolean defval) {
        return getSharedPreferences().getBoolean(key, defval);
    }
}
