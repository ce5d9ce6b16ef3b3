/*
 * Singleton setting source that passes reads and writes straight to the SettingDB it takes from
 * Controller when the instance is built.
 */
package com.brivenix.model.db.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brivenix.common.utils.Preconditions;
import com.brivenix.model.SettingDataSource;
import com.brivenix.model.db.Controller;
import com.brivenix.model.db.SettingDB;
import com.brivenix.model.entity.SettingInfo;

public class SettingLocalDataSource implements SettingDataSource {
    private static SettingLocalDataSource INSTANCE;
    private SettingDB settingDB;

    private SettingLocalDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);

        settingDB = Controller.getInstance().getSettingDB();
    }

    /**
     * Only the first call's context is null-checked; later calls return the same instance.
     */
    public static SettingLocalDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SettingLocalDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public void getSettings(@NonNull LoadSettingsCallback settingsCallback) {
        // The callback runs on the caller's thread before this method returns, with whatever list
        // the database gives.
        settingsCallback.onSettingsLoaded(settingDB.getSettings());
    }

    @Override
    public void saveSetting(@NonNull SettingInfo settingInfo) {
        settingDB.saveSetting(settingInfo);
    }
}
