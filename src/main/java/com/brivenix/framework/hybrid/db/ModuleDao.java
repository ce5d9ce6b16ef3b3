/*
 * Stores one row per module, keyed by the m_id column, with all five columns declared as TEXT.
 * updateModule writes through an upsert built from hasConfigKey and the inherited insert or
 * update. The readers run raw selects through the inherited query and turn each row into a
 * ModuleInfo via readCursor, which passes every column through DbParamsConverter.deCryptParam. The
 * local execSQL passes bound params through enCryptParam and calls notifyDBChange only after the
 * statement runs; deleteAll is built on it.
 */
package com.brivenix.framework.hybrid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.BaseColumns;

import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:模块综合信息
 */

public class ModuleDao extends JwnDB {
    public static final class ModuleColumns implements BaseColumns {
        public static final String MID = "m_id";
        public static final String NAME = "m_name";
        public static final String VERSION = "m_version";
        public static final String DOWNLOADURL = "m_downloadUrl";
        public static final String TYPE = "m_type";
    }
    public static final String TABLE_NAME = "module";

    private static final String TAG = ModuleDao.class.getSimpleName();

    /**
     * Index-aligned with FIELD_TYPES: the column at position i gets the type at position i, so
     * both arrays must change together.
     */
    public static final String[] FIELD_NAMES = new String[] {
            ModuleColumns.MID,
            ModuleColumns.NAME,
            ModuleColumns.VERSION,
            ModuleColumns.DOWNLOADURL,
            ModuleColumns.TYPE
    };
    public static final String[] FIELD_TYPES = new String[] {
            "TEXT",
            "TEXT",
            "TEXT",
            "TEXT",
            "TEXT"
    };
    public ModuleDao(Context context, Handler handler) {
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
     * Upsert keyed on mid: when no row has this mid it inserts, otherwise it updates with the mid
     * column as the match key. Returns false for a null module, or when insert or update reports
     * zero or fewer rows; the value from insert is cast to int before that check.
     */
    public synchronized boolean updateModule(ModuleInfo moduleInfo) {
        if (null == moduleInfo) {
            Logger.t(TAG).w("module" + " is null");
            return false;
        }
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put(ModuleColumns.MID, moduleInfo.getMid());
        item.put(ModuleColumns.NAME, moduleInfo.getName());
        item.put(ModuleColumns.VERSION, moduleInfo.getVersion());
        item.put(ModuleColumns.DOWNLOADURL, moduleInfo.getDownloadUrl());
        item.put(ModuleColumns.TYPE, moduleInfo.getType());
        int rows = -1;
        if (!hasConfigKey(moduleInfo.getMid())) {
            rows = (int) insert(item);
        } else {
            rows = update(item, new String[] { ModuleColumns.MID });
        }
        if (rows <= 0) {
            return false;
        }
        return true;
    }
    /**
     * True when at least one row has this mid; a null cursor counts as absent.
     */
    private boolean hasConfigKey(String key) {
        String sqlString = "select 1 from " + TABLE_NAME + " where " + ModuleColumns.MID + " =? ";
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
    /**
     * 通过id查询模块
     */
    public ModuleInfo getModule(String mid) {
        String sqlString = "select * from " + TABLE_NAME + " where " + ModuleColumns.MID + " =? ";
        ModuleInfo moduleInfo = null;
        Cursor cursor = query(sqlString, new String[] { mid });
        if (null != cursor) {
            // Only the first matching row is read; returns null when the cursor is null or no row
            // matches.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                moduleInfo = readCursor(cursor);
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return moduleInfo;
    }
    /**
     * 查询所有模块
     */
    public ArrayList<ModuleInfo> queryModule() {
        String sqlString = "select * from " + TABLE_NAME;
        ArrayList<ModuleInfo> moduleInfos = null;
        Cursor cursor = query(sqlString, null);
        // A null cursor yields null, while an empty table yields an empty list, so callers must
        // tell the two apart.
        if (cursor == null) {
            moduleInfos = null;
        } else {
            moduleInfos = new ArrayList<ModuleInfo>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                moduleInfos.add(readCursor(cursor));
                cursor.moveToNext();
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return moduleInfos;
    }
    /**
     * 查询type 类型的所有模块
     */
    public ArrayList<ModuleInfo> queryModule(String type) {
        String sqlString = "select * from " + TABLE_NAME + " where " + ModuleColumns.TYPE + " =? ";
        ArrayList<ModuleInfo> moduleInfos = null;
        // Appending an empty string turns a null type into the text "null", so it is bound as that
        // text rather than as SQL NULL.
        Cursor cursor = query(sqlString, new String[] {type + "" });
        if (cursor == null) {
            moduleInfos = null;
        } else {
            moduleInfos = new ArrayList<ModuleInfo>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                moduleInfos.add(readCursor(cursor));
                cursor.moveToNext();
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return moduleInfos;
    }
    /**
     * 解析数据库游标
     */
    private ModuleInfo readCursor(Cursor cursor) {
        ModuleInfo moduleInfo = new ModuleInfo();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from the
        // result, so callers must select all five columns, as select * does.
        String mid = cursor.getString(cursor.getColumnIndexOrThrow(ModuleColumns.MID));
        mid = DbParamsConverter.deCryptParam(mid);
        String name = cursor.getString(cursor.getColumnIndexOrThrow(ModuleColumns.NAME));
        name = DbParamsConverter.deCryptParam(name);
        String version = cursor.getString(cursor.getColumnIndexOrThrow(ModuleColumns.VERSION));
        version = DbParamsConverter.deCryptParam(version);
        String downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow(ModuleColumns.DOWNLOADURL));
        downloadUrl = DbParamsConverter.deCryptParam(downloadUrl);
        String type = cursor.getString(cursor.getColumnIndexOrThrow(ModuleColumns.TYPE));
        type = DbParamsConverter.deCryptParam(type);
        moduleInfo.setMid(mid);
        moduleInfo.setName(name);
        moduleInfo.setVersion(version);
        moduleInfo.setDownloadUrl(downloadUrl);
        // valueOf needs the text returned by deCryptParam to equal an enum constant name exactly.
        // Any other text throws IllegalArgumentException, and null throws NullPointerException.
        moduleInfo.setType(ModuleInfo.ModuleType.valueOf(type));
        return moduleInfo;
    }
    /**
     * 删除全部模块
     */
    public synchronized boolean deleteAll() {
        // Passes null params, so execSQL runs the statement without bind arguments.
        return execSQL("delete from " + TABLE_NAME, null);
    }
    /**
     * Returns true only when the statement ran without throwing. On any exception it returns false
     * and skips notifyDBChange, so listeners hear only of statements that ran. Null or empty
     * params run the statement plain; otherwise each param goes through enCryptParam first, e.g.
     * {"x"} becomes a one-element Object array holding enCryptParam("x").
     */
    public boolean execSQL(String sql, String[] params) {
        boolean flag = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (params == null || params.length == 0) {
                db.execSQL(sql);
            } else {
                Object[] realParams = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    realParams[i] = DbParamsConverter.enCryptParam(params[i]);
                }
                db.execSQL(sql, realParams);
            }
            flag = true;
        } catch (Exception e) {
            return flag;
        }
        notifyDBChange();
        return flag;
    }
}
