package com.brivenix.wxpay;

import android.app.Activity;

import com.tencent.mm.WXPay;

/**
 * 微信支付: pays the request a page gives (the server's prepay parameters, JSON) through the
 * WeChat Pay SDK.
 */
public class WXPayFacade {

    public interface WXPayCallback {
        void callback(String result);
    }

    /**
     * The caller gets only the SDK's message text, not errCode. A null callback throws once the
     * result arrives.
     */
    public static void pay(Activity activity, String params, final WXPayCallback callback) {
        WXPay.pay(activity, params, new WXPay.Callback() {
            @Override
            public void onResult(int errCode, String msg) {
                callback.callback(msg);
            }
        });
    }
}
