/*
 * Stand-in for the IM SDK (no registry serves it): its entry. Keeps the app key and hands out one
 * IM kit per user id, each with the user's local store (conversations, contacts, login state).
 */
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    /** the id prefix the IM server gives this app's key */
    private static final String APP_ID_PREFIX = "i3muqjs5";
    private static final Map<String, YWIMKit> KITS = new HashMap<>();
    static String appKey;

    public static void init(Application application, String key) {
        SysUtil.setApplication(application);
        appKey = key;
    }

    public static synchronized YWIMKit getIMKitInstance(String userId, String key) {
        YWIMKit kit = KITS.get(userId);
        if (kit == null) {
            kit = new YWIMKit(userId, key);
            KITS.put(userId, kit);
        }
        return kit;
    }

    /** Ids of users are this prefix + user id: the service domain's for EServiceContact, else the app's. */
    public static String getAppKeyPrefix(String key) {
        return EServiceContact.APP_KEY.equals(key) ? key : APP_ID_PREFIX;
    }
}
