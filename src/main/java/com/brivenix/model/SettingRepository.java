/*
 * Singleton repository that caches settings by name in front of a local settings source.
 * getSettings answers from the map when it holds entries. Otherwise it loads from the local
 * source, rebuilds the map and replies with a copy of the values. saveSetting writes through to
 * the local source, and getSetting reads only the map, so it sees data only after a load.
 */
package com.brivenix.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivenix.common.utils.Preconditions;
import com.brivenix.model.db.local.SettingLocalDataSource;
import com.brivenix.model.entity.SettingInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingRepository implements SettingDataSource {
    private static SettingRepository INSTANCE = null;
    Map<String ,SettingInfo> mCachedSettings;
    boolean mCacheIsDirty = false;
    private final SettingDataSource mSettingLocalDataSource;
    private SettingRepository(@NonNull SettingDataSource settingLocalDataSource) {
        mSettingLocalDataSource = Preconditions.checkNotNull(settingLocalDataSource);
    }

    public static SettingRepository getInstance(SettingLocalDataSource settingLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new SettingRepository(settingLocalDataSource);
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public void getSettings(@NonNull LoadSettingsCallback callback) {
        Preconditions.checkNotNull(callback);

        // An empty map is treated as a miss, so when no settings are stored each call goes back to
        // the local source.
        if (mCachedSettings!=null&&mCachedSettings.size() > 0 && !mCacheIsDirty) {
            callback.onSettingsLoaded(new ArrayList<>(mCachedSettings.values()));
            return;
        }

        mSettingLocalDataSource.getSettings(new LoadSettingsCallback() {
            @Override
            public void onSettingsLoaded(List<SettingInfo> settingInfos) {
                refreshCache(settingInfos);
                // Callers receive a new list of the map's values, in HashMap order rather than
                // source order.
                callback.onSettingsLoaded(new ArrayList<>(mCachedSettings.values()));
            }
        });

    }

    @Override
    public void saveSetting(@NonNull SettingInfo settingInfo) {
        // The cache only exists once settings have been loaded
        if (mCachedSettings != null) {
            // Entries are keyed by name, so saving an existing name replaces the cached entry.
            mCachedSettings.put(settingInfo.getName() ,settingInfo);
        }
        mSettingLocalDataSource.saveSetting(settingInfo);
    }

    private void refreshCache(List<SettingInfo> settings) {
        if (mCachedSettings == null) {
            mCachedSettings = new HashMap<>();
        }
        mCachedSettings.clear();
        if (settings != null && !settings.isEmpty()) {
            for (SettingInfo settingInfo : settings) {
                // If two settings share a name, the later one replaces the earlier.
                mCachedSettings.put(settingInfo.getName(), settingInfo);
            }
        }
        mCacheIsDirty = false;
    }

    public void clearCache(){
        if(mCachedSettings == null){
            mCachedSettings = new HashMap<>();
        }
        // Emptying the map makes the next getSettings reload from the local source.
        mCachedSettings.clear();
    }

    public SettingInfo getSetting(String settingName){
        // Returns null before any load, for an empty or null name, or for an unknown name.
        return mCachedSettings!=null&& !TextUtils.isEmpty(settingName)?mCachedSettings.get(settingName) :null;
    }
}
