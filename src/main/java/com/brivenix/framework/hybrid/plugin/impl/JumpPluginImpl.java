/*
 * Handles JS page-navigation calls. Each jump call parses strData into a PageJumpInfo through
 * checkParamObjectFormat, which reports bad input and returns null when nothing parses. It fills
 * in the module id (mid) from the current page when none is given, and hands the jump to
 * WebJumpHelper. open and assign also record the JS callback as the current page's on-back
 * callback. backToNative and openUrl start activities directly, and gotoNative only logs.
 */
package com.brivenix.framework.hybrid.plugin.impl;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brivenix.framework.hybrid.entity.PageJumpInfo;
import com.brivenix.framework.hybrid.plugin.absPlugins.AbsJumpPlugin;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.framework.hybrid.webview.manager.WebJumpHelper;
import com.brivenix.framework.hybrid.webview.manager.WebManager;
import com.orhanobut.logger.Logger;

/**
 * Description : 跳转插件，实质执行的是WebJumpHelper中的跳转
 */

public class JumpPluginImpl extends AbsJumpPlugin {
    @Override
    public String getPluginName() {
        // Name put into this plugin's error reports.
        return "NJump_";
    }

    protected static final String EMPTY = "";

    public JumpPluginImpl(IWebPage webPage) {
        super(webPage);
    }

    @Override
    public void open(String strData, String strCallback) {
        PageJumpInfo info = checkParamObjectFormat(strData , PageJumpInfo.class);
        if(info != null){
            // Opens a new page on top of the current one.
            info.setOpenWithNewPage(true);
            // With no mid, the target inherits the current page's mid; with one, info.build() is
            // called instead.
            if(TextUtils.isEmpty(info.getMid())){
                info.setMid(mWebPage.getWebInfo().getMid());
            }else {
                info.build();
            }
            // Stored on the current page's WebInfo, the page that is left when the jump happens.
            mWebPage.getWebInfo().setOnBackCallback(strCallback);
            WebJumpHelper.forward(mWebPage, info);
        }
    }

    @Override
    public void assign(String strData, String strCallback) {
        PageJumpInfo info = checkParamObjectFormat(strData , PageJumpInfo.class);
        if(info != null){
            // Unlike open, the current page's mid is always used, and the current page is replaced
            // instead of stacked.
            info.setMid(mWebPage.getWebInfo().getMid());
            info.setOpenWithNewPage(false);
            mWebPage.getWebInfo().setOnBackCallback(strCallback);
            WebJumpHelper.forward(mWebPage, info);
        }
    }

    @Override
    public void gotoNative(String strData, String strCallback) {
        Logger.t("JumpPluginImpl").w("未实现该接口");
    }

    @Override
    public void back(String strData) {
        PageJumpInfo info = checkParamObjectFormat(strData , PageJumpInfo.class);
        if(info != null){
            if(TextUtils.isEmpty(info.getMid())){
                info.setMid(mWebPage.getWebInfo().getMid());
            }else {
                info.build();
            }
            // The currently shown URL and the extra data are cached before WebJumpHelper.back
            // runs.
            WebJumpHelper.cacheReferAndData(WebManager.getInstance().getShowingUrl(),
                    info.getExtraData());
            WebJumpHelper.back(info);
        }
    }

    @Override
    public void backToNative(String strData, String strCallback) {
        // 跳转到原生主页面
        if(mWebPage == null || mWebPage.getContainerActivity() == null){
            return;
        }
        Intent intent = new Intent();
        intent.setAction("start.ui.activity.main.MainActivity");
        mWebPage.getContainerActivity().startActivity(intent);
    }

    @Override
    public void openUrl(String strData, String strCallback) {
        PageJumpInfo info = checkParamObjectFormat(strData , PageJumpInfo.class);
        if(info != null){
            // Hands the URL to the system through ACTION_VIEW, started from the activity captured
            // at construction; the callback is never invoked.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(info.getRelativeUrl()));
            mActivity.startActivity(intent);
        }
    }
}
