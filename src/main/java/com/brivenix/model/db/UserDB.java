/*
 * Keeps the logged-in user's uid, token, phone and register time as four keys in the
 * "user_login_info" shared preferences file. save writes each field, get rebuilds a UserInfo from
 * them, and clear wipes the whole file.
 */
package com.brivenix.model.db;

import android.text.TextUtils;

import com.brivenix.app.BriveNix;
import com.brivenix.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.brivenix.model.entity.UserInfo;

/**
 * 用户登录信息的本地存储
 */
public class UserDB {

    UserDB() {
    }

    /**
     * A null userInfo writes nothing, so the stored values stay as they were.
     */
    public void save(UserInfo userInfo) {
        if (userInfo != null) {
            saveKey("user_login_info_uid", userInfo.getUid());
            saveKey("user_login_info_token", userInfo.getToken());
            saveKey("user_login_NUMBER", userInfo.getPhone());
            saveKey("user_login_register_time", userInfo.getRegisterTime());
        }
    }

    /**
     * Always returns a new object; any key that was never saved, or has been cleared, reads as the
     * empty string default.
     */
    public UserInfo get() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(getValue("user_login_info_uid", ""));
        userInfo.setToken(getValue("user_login_info_token", ""));
        userInfo.setPhone(getValue("user_login_NUMBER", ""));
        userInfo.setRegisterTime(getValue("user_login_register_time", ""));
        return userInfo;
    }

    /**
     * Removes all four keys at once because save stores all of them in this one file.
     */
    public void clear() {
        SharedPreferencesUtil.clear(BriveNix.getInstance(), "user_login_info");
    }


    private String encode(String value) {
        if (TextUtils.isEmpty(value)) {
        }
        return value;
    }

    private String decode(String value) {
        if (TextUtils.isEmpty(value)) {
        }
        return value;
    }

    private void saveKey(String key, String value) {
        SharedPreferencesUtil.setValue(BriveNix.getInstance(), "user_login_info", key, encode(value));
    }

    /**
     * @param key          要获取的key在shareperference里面的位置
     * @param defaultValue 默认值
     */
    private String getValue(String key, String defaultValue) {
        String decode = SharedPreferencesUtil.getValue(BriveNix.getInstance(), "user_login_info", key,
                defaultValue);
        return decode(decode);
    }
}
