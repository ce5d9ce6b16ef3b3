/*
 * Location features for web pages under the name NLocation: the last selected city, an area picker
 * screen, POI search and the device position. Each call answers its JS callback with a string
 * built by H5ResponseFactory, either a success carrying a JSON payload or a failure carrying a
 * message. getCity runs GetSelectedAreaTask through the UseCaseHandler built in the constructor.
 * selectArea starts AreaActivity and waits for its result through the activity-result handler.
 * searchPOI goes through BDSearch, and the two location calls copy fields from LocationUtil's
 * JSON.
 */
package com.brivenix.plugins;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brivenix.app.AppConfig;
import com.brivenix.features.baidu.BDSearch;
import com.brivenix.features.baidu.LocationUtil;
import com.brivenix.framework.hybrid.plugin.absPlugins.AbsBasePlugin;
import com.brivenix.framework.hybrid.utils.H5ResponseFactory;
import com.brivenix.framework.hybrid.utils.IActResultHandler;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.model.Injection;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.usercase.GetSelectedAreaTask;
import com.brivenix.scheduler.UseCase;
import com.brivenix.scheduler.UseCaseHandler;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.fragment.web.WebFragment;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【地址选择】插件
 */
public class LocationJs extends AbsBasePlugin {
    public static final String NAME = "NLocation";
    private static final String TAG = LocationJs.class.getSimpleName();
    /**
     * Built once in the constructor and reused for every getCity call.
     */
    private final UseCaseHandler mUseCaseHandler;
    private final GetSelectedAreaTask mGetSelectedAreaTask;

    @Override
    public String getPluginName() {
        return NAME;
    }

    public LocationJs(IWebPage webPage, IActResultHandler iActResultHandler) {
        super(webPage, iActResultHandler);
        mUseCaseHandler = Injection.provideUseCaseHandler();
        // The task gets the application context rather than the activity itself.
        mGetSelectedAreaTask = Injection.provideGetSelectedArea(mActivity.getApplicationContext());
    }


    /**
     * 获取上一次选中的城市
     * @param callback  原生返回给JS的结果
     */
    public void getCity(final String callback) {
        mUseCaseHandler.execute(mGetSelectedAreaTask, new GetSelectedAreaTask.RequestValues(),
                new UseCase.UseCaseCallback<GetSelectedAreaTask.ResponseValue>() {
                    @Override
                    public void onSuccess(GetSelectedAreaTask.ResponseValue response) {
                        // The selected area is sent in its toJSONObject form inside a success
                        // response.
                        String json = H5ResponseFactory.createSuccessH5Response(response.getSelectedArea().toJSONObject());
                        callJS(callback, json);
                    }

                    @Override
                    public void onError(int code, String error) {
                        // The failure message is the fixed prefix followed by the error text from
                        // the use case.
                        callJS(callback, H5ResponseFactory.createFailedH5Response("获取当前城市失败，" + error));
                    }
                });
    }

