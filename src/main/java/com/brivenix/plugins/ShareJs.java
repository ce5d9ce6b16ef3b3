/*
 * Lets the web page start a share under the plugin name NShare. share parses the parameters into a
 * ShareInfo. If no platform is set, it first opens ShareActivity for a result and fills the
 * platform from the reply. Both paths end in wxShare, which maps the ShareManager listener's
 * success, error and cancel callbacks onto callJS responses.
 */
package com.brivenix.plugins;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.brivenix.app.AppConfig;
import com.brivenix.features.wxapi.ShareManager;
import com.brivenix.framework.hybrid.plugin.absPlugins.AbsBasePlugin;
import com.brivenix.framework.hybrid.utils.H5ResponseFactory;
import com.brivenix.framework.hybrid.utils.IActResultHandler;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.model.entity.methodparam.ShareInfo;
import com.brivenix.ui.activity.ShareActivity;
import com.brivenix.ui.fragment.web.WebFragment;

public class ShareJs extends AbsBasePlugin {
    public static final String NAME = "NShare";   // 名称自定义，js端调用名称一致
    private static final String TAG = ShareJs.class.getSimpleName();

    private Activity mActivity;

    public ShareJs(IWebPage page, IActResultHandler callback) {
        super(page, callback);
        mActivity = page.getContainerActivity();
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    public void share(final String jsonParams, final String callback) {
        final ShareInfo shareInfo = checkParamObjectFormat(jsonParams, ShareInfo.class);
        // Parameters that checkParamObjectFormat cannot turn into a ShareInfo end the call without
        // a callback.
        if (shareInfo == null) return;

        if (TextUtils.isEmpty(shareInfo.getPlatform())) {
            FragmentActivity activity = ((WebFragment) mWebPage).getActivity();
            // When getActivity returns null, nothing is launched and no callback is sent.
            if (activity != null) {
                Intent intent = new Intent(activity, ShareActivity.class);
                ((WebFragment)mWebPage).startActivityForResult(intent,AppConfig.Code.SHARE_WXCHAT_CODE);
                mActResultHandler.registerActivityResultProcessor(AppConfig.Code.SHARE_WXCHAT_CODE, new IActResultHandler.ActivityResultProcessor() {
                    @Override
                    public void processResult(int requestCode, int resultCode, Intent data) {
                        // Any returned intent counts as a choice, whatever the result code; only a
                        // null intent is reported as cancelled.
                        if(data != null){
                            String shareTo = data.getStringExtra(ShareActivity.SHARE_TYPE);
                            // The chosen SHARE_TYPE value is written into the same ShareInfo
                            // before the share starts.
                            shareInfo.setPlatform(shareTo);
                            wxShare(shareInfo, callback);
                        } else {
                            callJS(callback, H5ResponseFactory.createFailedH5Response("分享取消"));
                        }
                        mActResultHandler.unRegisterActivityResultProcessor(AppConfig.Code.SHARE_WXCHAT_CODE);
                    }
                });
            }
        } else {
            wxShare(shareInfo, callback);
        }
    }



    // 分享功能，微信
    private void wxShare(ShareInfo shareInfo, final String callback) {
        // A new ShareManager is built on the container activity for each share, and each listener
        // outcome sends one response.
        new ShareManager(mActivity).share(shareInfo, new ShareManager.ShareListener() {
            @Override
            public void onSuccess() {
                callJS(callback, H5ResponseFactory.createSuccessH5Response("分享成功"));
            }

            @Override
            public void onError(String errorMsg) {
                callJS(callback, H5ResponseFactory.createFailedH5Response(errorMsg));
            }

            @Override
            public void onCancel() {
                callJS(callback, H5ResponseFactory.createFailedH5Response("分享取消"));
            }
        });
    }

}
