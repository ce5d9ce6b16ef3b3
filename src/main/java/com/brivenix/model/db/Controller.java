package com.brivenix.model.db;

/**
 * 本地数据库的总管理器类
 */
public class Controller {
    /**
     * Lazily created single instance.
     */
    private static Controller mController;

    private AreaOfChinaDB mAreaOfChinaDB = new AreaOfChinaDB();

    private UserDB mUserDB = new UserDB();

    private SettingDB mSettingDB = new SettingDB();

    private Controller() {
    }

    /**
     * Synchronized, so only one Controller is created, and it creates each DB object once.
     */
    public static synchronized Controller getInstance() {
        if (mController == null) {
            mController = new Controller();
        }
        return mController;
    }

    /**
     * 清除用户数据，clearSettings 为 true 时同时清除配置数据。
     */
    public void clear(boolean clearSettings) {
        // User data is always cleared. Settings are cleared only when clearSettings is true.
        mUserDB.clear();
        if (clearSettings) {
            mSettingDB.clear();
        }
    }

    /**
     * 获取常用地区数据的数据库操作
     */
    public AreaOfChinaDB getAreaOfChinaDB() {
        return mAreaOfChinaDB;
    }

    /**
     * 获取用户数据的数据库操作
     */
    public UserDB getUserDB() {
        return mUserDB;
    }

    /**
     * 获取配置数据的数据库操作
     */
    public SettingDB getSettingDB() {
        return mSettingDB;
    }

}
