package com.brivenix.common.utils;

import android.content.Context;

import com.brivenix.framework.basiclibrary.utils.ApplicationUtil;
import com.brivenix.framework.hybrid.AppGlobal;
import com.brivenix.framework.hybrid.JwnHybrid;
import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.brivenix.services.LoginService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields sent with every reported event: who, on which device, with which app and resources.
 */
public class HybridCommonParams {

    /**
     * Built anew on each call, so the fields match the current login and installed resources.
     */
    public static JSONObject buildCommonParams() throws JSONException {
        Context context = AppGlobal.getInstance().getApplicationContext();
        JSONObject json = new JSONObject();
        // Reads the user logged in at the time of the call.
        json.put("uid", LoginService.getInstance().getCurrentUser().getUid());
        json.put("deviceId", getDeviceId());
        json.put("appVersion", ApplicationUtil.getAppVersionName(context));
        // "" until the home module is installed.
        json.put("resVersion", getJwnVersion());
        json.put("platform", "android");
        return json;
    }

    /**
     * The same value that is sent as deviceId in the common params.
     */
    public static String getDeviceId() {
        return JwnHybrid.getInstance().getDeviceId();
    }

    /**
     * Version of the installed home module resources, "" before they are installed.
     */
    public static String getJwnVersion() {
        JwnHybrid hybrid = JwnHybrid.getInstance();
        // Null before the home module's resources are installed.
        ModuleInfo home = hybrid.getModuleInfo(hybrid.getHomeModuleId());
        return home == null ? "" : home.getVersion();
    }
}
