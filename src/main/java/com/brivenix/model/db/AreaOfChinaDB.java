/*
 * Stores the list of Chinese areas in the SQLite table area_china and reads it back as AreaInfo
 * objects. Each public method opens the database through the DBHelper singleton while holding
 * DBHelper.lockedObject, so reads, the bulk replace and the wipe run one at a time within this
 * process. replaceAreas swaps the whole table inside one transaction and then posts a change on
 * CONTENT_URI for observers. The query methods walk a cursor, map each row to an AreaInfo and
 * return an empty list, never null, when nothing matches or the query throws.
 */
package com.brivenix.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.brivenix.app.BriveNix;
import com.brivenix.model.entity.AreaInfo;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 中国所有常用地区的相关操作
 */
public class AreaOfChinaDB implements IAreaDB {
	/**
	 * Used as the Logger tag, so this class's log lines can be filtered together.
	 */
	private static final String TAG = AreaOfChinaDB.class.getSimpleName();

	/**
	 * 数据变更通知所用的 authority。
	 */
	public static final String AUTHORITY = "com.paem.zed";

	/**
	 * 中国区域表
	 */
	protected static final String TABLENAME = "area_china";

	/**
	 * 查询地区的字段。
	 */
	public final static String COLUMN_AREA_ID = "id";
	public final static String COLUMN_AREA_NAME = "name";
	public final static String COLUMN_AREA_CODE = "code";
	/**
	 * On insert this column is filled from AreaInfo.getPinyin, and on read it goes back into
	 * setPinyin; getAllAreasByParent and the prefix search both filter on it.
	 */
	public final static String COLUMN_AREA_PARENT_CODE = "parent_code";
	public final static String COLUMN_AREA_TYPE = "type";

