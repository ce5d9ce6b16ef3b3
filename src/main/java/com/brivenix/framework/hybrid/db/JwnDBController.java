/*
 * Lazily builds one shared controller that holds one DAO per table. Each DAO is created with the
 * application context from AppGlobal and the static handler, and callers reach the DAOs through
 * the getters. setHandler must run before the first getInstance, because the constructor reads
 * sHandler once and later changes don't reach DAOs that are already built.
 */
package com.brivenix.framework.hybrid.db;

import android.content.Context;
import android.os.Handler;

import com.brivenix.framework.hybrid.AppGlobal;

/**
 * Description:数据库访问单例类
 */
public class JwnDBController {
    private ConfigDao mFinanceConfigDao;
    private ModuleDao mModuleDao;
    private WebCacheDao mWebCacheDao;
    private SendWishBottleDao mWishBottleDao;
    private ReceiveWishBottleDao receiveWishBottleDao;

    /**
     * Volatile, which the double-checked locking in getInstance needs so that other threads see a
     * fully built instance.
     */
    private static volatile JwnDBController sInstance;
    private static Handler sHandler;
    private JwnDBController() {
        Context context = AppGlobal.getInstance().getApplicationContext();
        mFinanceConfigDao = new ConfigDao(context, sHandler);
        mModuleDao = new ModuleDao(context, sHandler);
        mWebCacheDao = new WebCacheDao(context, sHandler);
        mWishBottleDao = new SendWishBottleDao(context, sHandler);
        receiveWishBottleDao = new ReceiveWishBottleDao(context, sHandler);
    }
    public static JwnDBController getInstance() {
        // The second null check inside the lock stops two racing threads from each building a
        // controller.
        if (null == sInstance) {
            synchronized (JwnDBController.class) {
                if (null == sInstance) {
                    sInstance = new JwnDBController();
                }
            }
        }
        return sInstance;
    }
    public static void setHandler(Handler handler) {
        sHandler = handler;
    }
    public ConfigDao getFinanceConfigDao() {
        return mFinanceConfigDao;
    }
    public ModuleDao getModuleDao() {
        return mModuleDao;
    }
    public WebCacheDao getWebCacheDao() {
        return mWebCacheDao;
    }
    public SendWishBottleDao getWishBottleDao(){
        return mWishBottleDao;
    }
    public ReceiveWishBottleDao getReceiveWishBottleDao() {
        return receiveWishBottleDao;
    }
}
