/*
 * Holds process-wide state for the hybrid framework in one lazily created instance: the
 * application context plus a main-thread Handler, the current popup window, cached server module
 * info, and an in-memory string key/value pool for H5 data. The path helpers build the cache,
 * webroot and temp directories under the app's files directory, so setApplicationContext must run
 * before any of them. The first-launch flag is read from and written to the config table through
 * JwnDBController. The base URL comes from JwnConfigMgr and is cached after its first non-null
 * read.
 */
package com.brivenix.framework.hybrid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.framework.hybrid.entity.ModuleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 应用全局类，为本应用提供全局跨组件访问的变量和函数
 *
 */
public class AppGlobal {

    private Context applicationContext;
    private Handler handler;

    //当前界面弹出菜单指向
    private PopupWindow popupWindow;
    /**
     * Created on first use by getInstance, which checks, locks on the class, then checks again, so
     * only early callers pay for the lock.
     */
    private static AppGlobal sInstance;

    private String baseUrl;
    /**
     * A plain HashMap with no synchronization, so callers on different threads must coordinate
     * access themselves.
     */
    private HashMap<String, String> h5DataMap = new HashMap<>();
    /**
     * Stays null until cacheServerModulesVersion runs; the getter returns the same map reference
     * that was passed in.
     */
    private HashMap<String, ModuleInfo> serverModulesVersion;

    private AppGlobal() {
    }

    public static AppGlobal getInstance() {
        if (sInstance == null) {
            synchronized (AppGlobal.class) {
                if (sInstance == null) {
                    sInstance = new AppGlobal();
                }
            }
        }
        return sInstance;
    }

    /**
     * The no-argument Handler binds to the calling thread's looper, so this main-looper check
     * makes sure the Handler posts to the main thread; any other thread gets a RuntimeException.
     */
    public void setApplicationContext(Context context) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.applicationContext = context;
            this.handler = new Handler();
        } else {
            throw new RuntimeException("该方法必须在主线程中执行");
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * 是否允许重新初始化数据库
     */
    public boolean isFirstLaunch() {
        String isFirstLaunch = JwnDBController.getInstance().getFinanceConfigDao().getConfig("first_launch");
        // Boolean.parseBoolean yields true only for "true" in any case, so a missing row (null) or
        // any other text counts as a first launch.
        return !Boolean.parseBoolean(isFirstLaunch);
    }

    /**
     * 标识数据库已经被初始化过
     */
    public void setLaunched() {
        // After this write, isFirstLaunch parses "true" and returns false.
        JwnDBController.getInstance().getFinanceConfigDao().updateConfig("first_launch", "true");
    }

    public Handler getHandler() {
        return handler;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public String getCachePath() {
        // Throws NullPointerException if setApplicationContext has not run yet; for a files dir of
        // /data/x/files the result is /data/x/files/cache_dir.
        return applicationContext.getFilesDir().getAbsolutePath() + "/cache_dir";
    }

    public String getWebroot() {
        return getCachePath() + "/webroot";
    }

    public String getFileWebroot() {
        return "file://" + getWebroot();
    }

    public String getCacheTempPath() {
        return getCachePath() + "/temp";
    }

    public String getBaseUrl() {
        // Only a non-null value is kept, so a missing config entry is looked up again on every
        // call.
        if (baseUrl == null) {
            baseUrl = JwnConfigMgr.getConfig("url_baseUrl");
        }
        return baseUrl;
    }

    public String getApiUrl(String path) {
        // Plain concatenation with no separator added, so the slash must be on exactly one side of
        // the join.
        return getBaseUrl() + path;
    }

    /**
     * 缓存服务端模块信息
     *
     * @param modulesVersion
     */
    public void cacheServerModulesVersion(HashMap<String, ModuleInfo> modulesVersion) {
        serverModulesVersion = modulesVersion;
    }

    public HashMap<String, ModuleInfo> getServerModulesVersion() {
        return serverModulesVersion;
    }

    /**
     * 保存数据到缓存池
     *
     * @param key   主键
     * @param value 存入缓存池的数据
     * @return 保存是否成功
     */
    public boolean setData(String key, String value) {
        if (h5DataMap != null) {
            h5DataMap.put(key, value);
            return true;
        }
        return false;
    }

    public String getData(String key) {
        if (h5DataMap != null) {
            return h5DataMap.get(key);
        }
        return null;
    }

    public String removeData(String key) {
        if (h5DataMap != null) {
            return h5DataMap.remove(key);
        }
        return null;
    }

    /**
     * 清空所有缓存
     *
     * @return 是否清除成功
     */
    public boolean clearData() {
        if (h5DataMap != null) {
            h5DataMap.clear();
            return true;
        }
        return false;
    }

    /**
     * Removes every key not in spareKey and keeps those that are; a null list clears the whole
     * pool, and an empty list also removes everything.
     */
    public boolean clearAppointData(List<String> spareKey) {
        boolean isSuccess = false;
        if (h5DataMap != null) {
            //不清缓存信息
            Iterator<String> iterator = h5DataMap.keySet().iterator();
            ArrayList<String> needClearKeys = new ArrayList<>();
            while (iterator.hasNext()) {
                String tempKey = iterator.next();
                if (spareKey == null || !spareKey.contains(tempKey)) {
                    //空或不包含元素，直接删除
                    needClearKeys.add(tempKey);
                }
            }

            // Keys are collected first and removed afterwards, because calling remove on the map
            // while its keySet iterator is still running would throw
            // ConcurrentModificationException.
            for (int i = 0; i < needClearKeys.size(); i++) {
                h5DataMap.remove(needClearKeys.get(i));
            }

            isSuccess = true;
        }

        return isSuccess;
    }
}
