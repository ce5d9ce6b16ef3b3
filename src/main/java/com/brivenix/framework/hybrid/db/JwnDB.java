/*
 * Base for the table DAOs: every subclass hands BaseDbHelper the same database file name and
 * version and the fixed set of DAO classes below, plus its own table name, columns and handler.
 */
package com.brivenix.framework.hybrid.db;

import android.content.Context;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

/**
 * Description:数据库表格类
 */
public class JwnDB extends BaseDbHelper {
    private static final String DATABASE_NAME = "jwn_finance.db";
    private static final int DATABASE_VERSION = 2;
    /**
     * Holds the five DAO classes that share this database file; filled once in the static block.
     */
    private static Set<Class<?>> childrenClasses = new HashSet<Class<?>>();
    static {
        childrenClasses.add(ConfigDao.class);
        childrenClasses.add(ModuleDao.class);
        childrenClasses.add(WebCacheDao.class);
        childrenClasses.add(SendWishBottleDao.class);
        childrenClasses.add(ReceiveWishBottleDao.class);
    }
    public JwnDB(Context context, String tableName, String[] field_names, String[] field_types, Handler handler) {
        super(context, DATABASE_NAME, DATABASE_VERSION, childrenClasses, tableName, field_names, field_types, handler);
    }

}
