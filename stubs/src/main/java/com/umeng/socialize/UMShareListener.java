/* Stand-in for the Umeng share SDK's share listener. */
package com.umeng.socialize;

public interface UMShareListener {
    void onResult(String platform);

    void onError(String platform, String message);
}
