/*
 * Keeps configuration as key and value text rows in the config table through the JwnDB base class,
 * which is given the table name, column layout and a database thread handler. updateConfig first
 * checks whether the key exists, then inserts or updates that row. getConfig reads the first
 * matching value and decrypts it through DbParamsConverter.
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

/**
 * 
 * 
 * 与config配置表相关的操作
 * 
 */
public class ConfigDao extends JwnDB {

	public static final String TABLE_NAME = "config";

	public static final class ConfigColumns implements BaseColumns {
		public static final String CONFIG_KEY = "config_key";
		public static final String CONFIG_VALUE = "config_value";
	}

	/**
	 * Matches FIELD_TYPES by index, so both columns are TEXT; the two arrays must stay the same
	 * length and order.
	 */
	public static final String[] FIELD_NAMES = { ConfigColumns.CONFIG_KEY, ConfigColumns.CONFIG_VALUE };

	public static final String[] FIELD_TYPES = { "TEXT", "TEXT" };

	public static class ConfigKey {
		/**
		 * 判断是否第一次启动
		 */
		public static final String FIRST_LAUNCH = "first_launch";

		public static final String APP_VERSION = "app_version";

		/**
		 * 保存最后登陆的member id
		 */
		public static final String LAST_MID = "last_mid";

		/**
		 * 测试程序的时候，改变这个地址
		 */
		public static final String TESTPATH_SETTING = "testpath_setting";
	}
	private static final String TAG = ConfigDao.class.getSimpleName();
	public ConfigDao(Context context, Handler dbThreadHandler) {
		super(context, TABLE_NAME, FIELD_NAMES, FIELD_TYPES, dbThreadHandler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * 
	 * 增加或修改数据
	 * 
	 * @return 操作是否影响了数据
	 */
	public synchronized boolean updateConfig(final String key, final String value) {
		// An empty or null key is rejected before any database access, and the call reports no
		// change.
		if (TextUtils.isEmpty(key)) {
			Logger.t(TAG).w("updateConfig key is null");
			return false;
		}

		boolean hasConfigKey = false;

		HashMap<String, Object> contentValues = new HashMap<String, Object>();
		contentValues.put(ConfigColumns.CONFIG_KEY, key);
		contentValues.put(ConfigColumns.CONFIG_VALUE, value);

		int insertCount = 0;

		// The existence check and the write run under this instance's lock, so two updateConfig
		// calls on the same ConfigDao cannot both insert the same key.
		if (!(hasConfigKey = hasConfigKey(key))) {

			insertCount = (int) insert(contentValues);
		} else {
			// The key column name is handed to update next to the values, naming the field that
			// identifies the row to change.
			insertCount = update(contentValues, new String[] { ConfigColumns.CONFIG_KEY });
		}

		// An insert result or update count of zero or below, such as -1 from a failed insert,
		// gives false.
		if (insertCount <= 0) {
			return false;
		} else {
			return true;
		}
	}

	private boolean hasConfigKey(String key) {
		// Only the row count matters, so the query selects a constant instead of any column.
		Cursor cursor = query("select 1 from " + TABLE_NAME + " where " + ConfigColumns.CONFIG_KEY + " =? ",
				new String[] { key });

		boolean result = false;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				result = true;
			}

			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	public String getConfig(String key) {
		Cursor cursor = query("select " + ConfigColumns.CONFIG_VALUE + " from " + TABLE_NAME + " where "
						+ ConfigColumns.CONFIG_KEY + " =? ", new String[] { key });

		String result = null;

		if (cursor != null) {
			// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
			// and null is returned for a missing key.
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				// Only the first matching row is read. A null stored value decrypts to "", not
				// null.
				result = DbParamsConverter.deCryptParam(cursor.getString(cursor.getColumnIndexOrThrow(ConfigColumns.CONFIG_VALUE)));
				break;
			}

			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

}
