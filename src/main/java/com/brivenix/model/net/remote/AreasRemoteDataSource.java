/*
 * Reads a city list from a citys.json file in the home module's folder under the web root and
 * hands it to a LoadAreasCallback as a map keyed "hot" and "all". getAreas reads and decodes the
 * file and rejects it when its "data" member is missing or empty. It then fills the map through
 * parseHotArea and parseAllArea, which both turn JSON city objects into AreaInfo through
 * parseAreaInfo. Exceptions thrown inside getAreas's try block end in onDataNotAvailable with code
 * 1. JSON errors inside the two parse helpers are only printed, so the map then lacks that
 * helper's key.
 */
package com.brivenix.model.net.remote;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivenix.framework.hybrid.AppGlobal;
import com.brivenix.framework.hybrid.JwnHybrid;
import com.brivenix.model.AreaDataSource;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.okhttp.callback.JwnResponseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从本地的citys.json文件读取城市数据
 */

public class AreasRemoteDataSource implements AreaDataSource<AreaInfo> {
    private AreasRemoteDataSource() {
    }

    /**
     * Created on the first getInstance call and reused afterwards; the class keeps no other state.
     */
    private static AreasRemoteDataSource INSTANCE;

    public static AreasRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AreasRemoteDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void getSelectedArea(@NonNull LoadAreaCallback<AreaInfo> callback) {

    }

    @Override
    public void saveSelectedArea(AreaInfo areaInfo) {

    }

    @Override
    public void getAreas(@NonNull LoadAreasCallback<AreaInfo> callback) {
        try {
            // The path is the web root, a separator, the home module id, then "/json/citys.json";
            // for example a web root "/w" and module "m" give "/w/m/json/citys.json".
            String path = AppGlobal.getInstance().getWebroot()
                    + File.separator + JwnHybrid.getInstance().getHomeModuleId()
                    + "/json/citys.json";
            File catalogFile = new File(path);
            InputStream fs = new FileInputStream(catalogFile);
            // The buffer is sized from available() and filled by a single read call; the bytes are
            // then decoded as UTF-8 before parsing.
            byte[] buffer = new byte[fs.available()];
            fs.read(buffer);
            fs.close();
            String response = new String(buffer, "utf-8");
            JSONObject json = new JSONObject(response);
            // optString gives "" when "data" is absent, and an empty object prints as "{}", so
            // both count as no data; the JwnResponseException raised for them reaches the catch
            // below and becomes onDataNotAvailable(1, message).
            String dataObj = json.optString("data", "");
            boolean dataIsEmpty = TextUtils.isEmpty(dataObj) || "{}".equals(dataObj);
            if (dataIsEmpty) {
                throw new JwnResponseException(-1, "data为空，response="+response, null);
            }
            HashMap<String, ArrayList<AreaInfo>> areas = new HashMap<>();
            // Each helper writes only its own key, so a failure in one leaves the other's list in
            // the map.
            parseHotArea(areas, json);
            parseAllArea(areas, json);
            callback.onAreasLoaded(areas);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onDataNotAvailable(1, e.getMessage());
        }
    }

    private void parseHotArea(final HashMap<String, ArrayList<AreaInfo>> entities, JSONObject json) {
        try {
            // A missing or non-array "hot" member throws JSONException, which is caught below, and
            // the map then has no "hot" entry.
            JSONArray hotAreas = json.getJSONArray("hot");
            if (hotAreas != null) {
                ArrayList<AreaInfo> hotAreaInfos = new ArrayList<AreaInfo>();
                parseAreaInfo(hotAreas, hotAreaInfos);
                entities.put("hot", hotAreaInfos);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one AreaInfo per array element to the given list and returns that same list.
     * city_name and city_id are required, because getString throws when they are absent, while
     * city_piniyin becomes "" when missing. A failure partway leaves the earlier elements already
     * appended.
     */
    private ArrayList<AreaInfo> parseAreaInfo(JSONArray citys, ArrayList<AreaInfo> entities) throws JSONException {
        for (int i = 0; i < citys.length(); i++) {
            JSONObject cInfo = citys.getJSONObject(i);
            AreaInfo areaInfo = new AreaInfo();
            areaInfo.setAreaName(cInfo.getString("city_name"));
            areaInfo.setCode(cInfo.getString("city_id"));
            areaInfo.setPinyin(cInfo.optString("city_piniyin"));
            entities.add(areaInfo);
        }
        return entities;
    }

    /**
     * Concatenates the arrays found under every key of the "data" object into one list, in the
     * order keys() yields them, and stores it as "all". A value that is not an array, or a
     * malformed city, throws JSONException; the map then gets no "all" entry, though the partly
     * filled list is still returned.
     */
    private ArrayList<AreaInfo> parseAllArea(final HashMap<String, ArrayList<AreaInfo>> entities, JSONObject json) {
        final ArrayList<AreaInfo> areaInfos = new ArrayList<AreaInfo>();
        try {
            JSONObject data = json.getJSONObject("data");
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray citys = data.getJSONArray(key);
                if (citys != null) {
                    parseAreaInfo(citys, areaInfos);
                }
            }
            entities.put("all", areaInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return areaInfos;
    }

    @Override
    public void getAreasByParent(AreaInfo parentArea, @NonNull LoadAreasCallback<AreaInfo> callback) {

    }

    @Override
    public void getAreasByType(String tabType, @NonNull LoadAreasCallback<AreaInfo> callback) {

    }

    @Override
    public void refreshAreas(@NonNull ArrayList<AreaInfo> entities) {

    }
}
