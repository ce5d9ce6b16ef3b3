/*
 * Opens the single app database file and creates the area_china table the first time the file is
 * made. A single lazily created helper is shared, along with a static lock object that
 * AreaOfChinaDB synchronizes on around every read and write. closeAll closes only the cursor, so
 * the database stays open for reuse.
 */
package com.brivenix.model.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库相关的类
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = DBHelper.class.getSimpleName();
    /**
     * The shared monitor that serializes all area table access in this process.
     */
    public final static Object lockedObject = new Object();
    // 数据库的名称
    private static final String DB_NAME = "jwn_list.db";
    // 数据的版本号
    private static final int DB_VERSION = 1;

    /**
     * Called by SQLiteOpenHelper only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createAreaOfChinaDB(db);
    }
    private static DBHelper dbHelper;
    /**
     * The first call creates the helper; later calls return that same helper and ignore their
     * context argument.
     */
    public static DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    /**
     * 创建地区数据库
     */
    private void createAreaOfChinaDB(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder("");
        builder.append(" CREATE TABLE IF NOT EXISTS ");
        builder.append(AreaOfChinaDB.TABLENAME).append(" (");
        // Built SQL: " CREATE TABLE IF NOT EXISTS area_china (id INTEGER PRIMARY KEY,name
        // TEXT,code TEXT,parent_code TEXT,type TEXT )".
        builder.append(AreaOfChinaDB.COLUMN_AREA_ID).append(" INTEGER PRIMARY KEY," );
        builder.append(AreaOfChinaDB.COLUMN_AREA_NAME).append(" ").append("TEXT,");
        builder.append(AreaOfChinaDB.COLUMN_AREA_CODE).append(" ").append("TEXT,");
        builder.append(AreaOfChinaDB.COLUMN_AREA_PARENT_CODE).append(" ").append("TEXT,");
        builder.append(AreaOfChinaDB.COLUMN_AREA_TYPE).append(" ").append("TEXT");
        builder.append(" )");
        db.execSQL(builder.toString());
        builder.setLength(0);
    }

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Raising DB_VERSION calls this, which leaves the existing table and its rows untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 当前版本是第一个版本，所以版本更新的操作没有操作。
    }

    /**
     * 关闭查询游标，数据库本身保持打开。
     *
     * @param db     数据库的引用。
     * @param cursor 查询游标。
     */
    public static void closeAll(SQLiteDatabase db, Cursor cursor) {
        // Checking isClosed means a cursor that is already closed causes no error; null is
        // accepted too, as replaceAreas and clear pass it.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
