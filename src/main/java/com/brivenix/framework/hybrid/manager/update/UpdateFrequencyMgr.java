/*
 * Throttles module update checks by storing, per key and app version, the time the last update
 * finished. It compares the elapsed seconds with a threshold of an hour in production and a minute
 * elsewhere.
 */
package com.brivenix.framework.hybrid.manager.update;

import com.brivenix.framework.basiclibrary.utils.ApplicationUtil;
import com.brivenix.framework.hybrid.AppGlobal;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.utils.PreferenceUtils;

/**
 * 用于管理模块的版本更新时间
 */
public class UpdateFrequencyMgr {
    //1小时内更新的时间
    private static final int AN_HOUR_INCLUDE_SECS_TIME_PRD_ENVIRONMENTAL = 1 * 60 *60;
    //其他环境没有1小时间隔限制
    private static final int AN_HOUR_INCLUDE_SECS_TIME_OTHER_ENVIRONMENTAL = 60;
    /**
     * 比对更新频率
     * @param key
     * @return
     */
    public static boolean isTimeContrast(String key) {
        String versionName = ApplicationUtil.getAppVersion(AppGlobal.getInstance().getApplicationContext());
        // The key is prefixed with the app version, so after an app upgrade no value is stored
        // yet, lastTime is 0 and the check passes.
        long lastTime = PreferenceUtils.getLongVal(versionName + key, 0L);
        long deltaTime = System.currentTimeMillis() - lastTime;
        int secTime = (int)(deltaTime / 1000);
        // For example, an update saved 30 minutes ago gives 1800 seconds, which returns false in
        // production and true otherwise.
        if(JwnConfigMgr.isPrdEnv()){
            return secTime >= AN_HOUR_INCLUDE_SECS_TIME_PRD_ENVIRONMENTAL;
        }else{
            return secTime >= AN_HOUR_INCLUDE_SECS_TIME_OTHER_ENVIRONMENTAL;
        }
    }

    /**
     * 保存更新结束的时间
     * @param key
     */
    public static void saveUpdateFinishedTime(String key){
        String versionName = ApplicationUtil.getAppVersion(AppGlobal.getInstance().getApplicationContext());
        PreferenceUtils.saveLongVal(versionName + key, System.currentTimeMillis());
    }


}
