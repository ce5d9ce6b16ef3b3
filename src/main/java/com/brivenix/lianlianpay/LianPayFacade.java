package com.brivenix.lianlianpay;

import android.app.Activity;

import com.lianlianpay.LianLianPay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 连连支付: builds a page's order and pays it, once signed by the server, through the LianLian
 * SDK.
 */
public class LianPayFacade {
    private final Activity activity;

    public interface LianPayCallBack {
        /**
         * @param retCode 0 when paid
         */
        void callBack(int retCode, String msg);
    }

    public LianPayFacade(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param orderJson the page's order, a JSON object of its fields; malformed, an order with
     *                  the notify url alone, which the server refuses to sign
     * @param notifyUrl where the pay service reports the payment
     */
    public PayOrder constructPreCardPayOrder(String orderJson, String notifyUrl) {
        PayOrder order = new PayOrder();
        try {
            JSONObject object = new JSONObject(orderJson);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value is stored as text, so a number 100 becomes "100".
                order.set(key, object.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is set last, so it replaces any notify_url the page sent.
        order.set("notify_url", notifyUrl);
        return order;
    }

    public void pay(PayOrder order, final LianPayCallBack callBack) {
        // The order is sent as it stands, with the sign only if setSign was called. retCode and
        // msg are passed through unchanged.
        LianLianPay.pay(activity, BaseHelper.sortParam(order).toString(), new LianLianPay.Callback() {
            @Override
            public void onResult(int retCode, String msg) {
                callBack.callBack(retCode, msg);
            }
        });
    }
}
