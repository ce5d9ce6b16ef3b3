package com.brivenix.common.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.orhanobut.logger.Logger;
import com.qq.e.ads.banner.BannerAD;
import com.qq.e.ads.banner.BannerADListener;

/**
 * 广点通横幅广告: loads a banner and shows it at the top or the bottom of the page's frame.
 */
public class BannerAd implements BannerADListener {
    private final FrameLayout parent;
    private final boolean atBottom;
    private View adView;
    private boolean hidden;

    public BannerAd(Activity activity, FrameLayout parent, boolean atBottom) {
        this.parent = parent;
        this.atBottom = atBottom;
        // The ad object isn't kept. Only the listener callbacks on this class handle the result.
        new BannerAD(activity, "YOUR_APP_ID", "YOUR_POS_ID", this);
    }

    @Override
    public void onADReceived(View adView) {
        // A banner arriving after hide() is dropped.
        if (hidden) {
            return;
        }
        this.adView = adView;
        // Spans the frame's width, at the bottom or top depending on atBottom.
        parent.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, atBottom ? Gravity.BOTTOM : Gravity.TOP));
    }

    @Override
    public void onNoAD(int errorCode) {
        Logger.t("BannerAd").i("没有横幅广告 %d", errorCode);
    }

    /**
     * Takes the banner away, or keeps one still loading from showing.
     */
    public void hide() {
        // Set first and never reset, so a banner still loading never shows, and one hidden can't
        // come back.
        hidden = true;
        if (adView != null) {
            parent.removeView(adView);
            // Cleared, so a second hide() does nothing.
            adView = null;
        }
    }
}
