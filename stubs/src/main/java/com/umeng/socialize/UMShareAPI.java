/*
 * Stand-in for the Umeng share SDK's entry (a share service, not rebuilt). A share goes to a
 * platform the app has set up with its key; the stand-in takes it as the platform would once the
 * user has sent it, and answers on the main thread. A platform not set up is an error. No share
 * returns through an activity result here, so onActivityResult has nothing to handle.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<String, String> platformKeys = new HashMap<>();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public static void setPlatform(String platform, String appKey) {
        platformKeys.put(platform, appKey);
    }

    public void share(Activity activity, final String platform, final UMShareListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platformKeys.containsKey(platform)) {
                    listener.onResult(platform);
                } else {
                    listener.onError(platform, "未配置分享平台：" + platform);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
