/*
 * Stand-in for the IM SDK (no registry serves it): a customer-service account. Its app key is the
 * service domain "cnhhupan", so its conversation id is "cnhhupan" + user id.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public class EServiceContact implements IYWContact {
    public static final String APP_KEY = "cnhhupan";
    private final String userId;

    /** groupId: the service group; this stand-in has one. */
    public EServiceContact(String userId, int groupId) {
        this.userId = userId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getAppKey() {
        return APP_KEY;
    }

    @Override
    public String getAvatarPath() {
        return null;
    }

    @Override
    public String getShowName() {
        return userId;
    }
}