    /**
     * 选择地区
     * @param cityJson  当前页面的地区信息（JSON）
     * @param callback  原生返回给JS的结果
     */
    public void selectArea(String cityJson, final String callback) {
        // An empty or null cityJson starts the picker with AreaInfo.EMPTY; otherwise the result of
        // checkParamObjectFormat is passed on as it is.
        AreaInfo rawAreaInfo = TextUtils.isEmpty(cityJson) ? AreaInfo.EMPTY
                : checkParamObjectFormat(cityJson, AreaInfo.class);

        // Request code CODE_GET_AREA must match the processor registered below. A second selectArea before
        // a result comes back replaces the first processor, so the first callback is never called.
        AreaActivity.start((WebFragment)mWebPage, rawAreaInfo, false, false, AppConfig.Code.CODE_GET_AREA);

        // The processor is registered after the picker starts. It handles one result and
        // unregisters itself on every path, so the next selectArea can register again.
        mActResultHandler.registerActivityResultProcessor(AppConfig.Code.CODE_GET_AREA, new IActResultHandler.ActivityResultProcessor() {
            @Override
            public void processResult(int requestCode, int resultCode, Intent data) {
                // Success needs RESULT_OK, an intent and a KEY_AREA_INFO parcel. Any missing
                // piece, a cancel included, falls through to the failure answer.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    AreaInfo selectedArea = data.getParcelableExtra("KEY_AREA_INFO");
                    if (null != selectedArea) {
                        String json = H5ResponseFactory.createSuccessH5Response(selectedArea.toJSONObject());
                        callJS(callback, json);

                        // Unregistered before the return, because the failure path below, which
                        // also unregisters, is skipped.
                        mActResultHandler.unRegisterActivityResultProcessor(AppConfig.Code.CODE_GET_AREA);
                        return;
                    }
                }

                callJS(callback, H5ResponseFactory.createFailedH5Response("地区选择失败"));
                mActResultHandler.unRegisterActivityResultProcessor(AppConfig.Code.CODE_GET_AREA);
            }
        });
    }


    /**
     * POI搜索<br>
     * 返回搜索结果组成的JSON数组
     * @param searchPoint  搜索参数
     * @param callback   原生返回给JS的POI搜索结果
     */
    public void searchPOI(final String searchPoint, final String callback) {
        // A search point that cannot be parsed returns without calling the callback, so JS gets no
        // answer.
        BDSearch.SearchPoint sp = checkParamObjectFormat(searchPoint, BDSearch.SearchPoint.class);
        if(null == sp) return;

        BDSearch bdSearch = new BDSearch();
        bdSearch.searchPOI(sp, new BDSearch.Callback() {
            @Override
            public void onSearchSuccess(List<BDSearch.SearchResult> searchResultList) {
                // A null or empty result list is reported as a failure, not as an empty array.
                if(searchResultList == null || searchResultList.isEmpty()) {
                    callJS(callback, H5ResponseFactory.createFailedH5Response("搜索失败"));
                } else {
                    // Each result becomes one object of the array, in the order the search
                    // returned them.
                    JSONArray array = new JSONArray();
                    for(BDSearch.SearchResult result :searchResultList) {
                        array.put(result.toJSONObject());
                    }

                    String json = H5ResponseFactory.createSuccessH5Response(array);
                    callJS(callback, json);
                }
            }

            @Override
            public void onSearchFailed(String error) {
                callJS(callback, H5ResponseFactory.createFailedH5Response(error));
            }
        });
    }

    /**
     * 获取地理位置（经纬度）
     * @param callback  原生返回给JS的获取位置结果
     */
    public void getLocation(final String callback) {
        // Only curLat and curLon are read. optString gives an empty string for a missing field, so
        // a success response can carry empty coordinates.
        LocationUtil.getInstance().getLocalNames(new LocationUtil.OnReceivedLocationListener() {
            @Override
            public void onReceivedLocation(JSONObject jsonObject) {
                String lat = jsonObject.optString("curLat");
                String lon = jsonObject.optString("curLon");

                JSONObject resultObject = new JSONObject();
                try {
                    resultObject.put("latitude", lat);
                    resultObject.put("longitude", lon);
                    String json = H5ResponseFactory.createSuccessH5Response(resultObject);
                    callJS(callback, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callJS(callback, H5ResponseFactory.createFailedH5Response("获取城市信息失败"));
                }
            }

            }, false);
    }

    /**
     * 获取地理位置详情，包含街道信息
     *
     * @param callback {"latitude", "longitude", "province", "city", "address",
     *                 "district", "streetName", "streetNumber"}
     */
    public void getLocationDetails(final String callback) {
        // Works like getLocation but copies eight fields, renaming curLat, curLon and cityName to
        // latitude, longitude and city. It calls the one-argument getLocalNames.
        LocationUtil.getInstance().getLocalNames(new LocationUtil.OnReceivedLocationListener() {
            @Override
            public void onReceivedLocation(JSONObject jsonObject) {
                String lat = jsonObject.optString("curLat");
                String lon = jsonObject.optString("curLon");
                String province = jsonObject.optString("province");
                String city = jsonObject.optString("cityName");
                String address = jsonObject.optString("address");
                String district = jsonObject.optString("district");
                String streetName = jsonObject.optString("streetName");
                String streetNumber = jsonObject.optString("streetNumber");

                JSONObject resultObject = new JSONObject();
                try {
                    resultObject.put("latitude", lat);
                    resultObject.put("longitude", lon);
                    resultObject.put("province", province);
                    resultObject.put("city", city);
                    resultObject.put("address", address);
                    resultObject.put("district", district);
                    resultObject.put("streetName", streetName);
                    resultObject.put("streetNumber", streetNumber);
                    String json = H5ResponseFactory.createSuccessH5Response(resultObject);
                    callJS(callback, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callJS(callback, H5ResponseFactory.createFailedH5Response("获取城市信息详情失败"));
                }
            }
        });
    }
}
