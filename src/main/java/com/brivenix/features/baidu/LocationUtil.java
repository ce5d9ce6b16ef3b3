/*
 * Lazily created singleton that gets a location from the Baidu location SDK, caches its address
 * parts and coordinates in fields, and hands them as JSON to a waiting listener. getLocalNames
 * stores the listener and calls initLocation, which creates the LocationClient if absent,
 * registers MyLocationListener, applies a high-accuracy option, starts the client and requests a
 * location. When a result arrives, handleLocationResult updates the fields and calls stop, which
 * also discards the client; the listener then receives the JSON and is cleared. The getters return
 * the last cached values.
 */
package com.brivenix.features.baidu;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brivenix.app.BriveNix;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位工具类
 */
public class LocationUtil {
    private static LocationUtil instance;
    private static final String TAG = LocationUtil.class.getSimpleName();

    private LocationUtil() {
    }

    /**
     * synchronized keeps lazy creation to a single instance even when first called from several
     * threads.
     */
    public static synchronized LocationUtil getInstance() {
        if (instance == null) instance = new LocationUtil();
        return instance;
    }

    /**
     * 当前城市
     */
    private String city = "";
    /**
     * 当前所在经度
     */
    private String curLon = "";
    /**
     * 当前所在纬度
     */
    private String curLat = "";
    /**
     * 当前所在具体位置描述
     */
    private String addressBD = "";
    /**
     * 当前所在门牌号
     */
    private String streetNumber = "";
    /**
     * 当前所在街道信息
     */
    private String streetName = "";

    /**
     * 当前所在省份
     */
    private String province = "";

    /**
     * 当前所在区/县级市位置描述
     */
    private String district = "";

    /**
     * Null until initLocation runs and again after stop, which is why resume and pause check it
     * first.
     */
    LocationClient mLocClient = null;
    private boolean isStopLocation;

    /**
     * Replaces any listener still waiting from an earlier call, so only the latest caller gets the
     * next result. With isNeedAddress false, empty names from the SDK leave the cached city and
     * address values unchanged.
     */
    public void getLocalNames(OnReceivedLocationListener mOnReceivedLocationListener, boolean isNeedAddress) {
        this.mOnReceivedLocationListener = mOnReceivedLocationListener;
        initLocation(isNeedAddress);
    }

    public void getLocalNames(OnReceivedLocationListener mOnReceivedLocationListener) {
        this.mOnReceivedLocationListener = mOnReceivedLocationListener;
        initLocation();
    }

    //初始化定位服务
    public LocationClientOption initLocation() {
        return initLocation(true);
    }


    public LocationClientOption initLocation(boolean isNeedAddress) {
        LocationClientOption mLocOpt = new LocationClientOption();
        mLocOpt.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        if (mLocClient == null) mLocClient = new LocationClient(BriveNix.getInstance());
        mLocClient.registerLocationListener(myListener);
        mLocOpt.setOpenGps(true);
        // bd09ll asks for Baidu's own latitude/longitude coordinate system, so curLat and curLon
        // are in that system, not raw GPS values.
        mLocOpt.setCoorType("bd09ll");
        // Requests a repeat every 10000 ms while the client runs, but handleLocationResult stops
        // the client after the first result.
        mLocOpt.setScanSpan(10000);
        mLocOpt.setIsNeedAddress(isNeedAddress);
        mLocClient.setLocOption(mLocOpt);
        mLocClient.start();
        //定位请求
        mLocClient.requestLocation();
        return mLocOpt;
    }

    /**
     * isStopLocation  true:停止 false:不停止
     */
    public void initLocationToSetScanSpan(boolean isStopLocation) {
        LocationClientOption mLocOpt = initLocation();
        mLocOpt.setScanSpan(0);
        this.isStopLocation = isStopLocation;
    }

    /**
     * Restarts an existing, stopped client with its earlier option; if stop has cleared the
     * client, builds a new one with address lookup enabled.
     */
    public void resume() {
        if (mLocClient != null) {
            if (!mLocClient.isStarted())
                mLocClient.start();
        } else {
            initLocation();
        }
    }

    /**
     * Only stops updates and keeps the client so resume can restart it, whereas stop also discards
     * it.
     */
    public void pause() {
        if (mLocClient != null)
            mLocClient.stop();
    }

    public void stop() {
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCurLon() {
        return curLon;
    }

    public String getCurLat() {
        return curLat;
    }

    public String getAddressBD() {
        return addressBD;
    }

    public String getDistrict() {
        return district;
    }


    //定位结果回调，保存定位信息后停止定位
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Logger.i(TAG, "百度定位，获取到一次城市信息");

            // The fields are updated first so the getters used below return this result's values.
            handleLocationResult(location);

            if (mOnReceivedLocationListener != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("province", getProvince());
                    jsonObject.put("cityName", getCity());
                    jsonObject.put("district", getDistrict());
                    jsonObject.put("address", getAddressBD());
                    jsonObject.put("curLat", getCurLat());
                    jsonObject.put("curLon", getCurLon());
                    jsonObject.put("streetName", streetName);
                    jsonObject.put("streetNumber", streetNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mOnReceivedLocationListener.onReceivedLocation(jsonObject);
                // Cleared after one delivery, so each getLocalNames call gets at most one answer;
                // later results would only update the cached fields.
                mOnReceivedLocationListener = null;
            }
        }

        /**
         * City, province, address and district overwrite the cache only when non-empty, so a
         * result without address data keeps the last known names. Coordinates and street parts are
         * always overwritten, street parts even with empty values; a latitude of 39.9 is stored as
         * the string "39.9".
         */
        private void handleLocationResult(BDLocation location) {
            if (!TextUtils.isEmpty(location.getCity())) city = location.getCity();
            if (!TextUtils.isEmpty(location.getProvince())) province = location.getProvince();
            if (!TextUtils.isEmpty(location.getAddrStr())) addressBD = location.getAddrStr();
            if (!TextUtils.isEmpty(location.getDistrict())) district = location.getDistrict();

            curLon = location.getLongitude() + "";
            curLat = location.getLatitude() + "";

            streetNumber = location.getStreetNumber();
            streetName = location.getStreet();
            // Stopping here makes each request a single result and nulls mLocClient, so the next
            // initLocation builds a new client.
            stop();
        }
    }

    private OnReceivedLocationListener mOnReceivedLocationListener;
    private MyLocationListener myListener = new MyLocationListener();

    public interface OnReceivedLocationListener {
        void onReceivedLocation(JSONObject jsonObject);
    }
}
