/*
 * Serves as a key-value cache table with TEXT key and value columns. updateConfig upserts through
 * hasConfigKey and the inherited insert or update, and getConfig reads one value back through
 * DbParamsConverter.deCryptParam. The remove methods run delete statements directly on the
 * writable database, passing bound keys through enCryptParam. Each delete method reports failure
 * by returning false instead of throwing.
 */
package com.brivenix.framework.hybrid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.util.HashMap;

public class WebCacheDao extends JwnDB {

    public static final class WebCacheColumns implements BaseColumns {
        public static final String WEBCACHE_KEY = "webcache_key";
        public static final String WEBCACHE_VALUE = "webcache_value";
    }
    public static final String TABLE_NAME = "webcache";

    private static final String TAG = WebCacheDao.class.getSimpleName();

    /**
     * Key and value columns, matched by position with FIELD_TYPES.
     */
    public static final String[] FIELD_NAMES = new String[] { WebCacheColumns.WEBCACHE_KEY, WebCacheColumns.WEBCACHE_VALUE };
    public static final String[] FIELD_TYPES = new String[] { "TEXT", "TEXT" };

    public WebCacheDao(Context context, Handler handler) {
        super(context, TABLE_NAME, FIELD_NAMES, FIELD_TYPES, handler);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }
    /**
     * Upsert keyed on the key column: it inserts when the key is absent, otherwise it updates with
     * the key as the match. A null or empty key gives false, as does a row count of zero or less;
     * the value may be null.
     */
    public synchronized boolean updateConfig(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            Logger.t(TAG).w("updateConfig" + " key is null");
            return false;
        }
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put(WebCacheColumns.WEBCACHE_KEY, key);
        item.put(WebCacheColumns.WEBCACHE_VALUE, value);

        int rows = -1;
        if (!hasConfigKey(key)) {
            // The value from insert is cast to int before the positive check below.
            rows = (int) insert(item);
        } else {
            rows = update(item, new String[] { WebCacheColumns.WEBCACHE_KEY });
        }
        if (rows <= 0) {
            return false;
        }
        return true;
    }
    /**
     * True when any row has this key; a null cursor counts as absent.
     */
    private boolean hasConfigKey(String key) {
        String sqlString = "select 1 from " + TABLE_NAME + " where " + WebCacheColumns.WEBCACHE_KEY + " =? ";
        boolean has = false;
        Cursor cursor = query(sqlString, new String[] { key });
        if (null != cursor) {
            if (cursor.getCount() > 0) {
                has = true;
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return has;
    }
    public String getConfig(String key) {
        String sqlString = "select " + WebCacheColumns.WEBCACHE_VALUE + " from " + TABLE_NAME + " where " + WebCacheColumns.WEBCACHE_KEY + " =? ";
        String value = null;
        // Reads only the first row's value; returns null when the key is absent or the cursor is
        // null.
        Cursor cursor = query(sqlString, new String[] { key });
        if (null != cursor) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                value = cursor.getString(cursor.getColumnIndexOrThrow(WebCacheColumns.WEBCACHE_VALUE));
                value = DbParamsConverter.deCryptParam(value);
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return value;
    }
    public boolean removeConfig(String key) {
        boolean flag = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The key goes through enCryptParam before binding, as ModuleDao.execSQL does for its
            // params. Any exception, including one from getWritableDatabase, yields false.
            db.execSQL("delete from " + TABLE_NAME + " where " + WebCacheColumns.WEBCACHE_KEY + " = ?", new String[] { DbParamsConverter.enCryptParam(key) });
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }
    /**
     * Deletes every row; false when the statement fails.
     */
    public boolean clear() {
        try {
            getWritableDatabase().execSQL("delete from " + TABLE_NAME);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Deletes every row whose key is not in keys; null or empty keys delete the whole table.
     * Example: keys {"a","b"} build "delete from webcache where webcache_key <> ? and webcache_key
     * <> ?", with the array passed through enCryptParam as the bind arguments. Any exception
     * yields false.
     */
    public boolean removeConfigExcept(String[] keys) {
        boolean flag = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Starts as the delete-all statement, which the null-or-empty branch keeps.
            String sql = "delete from " + TABLE_NAME;
            if (keys == null || keys.length == 0) {
                sql = "delete from " + TABLE_NAME;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("delete from ");
                sb.append(TABLE_NAME);
                sb.append(" where ");
                sb.append(WebCacheColumns.WEBCACHE_KEY);
                // Adds one "<key column> <> ?" per key and joins them with "and", so the
                // placeholder count always equals keys.length.
                for (int i = 0; i < keys.length; i++) {
                    if (i < keys.length - 1) {
                        sb.append(" <> ? and ").append(WebCacheColumns.WEBCACHE_KEY);
                    } else {
                        sb.append(" <> ?");
                    }
                }
                sql = sb.toString();
            }
            if (!TextUtils.isEmpty(sql)) {
                db.execSQL(sql, DbParamsConverter.enCryptParam(keys));
            }
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }
}
