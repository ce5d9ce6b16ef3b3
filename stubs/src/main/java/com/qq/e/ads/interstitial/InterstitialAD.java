/*
 * Stand-in for the Tencent GDT ad SDK's interstitial ad (an ad service). No ad is ever shown: like
 * the service when it has none, it answers onNoAD on the main thread once built.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAD {
    /** The answer's code: no ad to show. */
    public static final int NO_AD = 5004;

    public InterstitialAD(Activity activity, String appId, String posId, final InterstitialADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NO_AD);
            }
        });
    }
}
