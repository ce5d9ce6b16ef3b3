/*
 * Shows a given view while the IM connection is down or reconnecting, and hides it once
 * reconnected. The constructor registers this object as a connection listener on the user's IM
 * core. Each callback goes through showState, which switches to the activity's UI thread. release
 * must be called to unregister the listener and drop the view and activity.
 */
package com.brivenix.features.im;

import android.app.Activity;
import android.view.View;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.utility.UserContext;

/**
 * 连接状态条：IM连接断开或重连中时显示，重新连上后隐藏
 */
public class StateTitleHelper implements IYWConnectionListener {
    private YWAccount imCore;
    private View stateView;
    private Activity activity;

    public StateTitleHelper(UserContext userContext, View stateView, Activity activity) {
        this.stateView = stateView;
        this.activity = activity;
        imCore = YWAPI.getIMKitInstance(userContext.getUserId(), userContext.getAppKey()).getIMCore();
        imCore.addConnectionListener(this);
    }

    @Override
    public void onReConnected() {
        showState(View.GONE);
    }

    @Override
    public void onReConnecting() {
        showState(View.VISIBLE);
    }

    @Override
    public void onDisconnect(int code, String info) {
        showState(View.VISIBLE);
    }

    private void showState(final int visibility) {
        // After release the activity is null, so callbacks are ignored.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, since release may clear the view after the
                // runnable was posted.
                if (stateView != null) {
                    stateView.setVisibility(visibility);
                }
            }
        });
    }

    public void release() {
        imCore.removeConnectionListener(this);
        stateView = null;
        activity = null;
    }
}
