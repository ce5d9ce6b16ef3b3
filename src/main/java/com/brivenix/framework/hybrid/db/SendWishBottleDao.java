/*
 * Stores wish bottles the user sent, one row per insert, with columns for user id, bottle id,
 * content, matching count and send time. insertWishBottle maps a WishBottleInfo onto these columns
 * through the inherited insert, and updateCount raises the count for a bottle id in SQL. The
 * getters select by bottle id or user id, optionally keeping only send times after a given value,
 * and map rows with readCursor.
 */
package com.brivenix.framework.hybrid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.BaseColumns;

import com.brivenix.framework.hybrid.entity.WishBottleInfo;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:许愿瓶类
 */

public class SendWishBottleDao extends JwnDB {
    /**
     * Column names shared with ReceiveWishBottleDao, which reuses WISH_BOTTLE_ID and WISH_CONTENT
     * for its own table.
     */
    public static final class WishBottleColumns implements BaseColumns {
        public static final String USER_ID = "m_id";
        public static final String WISH_BOTTLE_ID = "wish_id";
        public static final String WISH_CONTENT = "wish_content";
        public static final String WISH_COUNT = "wish_count";
        public static final String WISH_SEND_TIME = "wish_time";
    }
    public static final String TABLE_NAME = "sendWishBottle";

    private static final String TAG = ModuleDao.class.getSimpleName();

    /**
     * Index-aligned with FIELD_TYPES, so the send-time column gets the last type and the four
     * others get TEXT.
     */
    public static final String[] FIELD_NAMES = new String[] {
            WishBottleColumns.USER_ID,
            WishBottleColumns.WISH_BOTTLE_ID,
            WishBottleColumns.WISH_CONTENT,
            WishBottleColumns.WISH_COUNT,
            WishBottleColumns.WISH_SEND_TIME,
    };
    public static final String[] FIELD_TYPES = new String[] {
            "TEXT",
            "TEXT",
            "TEXT",
            "TEXT",
            "Long",
            };
    public SendWishBottleDao(Context context, Handler handler) {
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
     * Null info gives false. Rows are appended without checking for an existing bottle id, so one
     * id can have several rows. Returns true only when insert reports a row count above zero.
     */
    public synchronized boolean insertWishBottle(WishBottleInfo info) {
        if (null == info) {
            Logger.t(TAG).w("info is null");
            return false;
        }
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put(WishBottleColumns.USER_ID, info.getUserId());
        item.put(WishBottleColumns.WISH_BOTTLE_ID, info.getBottleId());
        item.put(WishBottleColumns.WISH_CONTENT, info.getContent());
        item.put(WishBottleColumns.WISH_COUNT, info.getMatchingCount());
        item.put(WishBottleColumns.WISH_SEND_TIME, info.getBottleTime());

        int rows = -1;
        rows = (int) insert(item, true, false);
        if (rows <= 0) {
            return false;
        }
        return true;
    }
    /**
     * 更新数量
     */
    public void updateCount(String bottleId) {
        // The increment happens inside SQLite, so there is no separate read and write, and every
        // row with this bottle id is raised, e.g. a count of 2 becomes 3. The method returns
        // nothing, so a bottle id with no rows changes nothing and goes unreported.
        String sql = "update " + TABLE_NAME + " set " + WishBottleColumns.WISH_COUNT + " = " + WishBottleColumns.WISH_COUNT + " + 1 where " + WishBottleColumns.WISH_BOTTLE_ID + " = ?";
        SQLiteDatabase db = getWritableDatabase();
        if (null != db) {
            // bottleId is bound as given, and any SQL error reaches the caller because nothing
            // here catches it.
            db.execSQL(sql, new Object[] { bottleId });
        }
    }
    /**
     * 通过bottleId获取到自己的漂流瓶
     */
    public WishBottleInfo getWishBottle(String bottleId, String wishTime) {
        // Matches the bottle id and keeps only send times strictly greater than wishTime; both
        // values are bound as strings.
        String sqlString = "select * from " + TABLE_NAME + " where " + WishBottleColumns.WISH_BOTTLE_ID + " =?  and " +
                WishBottleColumns.WISH_SEND_TIME + " >? " ;
        WishBottleInfo wishBottleInfo = null;
        Cursor cursor = query(sqlString, new String[] { bottleId, wishTime }, false);
        if (null != cursor) {
            // First matching row only; returns null when nothing matches or the cursor is null.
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
    /**
     * 获取到自己的漂流瓶
     */
    public WishBottleInfo getWishBottle(String bottleId) {
        String sqlString = "select * from " + TABLE_NAME + " where " + WishBottleColumns.WISH_BOTTLE_ID + " =? ";
        WishBottleInfo wishBottleInfo = null;
        Cursor cursor = query(sqlString, new String[] { bottleId }, false);
        if (null != cursor) {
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

    /**
     * 获取到自己的漂流瓶
     * @param userId
     */
    public ArrayList<WishBottleInfo> getListWishBottle(String userId, String wishTime) {
        // Filters by the user id column instead of the bottle id, again keeping only send times
        // greater than wishTime.
        String sqlString = "select * from " + TABLE_NAME + " where " + WishBottleColumns.USER_ID + " =?  and " +
                WishBottleColumns.WISH_SEND_TIME + " >? " ;
        Cursor cursor = query(sqlString, new String[] { userId, wishTime }, false);
        ArrayList<WishBottleInfo> infolist = null;
        // Null when no cursor comes back, and an empty list when nothing matches.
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
        WishBottleInfo wishBottleInfo = new WishBottleInfo();
        String bottleId = cursor.getString(cursor.getColumnIndexOrThrow(WishBottleColumns.WISH_BOTTLE_ID));
        String content = cursor.getString(cursor.getColumnIndexOrThrow(WishBottleColumns.WISH_CONTENT));
        // Count and time are read as int and long; the user id column is not copied into the
        // result.
        int matchingCount = cursor.getInt(cursor.getColumnIndexOrThrow(WishBottleColumns.WISH_COUNT));
        long bottleTime = cursor.getLong(cursor.getColumnIndexOrThrow(WishBottleColumns.WISH_SEND_TIME));
        wishBottleInfo.setBottleId(bottleId);
        wishBottleInfo.setContent(content);
        wishBottleInfo.setMatchingCount(matchingCount);
        wishBottleInfo.setBottleTime(bottleTime);
        return wishBottleInfo;
    }

}
