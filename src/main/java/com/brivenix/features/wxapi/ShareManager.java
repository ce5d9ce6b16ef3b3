package com.brivenix.features.wxapi;

import android.app.Activity;

import com.brivenix.model.entity.methodparam.ShareInfo;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

/**
 * 分享: shares a page to the platform it names through the Umeng share SDK. The platforms are
 * the ones ShareActivity offers: 微信收藏 and 微信朋友圈.
 */
public class ShareManager {
    public static final String WEIXIN_FAVORITE = "weixin_favorite";
    public static final String WEIXIN_CIRCLE = "weixin_circle";
    private static final String WEIXIN_APP_ID = "YOUR_APP_ID";

    private final Activity activity;

    public interface ShareListener {
        void onSuccess();

        void onError(String errorMsg);

        void onCancel();
    }

    /**
     * Sets the platforms up with the app's WeChat key; once, when the app starts.
     */
    public static void init() {
        UMShareAPI.setPlatform(WEIXIN_FAVORITE, WEIXIN_APP_ID);
        UMShareAPI.setPlatform(WEIXIN_CIRCLE, WEIXIN_APP_ID);
    }

    public ShareManager(Activity activity) {
        this.activity = activity;
    }

    public void share(ShareInfo shareInfo, final ShareListener listener) {
        UMShareAPI.get(activity).share(activity, shareInfo.getPlatform(), new UMShareListener() {
            @Override
            public void onResult(String platform) {
                listener.onSuccess();
            }

            @Override
            public void onError(String platform, String message) {
                listener.onError(message);
            }
        });
    }
}
