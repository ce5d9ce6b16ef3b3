/*
 * Local area source kept as one shared instance: area lists go to the area database taken from
 * Controller, and the chosen city is kept as JSON in the setting store under the key CURRENT_CITY.
 * saveSelectedArea writes that JSON and getSelectedArea reads it back and reports through a
 * callback.
 */
package com.brivenix.model.db.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.brivenix.common.utils.Preconditions;
import com.brivenix.model.AreaDataSource;
import com.brivenix.model.db.AreaOfChinaDB;
import com.brivenix.model.db.Controller;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.entity.SettingInfo;

import java.util.ArrayList;

public class AreasLocalDataSource implements AreaDataSource<AreaInfo> {

    private static AreasLocalDataSource INSTANCE;
    private AreaOfChinaDB areaOfChinaDB;

    private AreasLocalDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        areaOfChinaDB = Controller.getInstance().getAreaOfChinaDB();
    }

    /**
     * Creates the single instance lazily; only the first call's context is null-checked, and later
     * calls return the existing instance and ignore their argument.
     */
    public static AreasLocalDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AreasLocalDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public void getAreas(@NonNull LoadAreasCallback<AreaInfo> callback) {
        Preconditions.checkNotNull(callback);
    }

    @Override
    public void getAreasByParent(AreaInfo parent, @NonNull LoadAreasCallback<AreaInfo> callback) {

    }

    @Override
    public void getAreasByType(String type, @NonNull LoadAreasCallback<AreaInfo> callback) {
    }

    @Override
    public void getSelectedArea(@NonNull LoadAreaCallback<AreaInfo> callback) {

        // A missing setting becomes empty text rather than null before parsing. Gson reads the
        // names that AreaInfo.toJson wrote, such as city_name and city_id, so a saved area comes
        // back with the same field values.
        SettingInfo settingInfo = Controller.getInstance().getSettingDB().getSetting("CURRENT_CITY");
        String cityJson = settingInfo == null ? "" : settingInfo.getValue();

        // A null parse result and any exception in this block both end in onDataNotAvailable with
        // code 1. That includes an exception thrown from onAreaLoaded, and in the exception case
        // its message is passed on.
        try {
            AreaInfo areaInfo = new Gson().fromJson(cityJson, AreaInfo.class);

            if (areaInfo == null) {
                callback.onDataNotAvailable(1, "没有选择过城市");
            } else {
                callback.onAreaLoaded(areaInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onDataNotAvailable(1, e.getMessage());
        }
    }

    @Override
    public void saveSelectedArea(@NonNull AreaInfo areaInfo) {

        SettingInfo settingInfo = new SettingInfo("CURRENT_CITY", areaInfo.toJson());

        Controller.getInstance().getSettingDB().saveSetting(settingInfo);

    }

    @Override
    public void refreshAreas(@NonNull ArrayList<AreaInfo> areas) {
        Preconditions.checkNotNull(areas);
        areaOfChinaDB.replaceAreas(areas);
    }

}
