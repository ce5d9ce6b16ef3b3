/*
 * Loads a splash ad into a container as soon as it is built and forwards the SDK's callbacks to a
 * LoadADsListener. The SplashAD is created in the constructor with this object as its listener.
 * Presenting the ad calls loadAds. Dismissal or a failed load sets adFinished and calls
 * loadAdsFinish, so the caller gets loadAdsFinish whichever way the ad ends.
 */
package com.brivenix.common.view;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

/**
 * 广点通广告
 */
public class JwnSplashAD implements SplashADListener{
    private static final String SKIP_TEXT_FORMAT = "点击跳过 %d";

    private Activity activity;
    private SplashAD splashAD;
    private FrameLayout container;
    private TextView skipView;
    private LoadADsListener listener;
    // 是否广告播放完毕
    private boolean adFinished;

    public interface  LoadADsListener{
        void loadAdsFinish();
        void loadAds();
    }

    public JwnSplashAD(Activity activity, FrameLayout container, TextView skipView, LoadADsListener listener){
        this.activity = activity;
        this.container = container;
        this.skipView = skipView;
        this.listener = listener;
        String appId = "YOUR_APP_ID";
        String posId = "YOUR_POS_ID";
        // 3000 is the fetch delay in milliseconds handed to SplashAD.
        loadSplashAD(activity, container, skipView, appId, posId, this, 3000);
    }

    private void loadSplashAD(Activity activity, FrameLayout container, final TextView skipView,
                              String appId, String posId, final SplashADListener adListener, int fetchDelay) {
        // Constructing SplashAD starts the request; the instance is kept in a field.
        splashAD = new SplashAD(activity, container, skipView, appId, posId, adListener, fetchDelay);
    }

    @Override
    public void onADPresent() {
        // Tells the caller the ad is now on screen.
        listener.loadAds();
    }

    @Override
    public void onADClicked() {

    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     * 通过这个接口，开发者可以自行决定是否显示“跳过（skip）”倒计时等。
     *
     * @param millisUntilFinished 剩余的时间
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        // Rounds to the nearest second, e.g. 2400 ms shows 2 and 2600 ms shows 3.
        skipView.setText(String.format(SKIP_TEXT_FORMAT, Math.round(millisUntilFinished / 1000f)));
    }

    /**
     * 广告被关闭时回调
     */
    @Override
    public void onADDismissed() {
        // Dismissal and failure both end the ad, so isAdFinished reports the same state either
        // way.
        adFinished = true;
        listener.loadAdsFinish();
    }

    /**
     * 广告加载失败
     *
     * @param errorCode
     */
    @Override
    public void onNoAD(int errorCode) {
        adFinished = true;
        listener.loadAdsFinish();
    }

    /**
     * False until the SDK reports dismissal or no ad.
     */
    public boolean isAdFinished() {
        return adFinished;
    }
}
