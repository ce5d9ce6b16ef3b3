/*
 * Keeps app-wide string values in the "app_state_info" preferences file through
 * SharedPreferencesUtil, using the BriveNix instance as context. saveKey writes any key and value,
 * and getValue reads them back with a default chosen by the caller. KEY_APP_USE_STATE_MODE,
 * RENTER_MODE and LANDLORD_MODE are provided as a key and its mode values.
 */
package com.brivenix.model.sp;

import com.brivenix.app.BriveNix;
import com.brivenix.framework.basiclibrary.utils.SharedPreferencesUtil;

/**
 * APP的状态信息，租户模式和管家模式
 */

public class AppStateSp {
    //全局APP用户使用状态（mode）KEY
    public static final String KEY_APP_USE_STATE_MODE = "use_state_of_jwn_app";

    //租客模式
    public static final String RENTER_MODE = "tenant";
    //管家（房东）模式
    public static final String LANDLORD_MODE = "landlord";

    public static final String JWN_VENDOR = "vendor";

    //存储标记名
    private static final String SP_APP_STATE_INFO = "app_state_info";

    /**
     * Created once inside the class lock; after that the outer null check skips locking.
     */
    private static AppStateSp instance;

    private AppStateSp() {
    }

    public static AppStateSp getInstance() {
        if (instance == null) {
            synchronized (AppStateSp.class) {
                if (instance == null) {
                    instance = new AppStateSp();
                }
            }
        }
        return instance;
    }

    /**
     * Any string key can be passed, not only KEY_APP_USE_STATE_MODE; all keys share the same file.
     */
    public void saveKey(String key, String mode) {
        SharedPreferencesUtil.setValue(BriveNix.getInstance(), SP_APP_STATE_INFO, key, mode);
    }

    public String getValue(String key, String defaultValue) {
        return SharedPreferencesUtil.getValue(BriveNix.getInstance(), SP_APP_STATE_INFO, key, defaultValue);
    }
}
