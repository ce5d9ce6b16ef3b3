/* Stand-in for the Tencent GDT ad SDK's interstitial listener. */
package com.qq.e.ads.interstitial;

import android.view.View;

public interface InterstitialADListener {
    void onADReceived(View adView);

    void onNoAD(int errorCode);
}
