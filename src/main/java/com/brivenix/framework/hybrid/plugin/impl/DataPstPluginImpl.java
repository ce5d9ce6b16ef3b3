/*
 * Backs the JS storage API with two tiers: app-wide values through AppGlobal, and page-local
 * values through a WebCacheDao from JwnDBController. Each storage call logs its arguments, runs
 * the operation on the calling thread, then calls the named JS callback through the page's web
 * view. The wish-bottle methods instead queue work on ThreadPoolManager. They read or write the
 * wish-bottle DAOs, wrap results with H5ResponseFactory and reply through the base callJS.
 */
package com.brivenix.framework.hybrid.plugin.impl;

import android.text.TextUtils;

import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.framework.hybrid.AppGlobal;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.framework.hybrid.db.WebCacheDao;
import com.brivenix.framework.hybrid.entity.WishBottleInfo;
import com.brivenix.framework.hybrid.plugin.absPlugins.AbsDataPstPlugin;
import com.brivenix.framework.hybrid.utils.H5ResponseFactory;
import com.brivenix.framework.hybrid.utils.ObjectTypeToValueUtils;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：存储api接口
 */

public class DataPstPluginImpl extends AbsDataPstPlugin {
    /**
     * Hides the base class's instance TAG, so log calls in this class use this constant.
     */
    private static final String TAG = "DataPstPluginImpl";
    // 准备获取webCache
    private final WebCacheDao mWebCacheDao;

    public DataPstPluginImpl(IWebPage webPage) {
        super(webPage);
        // Fetched once, and shared by every page-local data method.
        mWebCacheDao = JwnDBController.getInstance().getWebCacheDao();
    }

    /**
     * 功能：该应用的所有的设置数据，所有webview的数据都是通用的
     *
     * @param strName     需要存放的数据的key
     * @param strValue    需要存放的数据内容
     * @param strCallback 保存成功后的回调方法
     */
    @Override
    public void setData(String strName, String strValue, String strCallback) {
        Logger.t(TAG).i("setData name:" + strName + " value:" + strValue + " callback:" + strCallback);
        if (AppGlobal.getInstance().setData(strName, strValue)) {
            // The three-argument callJS gets null as its error argument on success and "001" on
            // failure, the same value as WebViewErrorCode.UNKNOWN.
            mWebPage.getWebView().callJS(strCallback, "", null); //返回null，表示正确
        } else {
            mWebPage.getWebView().callJS(strCallback, "", "001"); //返回错误编码
        }
    }

    /**
     * 功能：获取该应用当前存放的数据
     *
     * @param strName     需要存放的数据的key
     * @param strCallback 获取成功后的回调方法
     */
    @Override
    public void getData(String strName, String strCallback) {
        Logger.t(TAG).i("getData name:" + strName + " callback:" + strCallback);
        String value = AppGlobal.getInstance().getData(strName);
        // The stored value goes to JS unchanged, with no empty-value handling, unlike
        // getLocalData.
        mWebPage.getWebView().callJS(strCallback, value);
    }

    /**
     * 功能：移除指定的数据
     *
     * @param strName     需要存放的数据的key
     * @param strCallback 移除成功后的回调方法
     */
    @Override
    public void removeData(String strName, String strCallback) {
        Logger.t(TAG).i("removeData name:" + strName + " callback:" + strCallback);
        // The callback fires without checking any outcome of the removal.
        AppGlobal.getInstance().removeData(strName);
        mWebPage.getWebView().callJS(strCallback, "");
    }

    /**
     * 功能：清除该应用的所有的设置数据，所有webview的数据都是通用的
     *
     * @param strCallback 保存成功后的回调方法
     */
    @Override
    public void clearData(String strCallback) {
        Logger.t(TAG).i("clearData callback:" + strCallback);
        // The callback runs only when clearing succeeds; on failure JS gets no callback at all.
        if (AppGlobal.getInstance().clearData()) {
            mWebPage.getWebView().callJS(strCallback, "");
        }
    }

    /**
     * 功能：本地存储设置数据，当前web独立的，期他页面无法使用
     *
     * @param strName     需要存放的数据的key
     * @param strValue    需要存放的数据内容
     * @param strCallback 保存成功后的回调方法
     */
    @Override
    public void setLocalData(String strName, String strValue, String strCallback) {
        Logger.t(TAG).i("setLocalData name:" + strName + " value:" + strValue + " callback:" + strCallback);
        // Same success and failure convention as setData, but written to the page-local cache.
        if (mWebCacheDao.updateConfig(strName, strValue)) {
            mWebPage.getWebView().callJS(strCallback, "", null); //返回null，表示正确
        } else {
            mWebPage.getWebView().callJS(strCallback, "", "001"); //返回错误编码
        }
    }

    /**
     * 功能：获取本地存放的数据，当前web独立的
     *
     * @param strName     需要存放的数据的key
     * @param strCallback 获取成功后的回调方法
     */
    @Override
    public void getLocalData(String strName, String strCallback) {
        Logger.t(TAG).i("getLocalData name:" + strName + " callback:" + strCallback);
        String result = mWebCacheDao.getConfig(strName);
        // Normalizes a null or empty result to "", so JS always gets a string.
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        mWebPage.getWebView().callJS(strCallback, result);
    }

