/*
 * Payment calls for web pages under the name NPay. lianlianPay builds an order from the JS order
 * JSON and posts it, with the user's uid and token, to the sign URL. When the server returns ret
 * 0, it sets the returned sign on the order and starts payment through LianPayFacade, answering JS
 * with {ret, msg, data}. wxpay hands its parameters to WXPayFacade and answers once that facade
 * calls back.
 */
package com.brivenix.plugins;

import com.brivenix.framework.hybrid.plugin.absPlugins.AbsBasePlugin;
import com.brivenix.framework.hybrid.utils.H5ResponseFactory;
import com.brivenix.framework.hybrid.utils.IActResultHandler;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.lianlianpay.BaseHelper;
import com.brivenix.lianlianpay.LianPayFacade;
import com.brivenix.lianlianpay.PayOrder;
import com.brivenix.model.net.JwnAPI;
import com.brivenix.okhttp.OkHttpUtils;
import com.brivenix.okhttp.callback.StringCallback;
import com.brivenix.services.LoginService;
import com.brivenix.wxpay.WXPayFacade;
import com.orhanobut.logger.Logger;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJs extends AbsBasePlugin {
    public PayJs(IWebPage webPage, IActResultHandler iActResultHandler) {
        super(webPage, iActResultHandler);
    }
    @Override
    public String getPluginName() {
        return "NPay";
    }

    public void lianlianPay(final String orderJson, final String callBack) {
        // Without a login, the callback receives the bare string "1" rather than an H5 response,
        // and no request is made.
        if (!LoginService.getInstance().isLoggedIn()) {
            callJS(callBack, String.valueOf(1));
            return;
        }

        final LianPayFacade lianPayFacade = new LianPayFacade(mActivity);
        // The order is built from orderJson with JwnAPI's notify URL; sortParam then turns it into
        // the data object that is sent for signing.
        final PayOrder payOrder = lianPayFacade.constructPreCardPayOrder(orderJson, JwnAPI.getNotifyUrl());
        JSONObject paramJson = BaseHelper.sortParam(payOrder);

        // Request body: {"auth":{"uid":...,"token":...},"data":sorted order}.
        JSONObject jsonObject = new JSONObject();
        String uid = LoginService.getInstance().getCurrentUser().getUid();
        String token = LoginService.getInstance().getCurrentUser().getToken();
        try {
            JSONObject authObject = new JSONObject();
            authObject.put("uid", uid);
            authObject.put("token", token);
            jsonObject.put("auth", authObject);
            jsonObject.put("data", paramJson);
        } catch (JSONException e) {
            // A put failure only prints the trace; the request still goes out with whatever was
            // filled in.
            e.printStackTrace();
        }

        OkHttpUtils.postString()
                .url(JwnAPI.getSignUrl())
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // A network failure is logged and answered as a payment failure.
                        Logger.d("error :" + e.getMessage());
                        callJS(callBack, H5ResponseFactory.createFailedH5Response("支付失败"));
                    }

                    @Override
                    public void onResponse(Call call, String response, int id)
                    {
                        // Declared final so the pay callback can fill it in later.
                        final JSONObject retJson = new JSONObject();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The flow needs ret 0 and a data.sign string. Any other ret answers
                            // {"ret":1,"msg":"支付失败","data":{}}, and a missing field throws a
                            // JSONException that the catch below answers the same way.
                            int ret = jsonObject.getInt("ret");
                            if (ret == 0) {
                                String sign = jsonObject.getJSONObject("data").getString("sign");

                                // The server's sign is set on the same order object built before
                                // the request, and payment then starts with it.
                                payOrder.setSign(sign);
                                lianPayFacade.pay(payOrder, new LianPayFacade.LianPayCallBack() {
                                    @Override
                                    public void callBack(int retCode, String msg) {
                                        // retCode is passed through as ret, and only 0 counts as
                                        // success in msg. For example, retCode 0 gives
                                        // {"ret":0,"msg":"支付成功","data":{}}.
                                        String msgStr = retCode == 0 ? "支付成功" : "支付失败";
                                        try {
                                            retJson.put("ret", retCode);
                                            retJson.put("msg", msgStr);
                                            retJson.put("data", new JSONObject());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        callJS(callBack, retJson.toString());
                                    }
                                });
                            } else {
                                try {
                                    retJson.put("ret", 1);
                                    retJson.put("msg", "支付失败");
                                    retJson.put("data", new JSONObject());
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                callJS(callBack, retJson.toString());
                            }
                        } catch (JSONException e) {
                            try {
                                retJson.put("ret", 1);
                                retJson.put("msg", "支付失败");
                                retJson.put("data", new JSONObject());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            callJS(callBack, retJson.toString());
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void wxpay(String params, final String callBack) {
        // The callback answers JS with the fixed text 请求完成 whatever result holds, so the payload
        // tells JS only that the request has ended.
        WXPayFacade.pay(mActivity, params, new WXPayFacade.WXPayCallback() {
            @Override
            public void callback(String result) {
                callJS(callBack, "请求完成");
            }
        });
    }
}
