/*
 * Stand-in for the WeChat Pay SDK (a payment service, not rebuilt). It answers every pay request
 * unpaid on the main thread; only a test's own setPaid(true) makes it answer paid.
 */
package com.tencent.mm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class WXPay {
    public static final int PAID = 0;
    public static final int UNPAID = -2;
    private static boolean paid;

    public interface Callback {
        void onResult(int errCode, String msg);
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void pay(Activity activity, String payRequest, final Callback callback) {
        final boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(answer ? PAID : UNPAID, answer ? "支付成功" : "未支付");
            }
        });
    }
}
