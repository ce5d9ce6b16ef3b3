/*
 * JavaScript bridge plugin, exposed as "NHeader", that lets pages set, hide or show the native
 * header. A header config can target the current page, or another page named by symbol relative to
 * a mid. A matching page is applied at once; otherwise the config is stored in HeaderInfoCache
 * under the computed path.
 */
package com.brivenix.plugins;

import android.text.TextUtils;
import android.widget.Toast;

import com.brivenix.common.view.head.HeaderInfoCache;
import com.brivenix.framework.hybrid.entity.HeaderInfo;
import com.brivenix.framework.hybrid.entity.IHeader;
import com.brivenix.framework.hybrid.plugin.absPlugins.AbsBasePlugin;
import com.brivenix.framework.hybrid.utils.UrlUtils;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.orhanobut.logger.Logger;

public class HeaderJs extends AbsBasePlugin {
    IHeader mHeader;
    public static final String NAME = "NHeader";

    public HeaderJs(IWebPage webPage, IHeader header) {
        super(webPage);
        mHeader = header;
    }


    @Override
    public String getPluginName() {
        return NAME;
    }


    /**
     * 重新设置header 废弃
     */
    public void setHeader(String symbol, String mid, String url, String title, String rightContent, String rightCb, String backData) {
        // The string-argument overload only reports an error and shows a toast; it changes
        // nothing.
        onJsError("该方法已废弃，请使用json传递参数");
        Toast.makeText(mActivity, "setHeader字符串参数方法已废弃，请使用重载的json参数方法", Toast.LENGTH_SHORT).show();
    }

    public void setHeader(String mid, String symbol, String json) {
        // JSON that doesn't parse into HeaderInfo stops here with no change.
        HeaderInfo headerInfo = checkParamObjectFormat(json, HeaderInfo.class);
        if (headerInfo == null) {
            return;
        }
        Logger.t(TAG).i("当前页面:" + mWebPage.getWebInfo().getUrlShowing());
        String curMid = mWebPage.getWebInfo().getMid();
        // Without a symbol, the header applies only when mid is empty or equals the current page's
        // mid; any other mid reports an error.
        if (TextUtils.isEmpty(symbol)) {
            if (TextUtils.isEmpty(mid) || curMid.equals(mid)) {
                mHeader.setHeader(headerInfo);
            } else {
                onJsError("没有指明要设置哪个页面的header，mid = " + mid+",url = "+symbol);
            }
        } else {
            //设置其它页面的header信息，判断是当前界面的.
            String symbolPath = UrlUtils.computePath(TextUtils.isEmpty(mid) ? curMid : mid, symbol);
            if (isCurHeaderInfo(symbolPath)) {
                mHeader.setHeader(headerInfo);
            } else {
                Logger.t(TAG).i("保存非当前页面的header信息，对应页面：" + symbolPath);
                HeaderInfoCache.getInstance().putHeaderInfo(symbolPath, headerInfo);
            }
        }
    }

    /**
     * Pages match when their simplified URLs are equal. An empty path counts as the current page,
     * and a null current URL never matches.
     */
    private boolean isCurHeaderInfo(String pagePath) {
        if (!TextUtils.isEmpty(pagePath)) {
            String curUrl = mWebPage.getWebInfo().getUrlShowing();
            return curUrl != null && UrlUtils.getSimpleUrl(curUrl).equals(UrlUtils.getSimpleUrl(pagePath));
        }
        // 未给出页面路径时视为当前页面
        return true;
    }

    /**
     * NHeader.hide()
     */
    public void hide() {
        // Delegates to the header view passed in at construction.
        mHeader.hide();
    }

    /**
     * NHeader.show()
     */
    public void show() {
        mHeader.show();
    }
}
