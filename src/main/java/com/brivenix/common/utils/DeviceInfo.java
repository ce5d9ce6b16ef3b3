/*
 * Builds a JSON string of the device's ANDROID_ID and Wi-Fi MAC address. Any exception while
 * reading them is printed, and the object is returned with whatever fields were already put.
 */
package com.brivenix.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.json.JSONObject;

/**
 * The device's identifiers for the analytics log: {"device_id": ANDROID_ID, "mac": Wi-Fi MAC}.
 */
public class DeviceInfo {

    public static String getDeviceJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null value leaves the mac key out of the result, because org.json removes a key
            // put with null.
            json.put("mac", wifi == null ? null : wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
