package com.brivenix.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.brivenix.framework.basiclibrary.utils.MD5;
import com.brivenix.framework.basiclibrary.utils.SharedPreferencesUtil;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The id this install sends as deviceId.
 */
public class DeviceFingerprint {

    private static final String SP_FILE = "device_fingerprint";
    private static final String KEY_DEVICE_ID = "device_id";

    public static class DeviceIdGenerator {

        /**
         * MD5 of the ANDROID_ID (a random UUID where the device has none), made once and kept, so
         * the id stays the same for this install.
         */
        public String getDeviceId(Context context) {
            // "" means no id has been stored yet.
            String deviceId = SharedPreferencesUtil.getValue(context, SP_FILE, KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(deviceId)) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // With no ANDROID_ID the seed is random. The result is stored below, so the id
                // still stays fixed for this install.
                String seed = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
                // UTF-8 is fixed so the same seed gives the same bytes whatever the default
                // charset.
                deviceId = MD5.GetMD5Code(seed.getBytes(Charset.forName("UTF-8")));
                // Kept, so later calls skip the hash. Clearing app data makes a new id.
                SharedPreferencesUtil.setValue(context, SP_FILE, KEY_DEVICE_ID, deviceId);
            }
            return deviceId;
        }
    }
}
