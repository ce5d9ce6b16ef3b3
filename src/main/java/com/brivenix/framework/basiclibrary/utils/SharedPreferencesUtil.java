package com.brivenix.framework.basiclibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of a SharedPreferences file, the file named exactly as given.
 * Booleans are stored as booleans, every other value as its text.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences get(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void setValue(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = get(context, fileName).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any non-Boolean value is stored as text: Integer 5 is stored as "5" and reads back
            // as the String "5". A null value removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background. Reads through the same file see the new value at
        // once.
        editor.apply();
    }

    /**
     * The type of the default picks the getter: a Boolean default reads a boolean, any other a
     * string.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Context context, String fileName, String key, T defaultValue) {
        SharedPreferences sp = get(context, fileName);
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
        }
        // With any non-Boolean default the result is a String, whatever T the caller asked for.
        return (T) sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void clear(Context context, String fileName) {
        get(context, fileName).edit().clear().apply();
    }
}
