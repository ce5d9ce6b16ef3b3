/* Stand-in for the Tencent GDT ad SDK's banner listener. */
package com.qq.e.ads.banner;

import android.view.View;

public interface BannerADListener {
    void onADReceived(View adView);

    void onNoAD(int errorCode);
}