	/**
	 * 获取数据库的操作接口的地址，主要用途在于数据变更的时候进行通知。
	 */
	public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLENAME);

	/**
	 * Taken from the app singleton when the field is initialised, so BriveNix must already exist
	 * before this class is constructed.
	 */
	private Context context = BriveNix.getInstance().getApplicationContext();

	/**
	 * 通知数据库更新了，其他监听的人进行响应。
	 */
	private void notifyChange() {
		// A null observer means no observer is skipped: every observer registered for CONTENT_URI
		// hears of the change.
		context.getContentResolver().notifyChange(CONTENT_URI, null);
	}

	/**
	 * Package-private, so instances are made inside this package, such as the one Controller
	 * holds.
	 */
	AreaOfChinaDB() {
	}

	/**
	 * 获取常用地区的列表后，对数据进行保存操作。
	 */
	@Override
	public void replaceAreas(List<AreaInfo> areaGroups) {
		// Every method here locks the same object, so no read can see the table between the delete
		// and the inserts below.
		synchronized (DBHelper.lockedObject) {
			// A null or empty list returns early, which keeps the current rows and sends no change
			// notification.
			if (areaGroups == null || (areaGroups.size() == 0)) {
				Logger.t(TAG).w("要保存的数据为空，不继续进行插入数据");
				return;
			}
			SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
			try {
				// The delete and all inserts commit together; if anything throws,
				// setTransactionSuccessful is skipped and endTransaction rolls back, so the old
				// rows stay.
				db.beginTransaction();
				// 新插入数据的时候需要更新目前常用地区中的内容。
				db.delete(TABLENAME, null, null);
				for (AreaInfo areaInfo : areaGroups) {
					ContentValues contentValues = new ContentValues();
					contentValues.put(COLUMN_AREA_NAME, areaInfo.getAreaName());
					contentValues.put(COLUMN_AREA_CODE, areaInfo.getCode());
					contentValues.put(COLUMN_AREA_PARENT_CODE, areaInfo.getPinyin());
					contentValues.put(COLUMN_AREA_TYPE, areaInfo.getType());
					// No id is put, so SQLite assigns one because the id column is INTEGER PRIMARY
					// KEY.
					db.insert(TABLENAME, null, contentValues);
				}
				db.setTransactionSuccessful();
				Logger.t(TAG).w("地区数据替换完成");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This runs even after a rollback, so observers are told of a change whether or
				// not the new rows were saved.
				db.endTransaction();
				DBHelper.closeAll(db, null);
				notifyChange();
			}
		}
	}

	/**
	 * 是否有地区的数据
	 */
	@Override
	public boolean hasData() {
		boolean has = false;
		synchronized (DBHelper.lockedObject) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = DBHelper.getInstance(context).getReadableDatabase();
				// COUNT gives exactly one row with one column, so one moveToNext and getInt(0)
				// read the row total.
				cursor = db.query(TABLENAME, new String[]{"COUNT('x')"}, null, null, null, null, null);
				if (cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0) {
					has = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.closeAll(db, cursor);
			}
			// Stays false if the query throws, so a failed read looks the same as an empty table.
			return has;
		}
	}

	/**
	 * Reads every row with no ORDER BY, so the list follows SQLite's storage order.
	 */
	@Override
	public ArrayList<AreaInfo> getAllAreas() {
		ArrayList<AreaInfo> areaGroups;
		Logger.t(TAG).w("获取全国的地区数据开始");
		areaGroups = new ArrayList<AreaInfo>();
		synchronized (DBHelper.lockedObject) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = DBHelper.getInstance(context).getReadableDatabase();
				cursor = db.query(TABLENAME, null, null, null, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						AreaInfo info = new AreaInfo();
						info.setAreaName(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_NAME)));
						info.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_CODE)));
						info.setPinyin(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_PARENT_CODE)));
						info.setType(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_TYPE)));
						areaGroups.add(info);
					}
				}
				Logger.t(TAG).w("获取全国的地区数据成功");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.closeAll(db, cursor);
			}
		}
		return areaGroups;
	}

	/**
	 * Exact match on parent_code; this method is not part of IAreaDB, so callers need the concrete
	 * class.
	 */
	public ArrayList<AreaInfo> getAllAreasByParent(String parentCode) {
		ArrayList<AreaInfo> areaGroups = new ArrayList<AreaInfo>();
		synchronized (DBHelper.lockedObject) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = DBHelper.getInstance(context).getReadableDatabase();
				// The value is bound to the placeholder rather than pasted into the SQL, so quotes
				// in parentCode cannot change the statement.
				cursor = db.query(TABLENAME, null, COLUMN_AREA_PARENT_CODE + " = ?", new String[]{parentCode}, null,
						null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						AreaInfo info = new AreaInfo();
						info.setAreaName(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_NAME)));
						info.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_CODE)));
						info.setPinyin(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_PARENT_CODE)));
						info.setType(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_TYPE)));
						areaGroups.add(info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.closeAll(db, cursor);
			}
		}
		return areaGroups;
	}

	/**
	 * 按照地区的类型获取地区列表
	 */
	@Override
	public ArrayList<AreaInfo> getAreasByType(String type) {
		ArrayList<AreaInfo> areaGroups = new ArrayList<AreaInfo>();
		synchronized (DBHelper.lockedObject) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = DBHelper.getInstance(context).getReadableDatabase();
				// 按类型查询地区
				cursor = db.query(TABLENAME, null, COLUMN_AREA_TYPE + " = ?", new String[]{type}, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						AreaInfo info = new AreaInfo();
						info.setAreaName(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_NAME)));
						info.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_CODE)));
						info.setPinyin(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_PARENT_CODE)));
						info.setType(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_TYPE)));
						areaGroups.add(info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.closeAll(db, cursor);
			}
		}
		return areaGroups;
	}

	/**
	 * Prefix search on name or parent_code; for value "guang" both bound patterns become "guang%",
	 * matching any entry that starts with those letters.
	 */
	public ArrayList<AreaInfo> getAreasNameOrPinYin(String value) {
		ArrayList<AreaInfo> areaGroups = new ArrayList<AreaInfo>();
		synchronized (DBHelper.lockedObject) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				// In SQLite, LIKE ignores case for ASCII letters, and any % or _ inside value also
				// acts as a wildcard.
				db = DBHelper.getInstance(context).getReadableDatabase();
				// 按名称或拼音前缀查询地区
				cursor = db.rawQuery("select * from " + TABLENAME + " where " + COLUMN_AREA_NAME + " like ? or "
						+ COLUMN_AREA_PARENT_CODE + " like ?", new String[]{value + "%", value + "%"});
				if (cursor != null) {
					while (cursor.moveToNext()) {
						AreaInfo info = new AreaInfo();
						info.setAreaName(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_NAME)));
						info.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_CODE)));
						info.setPinyin(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_PARENT_CODE)));
						info.setType(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_TYPE)));
						areaGroups.add(info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.closeAll(db, cursor);
			}
		}
		return areaGroups;
	}

	/**
	 * 清空所有的地区数据。
	 */
	@Override
	public void clear() {
		// Unlike replaceAreas, this runs without a transaction and sends no change notification,
		// and it only catches SQLException.
		synchronized (DBHelper.lockedObject) {
			SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
			try {
				String sql = "delete from " + TABLENAME;
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				DBHelper.closeAll(db, null);
			}
		}
	}
}
