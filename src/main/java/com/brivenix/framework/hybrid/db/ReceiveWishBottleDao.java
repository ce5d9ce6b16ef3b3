/*
 * Keeps received wish bottles in a two-column table whose column names are borrowed from
 * SendWishBottleDao.WishBottleColumns. insertReceiveWishBottle appends rows through the inherited
 * three-argument insert. The getters select by bottle id through the three-argument query and map
 * rows with readCursor, which copies the raw column strings into a WishBottleInfo.
 */
package com.brivenix.framework.hybrid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.brivenix.framework.hybrid.entity.WishBottleInfo;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class ReceiveWishBottleDao extends JwnDB {

    public static final String TABLE_NAME = "receiveWishBottle";

    private static final String TAG = ModuleDao.class.getSimpleName();

    /**
     * Matched by position with FIELD_TYPES; both columns are TEXT.
     */
    public static final String[] FIELD_NAMES = new String[] {
            SendWishBottleDao.WishBottleColumns.WISH_BOTTLE_ID,
            SendWishBottleDao.WishBottleColumns.WISH_CONTENT,
    };
    public static final String[] FIELD_TYPES = new String[] {
            "TEXT",
            "TEXT",
            };

    public ReceiveWishBottleDao(Context context, Handler handler) {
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
     * Rejects a null or empty wishId with false, while wishContent may be null. No existence check
     * runs first, so the same id can be inserted many times, and getListWishBottle then returns
     * every copy. Returns true only when insert reports a row count above zero.
     */
    public synchronized boolean insertReceiveWishBottle(String wishId, String wishContent) {
        if (TextUtils.isEmpty(wishId)) {
            Logger.t(TAG).w("info is null");
            return false;
        }
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put(SendWishBottleDao.WishBottleColumns.WISH_BOTTLE_ID, wishId);
        item.put(SendWishBottleDao.WishBottleColumns.WISH_CONTENT, wishContent);

        int rows = -1;
        rows = (int) insert(item, true, false);
        if (rows <= 0) {
            return false;
        }
        return true;
    }
    /**
     * 通过bottleId获取收到的漂流瓶
     */
    public WishBottleInfo getWishBottle(String bottleId) {
        String sqlString = "select * from " + TABLE_NAME + " where " + SendWishBottleDao.WishBottleColumns.WISH_BOTTLE_ID + " =? ";
        WishBottleInfo wishBottleInfo = null;
        Cursor cursor = query(sqlString, new String[] { bottleId }, false);
        if (null != cursor) {
            // Takes the first matching row only; returns null when the cursor is null or nothing
            // matches.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                wishBottleInfo = readCursor(cursor);
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return wishBottleInfo;
    }
    public ArrayList<WishBottleInfo> getListWishBottle(String bottleId) {
        String sqlString = "select * from " + TABLE_NAME + " where " + SendWishBottleDao.WishBottleColumns.WISH_BOTTLE_ID + " =? ";
        Cursor cursor = query(sqlString, new String[] { bottleId }, false);
        ArrayList<WishBottleInfo> infolist = null;
        // Null when the query returns no cursor, and an empty list when no row has the id.
        if (cursor == null) {
            infolist = null;
        } else {
            infolist = new ArrayList<WishBottleInfo>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                infolist.add(readCursor(cursor));
                cursor.moveToNext();
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return infolist;
    }

    /**
     * 解析数据库游标
     */
    private WishBottleInfo readCursor(Cursor cursor) {
        // Only the id and content columns are read; the other WishBottleInfo fields are left unset
        // here.
        WishBottleInfo wishBottleInfo = new WishBottleInfo();
        String bottleId = cursor.getString(cursor.getColumnIndexOrThrow(SendWishBottleDao.WishBottleColumns.WISH_BOTTLE_ID));
        String content = cursor.getString(cursor.getColumnIndexOrThrow(SendWishBottleDao.WishBottleColumns.WISH_CONTENT));
        wishBottleInfo.setBottleId(bottleId);
        wishBottleInfo.setContent(content);
        return wishBottleInfo;
    }

}
