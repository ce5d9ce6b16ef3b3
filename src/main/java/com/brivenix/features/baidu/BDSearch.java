/*
 * Runs a keyword search for points of interest within one city through the Baidu map SDK and
 * reports the outcome to a caller-supplied Callback. searchPOI sets a new result listener on the
 * PoiSearch created in the constructor, then starts searchInCity with the SearchPoint's city,
 * keyword and page number. The SDK later calls that listener, which turns the result into either a
 * list of SearchResult wrappers for onSearchSuccess or a message for onSearchFailed. Each
 * SearchResult converts its POI into a JSONObject on demand.
 */
package com.brivenix.features.baidu;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.brivenix.framework.hybrid.plugin.Validable;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度地图搜索功能
 */

public class BDSearch {
    private static final String TAG = "BDSearch";
    /**
     * Created once per BDSearch; every searchPOI call reuses it and sets its own listener on it.
     */
    private final PoiSearch mPoiSearch;

    public BDSearch() {
        mPoiSearch = PoiSearch.newInstance();
    }

    /**
     * 根据城市和关键字搜索poi
     *
     * @param searchPoint 搜索条件
     */
    public void searchPOI(SearchPoint searchPoint, final Callback callback) {
        // 设置搜索poi的监听事件
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            /**
             * 兴趣点查询结果回调
             * @param poiResult 兴趣点搜索结果
             */
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // The null check must come first so error is never read from a null result; a null
                // result gets the same message as RESULT_NOT_FOUND.
                if (poiResult == null || poiResult.error == com.baidu.mapapi.search.core.SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    callback.onSearchFailed("未找到结果");
                    return;
                }
                // 搜索成功，返回结果
                if (poiResult.error == com.baidu.mapapi.search.core.SearchResult.ERRORNO.NO_ERROR) {
                    // If getAllPoi returns null, parse2SearchResult yields an empty list, so a
                    // NO_ERROR result always reaches onSearchSuccess, even when it holds no POIs.
                    callback.onSearchSuccess(parse2SearchResult(poiResult.getAllPoi()));
                    return;
                }
                if (poiResult.error == com.baidu.mapapi.search.core.SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                    // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                    String information = "在";
                    // With suggested cities A and B the message reads 在A,B,找到结果; a comma follows
                    // every city, including the last one.
                    for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                        information += cityInfo.city;
                        information += ",";
                    }
                    information += "找到结果";
                    callback.onSearchFailed(information);
                } else {
                    // Any error code other than the three checked above gets this generic message.
                    callback.onSearchFailed("抱歉，未找到结果");
                }
                // Only an ambiguous-keyword or other error result reaches this destroy; not-found
                // and success return early and leave the search object alive.
                destroy(mPoiSearch);
            }

            /**
             * 兴趣点详情查询结果回调
             * @param poiDetailResult 详情搜索结果
             */
            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                // Only NO_ERROR counts as success, and a successful detail result is only logged:
                // no Callback method is called for it.
                if (poiDetailResult.error != com.baidu.mapapi.search.core.SearchResult.ERRORNO.NO_ERROR) {
                    callback.onSearchFailed("抱歉，未找到结果");
                } else {
                    String result = poiDetailResult.getName() + ": " + poiDetailResult.getAddress();
                    Logger.t(TAG).i("搜索到详细信息：%s", result);
                }
                destroy(mPoiSearch);
            }

            /**
             *  室内搜索回调
             * @param poiIndoorResult 搜索结果
             */
            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                // 不关心结果，直接销毁
                destroy(mPoiSearch);
            }
        });
        // 根据城市和关键字搜索
        mPoiSearch.searchInCity(new PoiCitySearchOption()
                .city(searchPoint.city)
                .keyword(searchPoint.content)
                .pageNum(searchPoint.pageNumber));
    }

    private void destroy(PoiSearch poiSearch) {
        poiSearch.destroy();
    }

    /**
     * 转换PoiInfo列表为SearchResult列表
     */
    private List<SearchResult> parse2SearchResult(List<PoiInfo> poiInfoList) {
        // Returns a non-null list in input order, one SearchResult per PoiInfo, and an empty list
        // when the input is null.
        List<SearchResult> results = new ArrayList<>();
        if (poiInfoList != null) {
            for (PoiInfo poiInfo : poiInfoList) {
                results.add(new SearchResult(poiInfo));
            }
        }
        return results;
    }

    /**
     * onSearchSuccess is called only for a NO_ERROR POI result; every failure path in the listener
     * passes a readable message to onSearchFailed instead.
     */
    public interface Callback {
        void onSearchSuccess(List<SearchResult> results);

        void onSearchFailed(String errorMsg);
    }

    public static class SearchResult {
        private PoiInfo mPoiAddrInfo;

        SearchResult(PoiInfo poiAddrInfo) {
            mPoiAddrInfo = poiAddrInfo;
        }

        /**
         * Returns an empty object unless both the POI and its location are present; latitude and
         * longitude are stored as numbers, not strings.
         */
        public JSONObject toJSONObject() {
            JSONObject jsonObject = new JSONObject();
            if (mPoiAddrInfo != null && mPoiAddrInfo.location != null) {
                try {
                    jsonObject.put("name", mPoiAddrInfo.name);
                    jsonObject.put("address", mPoiAddrInfo.address);
                    jsonObject.put("latitude", mPoiAddrInfo.location.latitude);
                    jsonObject.put("longitude", mPoiAddrInfo.location.longitude);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonObject;
        }
    }

    /**
     * isValid requires a non-empty city and keyword; pageNumber is not checked and goes to pageNum
     * unchanged, so an unset value searches page 0.
     */
    public static class SearchPoint implements Validable {
        String city;
        String content;
        int pageNumber;

        @Override
        public boolean isValid() {
            return !TextUtils.isEmpty(city) && !TextUtils.isEmpty(content);
        }
    }
}
