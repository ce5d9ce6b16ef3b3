/* Stand-in for the IM SDK (no registry serves it): whose IM kit: user id and app key. */
package com.alibaba.mobileim.utility;

public class UserContext {
    private final String userId;
    private final String appKey;

    public UserContext(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }
}
