/*
 * Two page-state flags, both false by default: whether a login change came before a refresh, and
 * whether the main screen has been opened before. Getters and setters read and write them directly
 * with no other logic.
 */
package com.brivenix.model.entity;

public class WebPageStateInfo {
    /**
     * 登录状态发生变化导致页面重新加载标识
     */
    private boolean loginStateChangedBeforeRefresh = false;
    /**
     * 表示主界面不是第一次打开
     */
    private boolean activityNotFirstOpen = false;

    public boolean isLoginStateChangedBeforeRefresh() {
        return loginStateChangedBeforeRefresh;
    }

    public void setLoginStateChangedBeforeRefresh(boolean loginStateChangedBeforeRefresh) {
        this.loginStateChangedBeforeRefresh = loginStateChangedBeforeRefresh;
    }

    public boolean isActivityNotFirstOpen() {
        return activityNotFirstOpen;
    }

    public void setActivityNotFirstOpen(boolean activityNotFirstOpen) {
        this.activityNotFirstOpen = activityNotFirstOpen;
    }
}
