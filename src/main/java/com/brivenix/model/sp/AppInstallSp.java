/*
 * Stores and reads one boolean first-open flag, under KEY_APP_IS_FIRST in the "app_first_open"
 * preferences file, through SharedPreferencesUtil with the BriveNix instance as context.
 * getInstance creates the single instance lazily, checking for null before and inside a
 * synchronized block.
 */
package com.brivenix.model.sp;

import com.brivenix.app.BriveNix;
import com.brivenix.framework.basiclibrary.utils.SharedPreferencesUtil;

/**
 * app安装信息
 */

public class AppInstallSp {
    //存储标记名
    private static final String SP_APP_FIRST_OPEN = "app_first_open";

    //是否是第一次打开
    public static final String KEY_APP_IS_FIRST = "isFirst";

    private static AppInstallSp instance;

    private AppInstallSp() {
    }

    public static AppInstallSp getInstance() {
        if (instance == null) {
            synchronized (AppStateSp.class) {
                if (instance == null) {
                    instance = new AppInstallSp();
                }
            }
        }
        return instance;
    }

    public void saveFirstOpen(boolean first) {
        SharedPreferencesUtil.setValue(BriveNix.getInstance(), SP_APP_FIRST_OPEN, KEY_APP_IS_FIRST, first);
    }

    /**
     * false is passed as the default for a flag that has not been saved.
     */
    public boolean getFirstOpen() {
        return SharedPreferencesUtil.getValue(BriveNix.getInstance(), SP_APP_FIRST_OPEN, KEY_APP_IS_FIRST, false);
    }
}
