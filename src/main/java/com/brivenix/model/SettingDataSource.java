/*
 * Contract for a settings store: settings are loaded in bulk through a callback and saved one at a
 * time.
 */
package com.brivenix.model;

import android.support.annotation.NonNull;

import com.brivenix.model.entity.SettingInfo;

import java.util.List;

public interface SettingDataSource {

     interface LoadSettingsCallback {

        void onSettingsLoaded(List<SettingInfo> settingInfos);
    }

    void getSettings(@NonNull LoadSettingsCallback callback);

    void saveSetting(@NonNull SettingInfo settingInfo);
}