    /**
     * 功能：移除指定的本地存储数据
     *
     * @param strName     需要存放的数据的key
     * @param strCallback 移除成功后的回调方法
     */
    @Override
    public void removeLocalData(String strName, String strCallback) {
        Logger.t(TAG).i("removeLocalData name:" + strName + " callback:" + strCallback);
        // As in clearData, failure leaves the JS callback uncalled.
        if (mWebCacheDao.removeConfig(strName)) {
            mWebPage.getWebView().callJS(strCallback, "");
        }
    }

    /**
     * 功能：清除当前web所有的本地存储数据
     *
     * @param strCallback 清除成功后的回调方法
     */
    @Override
    public void clearLocalData(String strCallback) {
        Logger.t(TAG).i("clearLocalData callback:" + strCallback);
        if (mWebCacheDao.clear()) {
            mWebPage.getWebView().callJS(strCallback, "");
        }
    }

    /**
     * 功能：清除除了指定的数据之外的所有数据
     *
     * @param strJsonArray 需要保留的数据key数组
     * @param strCallback  清除成功后的回调方法
     */
    @Override
    public void clearAppointData(String strJsonArray, String strCallback) {
        Logger.t(TAG).i("clearAppointData callback:" + strCallback);
        try {
            // A string that is not a JSON array throws JSONException; the catch only logs it, and
            // no callback is sent.
            JSONArray array = new JSONArray(strJsonArray);
            if (array == null) {
                return;
            }
            // An empty array means keep nothing, so every local entry is cleared, and
            // clearLocalData sends the callback.
            if (array.length() == 0) {
                clearLocalData(strCallback);
            } else {
                String[] keys = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    // optString gives each element's string form, so ["token", 5] keeps the
                    // entries "token" and "5".
                    keys[i] = array.optString(i);
                }
                if (mWebCacheDao.removeConfigExcept(keys)) {
                    mWebPage.getWebView().callJS(strCallback, "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.t(TAG).w("clearAppointData传入的data不是一个json数组");
        }
    }


//******* wish list plugin begin*******************************************************************
    /**
     * Description : 在后台线程中解析并存储推送的许愿瓶数据
     */
    public void saveWish(final String data) {
        // Parsing and inserting run off the calling thread, and nothing is reported back to JS;
        // malformed data is only printed, and nothing is inserted.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    WishBottleInfo wishBottleInfo = parseWishBottle(data);
                    JwnDBController.getInstance().getWishBottleDao().insertWishBottle(wishBottleInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Description : 解析推送的数据
     */
    private WishBottleInfo parseWishBottle(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        // Missing fields become "" through optString; for example, {"bottle_gid":"b1"} yields an
        // empty user id and send time.
        String bottle_gid = jsonObject.optString("bottle_gid");
        String sendTime = jsonObject.optString("send_time");
        String userId = jsonObject.optString("user_id");

        WishBottleInfo wishBottleInfo = new WishBottleInfo(userId);
        wishBottleInfo.setBottleId(bottle_gid);
        try {
            // A missing or non-numeric send_time, such as "" or "abc", is stored as time 0.
            wishBottleInfo.setBottleTime(Long.parseLong(sendTime));
        } catch (NumberFormatException e) {
            wishBottleInfo.setBottleTime(0L);
        }
        // Keeps the whole raw JSON as the content, not just the fields picked out above.
        wishBottleInfo.setContent(data);

        return wishBottleInfo;
    }

    public void getWishList(final String userId, final String sendTime, final String callback) {
        // The query and the callback both run on a pool thread, and the reply reaches JS through
        // the base callJS.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // 去获取缓存的数据
                ArrayList<WishBottleInfo> listInfo = JwnDBController.getInstance().getWishBottleDao().getListWishBottle(userId, sendTime);
                // 封装成JSONArray
                JSONArray jsonArray = new JSONArray();
                // Each bottle becomes a JSON value; an empty list still gives a success response
                // with an empty array.
                for (WishBottleInfo wishBottleInfo : listInfo) {
                    jsonArray.put(ObjectTypeToValueUtils.objectTransformationToJSon(wishBottleInfo));
                }
                String result = H5ResponseFactory.createSuccessH5Response(jsonArray);
                callJS(callback, result);
            }
        });
    }

    /**
     * Builds {"details": ..., "matchedBottles": [...]}, with the bottle's own record from the
     * wish-bottle DAO and its matches from the received-bottle DAO.
     */
    public void getWishDetails(final String bottle_id, final String callback) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // 去获取缓存的数据
                JSONObject jsonObject = new JSONObject();
                // 获取根据bottle_id获取详情
                WishBottleInfo details = JwnDBController.getInstance().getWishBottleDao().getWishBottle(bottle_id);
                // 获取根据bottle_id获取收到的匹配
                JSONArray jsonArray = new JSONArray();
                ArrayList<WishBottleInfo> matchedBottles = JwnDBController.getInstance().getReceiveWishBottleDao().getListWishBottle(bottle_id);
                for (WishBottleInfo wishBottleInfo : matchedBottles) {
                    jsonArray.put(ObjectTypeToValueUtils.objectTransformationToJSon(wishBottleInfo));
                }
                // A JSONException here is only printed; the response still goes out with whatever
                // keys were added.
                try {
                    jsonObject.put("details", ObjectTypeToValueUtils.objectTransformationToJSon(details));
                    jsonObject.put("matchedBottles", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String result = H5ResponseFactory.createSuccessH5Response(jsonObject);
                callJS(callback, result);
            }
        });
    }
//******* wish list plugin end*******************************************************************


    @Override
    public String getPluginName() {
        // Name put into this plugin's error reports.
        return "NStorage";
    }

}
