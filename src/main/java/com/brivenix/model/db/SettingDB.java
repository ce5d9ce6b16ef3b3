/*
 * Keeps app settings as string pairs in the "user_setting" shared preferences file, together with
 * an in-memory list. getSettings rebuilds that list from the whole file, and getSetting searches
 * it, reloading first when it is null or empty. saveSetting writes through to the file and empties
 * the list so the next lookup rereads the file. clear drops the list, clears the repository cache
 * and wipes the file.
 */
package com.brivenix.model.db;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivenix.app.BriveNix;
import com.brivenix.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.brivenix.model.SettingRepository;
import com.brivenix.model.db.local.SettingLocalDataSource;
import com.brivenix.model.entity.SettingInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 系统的相关设置需要进行保存对应的值。 所有的内容均从这里获取和保存，不同类型的配置值的获取需要知道保存和获取的值的类型。
 */
public class SettingDB {

    /**
     * Filled only by getSettings; saveSetting empties it, so the next getSetting reloads.
     */
    private List<SettingInfo> cachedSettings = new ArrayList<>();

    SettingDB() {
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
        // Writes to the same "user_setting" file that getSettings and saveSetting use.
        SharedPreferencesUtil.setValue(BriveNix.getInstance(), "user_setting", key, encode(value));
    }

    /**
     * @param key          要获取的key在shareperference里面的位置
     * @param defaultValue 默认值
     */
    private String getValue(String key, String defaultValue) {
        String decode = SharedPreferencesUtil.getValue(BriveNix.getInstance(), "user_setting", key,
                defaultValue);
        return decode(decode);
    }

    /**
     * Returns null, not an empty list, when the file has no entries, and then leaves the cached
     * list unchanged.
     */
    public List<SettingInfo> getSettings() {
        List<SettingInfo> setList = null;
        Map<String, ?> maps = BriveNix.getInstance().getSharedPreferences("user_setting", 0).getAll();
        if (maps != null && !maps.isEmpty()) {
            setList = new ArrayList<>();
            for (String key : maps.keySet()) {
                // Appending "" turns each stored value into text, so a value kept as a non-string
                // type is returned in its toString form.
                setList.add(new SettingInfo(key, maps.get(key) + ""));
            }
            cachedSettings = setList;
        }
        return setList;
    }


    public void saveSetting(@NonNull SettingInfo settingInfo) {
        // apply writes asynchronously; the cache is emptied so getSetting reads the new value.
        BriveNix.getInstance().getSharedPreferences("user_setting", 0).edit().putString(settingInfo.getName(), settingInfo.getValue()).apply();
        cachedSettings = new ArrayList<>();
    }

    /**
     * A hit returns the cached object itself; no matching name, or no settings at all, returns
     * null.
     */
    public SettingInfo getSetting(String name) {
        if (cachedSettings == null || cachedSettings.isEmpty()) {
            getSettings();
            if (cachedSettings == null || cachedSettings.isEmpty()) {
                return null;
            }
            for (SettingInfo settingInfo : cachedSettings) {
                if (settingInfo.getName().equals(name)) {
                    return settingInfo;
                }
            }
        } else {
            for (SettingInfo settingInfo : cachedSettings) {
                if (settingInfo.getName().equals(name)) {
                    return settingInfo;
                }
            }
        }
        return null;
    }

    public void clear() {
        // Setting null rather than an empty list still works, because getSetting checks for null
        // before reloading.
        cachedSettings = null;
        // Also clears the repository's cache, so it does not keep handing out settings that were
        // just wiped.
        SettingRepository.getInstance(SettingLocalDataSource.getInstance(BriveNix.getInstance())).clearCache();
        // 清空保存的配置。
        SharedPreferencesUtil.clear(BriveNix.getInstance(), "user_setting");
    }

}
