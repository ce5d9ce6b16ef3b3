/*
 * Wraps a 广点通 interstitial: each show() makes a new InterstitialAD request with this object as its
 * listener, and onADReceived() puts the returned view into a new Dialog over the activity.
 */
package com.brivenix.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;

/**
 * 广点通插屏广告: loads an interstitial and shows it over the activity.
 */
public class InterstitialAd implements InterstitialADListener {
    private final Activity activity;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new InterstitialAD(activity, "YOUR_APP_ID", "YOUR_POS_ID", this);
    }

    @Override
    public void onADReceived(View adView) {
        // An ad that arrives after the activity began finishing is dropped, since a dialog cannot
        // be shown on a window that is going away.
        if (!activity.isFinishing()) {
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(adView);
            dialog.show();
        }
    }

    @Override
    public void onNoAD(int errorCode) {
        Logger.t("InterstitialAd").i("没有插屏广告 %d", errorCode);
    }
}
