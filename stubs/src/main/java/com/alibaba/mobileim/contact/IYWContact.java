/* Stand-in for the IM SDK (no registry serves it): an IM contact, user id within an app key. */
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getUserId();

    String getAppKey();

    String getAvatarPath();

    String getShowName();
}
