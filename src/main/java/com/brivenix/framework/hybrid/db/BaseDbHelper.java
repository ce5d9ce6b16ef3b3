package com.brivenix.framework.hybrid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.orhanobut.logger.Logger;

import java.util.Map;
import java.util.Set;

/**
 * One DAO's table in a database file that several DAOs share. Only the helper that opens the file
 * first gets onCreate, so it creates the tables of all the children (their static TABLE_NAME,
 * FIELD_NAMES and FIELD_TYPES, this DAO's among them). Values and bound arguments go through DbParamsConverter unless a
 * call asks for them plain.
 */
public class BaseDbHelper extends SQLiteOpenHelper {

    private static final String TAG = BaseDbHelper.class.getSimpleName();

    private final Set<Class<?>> children;
    protected final String tableName;

    public BaseDbHelper(Context context, String dbName, int version, Set<Class<?>> children, String table,
                        String[] fieldNames, String[] fieldTypes, Handler handler) {
        // DAOs that pass the same dbName share one database file.
        super(context, dbName, null, version);
        this.children = children;
        this.tableName = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates every child's table, not just this one's. onCreate runs once per file, so a DAO
        // opened later would otherwise find no table.
        for (Class<?> child : children) {
            try {
                // Each child must declare public static TABLE_NAME, FIELD_NAMES and FIELD_TYPES,
                // since getField sees only public fields. A missing one fails opening the
                // database.
                db.execSQL(createTableSql((String) child.getField("TABLE_NAME").get(null),
                        (String[]) child.getField("FIELD_NAMES").get(null),
                        (String[]) child.getField("FIELD_TYPES").get(null)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(child + " has no table definition", e);
            }
        }
    }

    /**
     * Tables added since the old version are created; existing ones keep their rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rerunning onCreate is harmless because of IF NOT EXISTS. Only whole new tables appear;
        // columns of an existing table are not altered.
        onCreate(db);
    }

    private static String createTableSql(String table, String[] names, String[] types) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < names.length; i++) {
            // Names and types pair by index, so types must have at least as many entries as names.
            sql.append(", ").append(names[i]).append(' ').append(types[i]);
        }
        return sql.append(')').toString();
    }

    public Cursor query(String sql, String[] args) {
        // Arguments are converted by default, as insert(values) converts the values it writes.
        return query(sql, args, true);
    }

    /**
     * @return the cursor, or null when the query fails
     */
    public Cursor query(String sql, String[] args, boolean encrypt) {
        try {
            // With encrypt false, args are bound as given. Use that for columns written plain.
            return getReadableDatabase().rawQuery(sql, encrypt ? DbParamsConverter.enCryptParam(args) : args);
        } catch (Exception e) {
            Logger.t(TAG).e("query failed: " + sql + " " + e);
            // Callers must handle null. A returned cursor is theirs to close.
            return null;
        }
    }

    public long insert(Map<String, Object> values) {
        return insert(values, true, true);
    }

    /**
     * @return the new row id, or -1
     */
    public long insert(Map<String, Object> values, boolean notify, boolean encrypt) {
        long id;
        try {
            id = getWritableDatabase().insert(tableName, null, toContentValues(values, encrypt));
        } catch (Exception e) {
            Logger.t(TAG).e("insert failed: " + tableName + " " + e);
            return -1;
        }
        // SQLite gives -1 when no row was added, so only a real insert notifies.
        if (notify && id > 0) {
            notifyDBChange();
        }
        return id;
    }

    /**
     * Updates the rows whose whereKeys columns equal the values given under those keys.
     *
     * @return the number of rows changed, or -1
     */
    public int update(Map<String, Object> values, String[] whereKeys) {
        StringBuilder where = new StringBuilder();
        // Empty whereKeys leave the where clause empty, which updates every row.
        String[] args = new String[whereKeys.length];
        for (int i = 0; i < whereKeys.length; i++) {
            where.append(i == 0 ? "" : " and ").append(whereKeys[i]).append(" = ?");
            args[i] = DbParamsConverter.enCryptParam(values.get(whereKeys[i]));
        }
        int rows;
        try {
            rows = getWritableDatabase().update(tableName, toContentValues(values, true), where.toString(), args);
        } catch (Exception e) {
            Logger.t(TAG).e("update failed: " + tableName + " " + e);
            return -1;
        }
        if (rows > 0) {
            notifyDBChange();
        }
        return rows;
    }

    private static ContentValues toContentValues(Map<String, Object> values, boolean encrypt) {
        ContentValues contentValues = new ContentValues();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (encrypt) {
                // In this mode numbers are converted too.
                contentValues.put(entry.getKey(), DbParamsConverter.enCryptParam(value));
            } else if (value instanceof Long || value instanceof Integer) {
                // Plain Long and Integer are stored as integers. Everything else, a Double 1.5
                // included, is stored as its text "1.5", and null as NULL.
                contentValues.put(entry.getKey(), ((Number) value).longValue());
            } else {
                contentValues.put(entry.getKey(), value == null ? null : value.toString());
            }
        }
        return contentValues;
    }

    /**
     * Called after a write changed rows; nothing in the app observes the tables, so there is
     * nobody to tell.
     */
    protected void notifyDBChange() {
    }
}
