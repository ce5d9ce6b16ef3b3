/* Stand-in for the Umeng push SDK's notification click handler: the app overrides what it handles. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    /** A click on a notification that carries a custom payload. */
    public void dealWithCustomAction(Context context, UMessage message) {
    }
}
