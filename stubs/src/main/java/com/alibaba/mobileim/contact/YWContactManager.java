/*
 * Stand-in for the IM SDK (no registry serves it): one user's contacts: profiles (the user id
 * stands in for a name the stand-in doesn't know), message-reminder flags and the blacklist.
 * Callbacks come on the main thread.
 */
package com.alibaba.mobileim.contact;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class YWContactManager {
    /** message-reminder flag: no notification for this contact's messages */
    public static final int MSG_REC_NO_REMIND = 1;
    public static final int MSG_REC_REMIND = 2;
    private static boolean blackListEnabled;
    private final Map<String, Integer> msgRecFlags = new HashMap<>();
    private final Set<String> blackContacts = new HashSet<>();

    public static boolean isBlackListEnable() {
        return blackListEnabled || AdviceBinder.get(YWSDKGlobalConfig.class).enableBlackList();
    }

    public static void enableBlackList() {
        blackListEnabled = true;
    }

    public IYWContact getContactProfileInfo(final String userId, final String appKey) {
        return new IYWContact() {
            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public String getAppKey() {
                return appKey;
            }

            @Override
            public String getAvatarPath() {
                return null;
            }

            @Override
            public String getShowName() {
                return userId;
            }
        };
    }

    public void setContactMsgRecType(IYWContact contact, int flag, int timeoutSeconds, IWxCallback callback) {
        msgRecFlags.put(key(contact.getUserId(), contact.getAppKey()), flag);
        succeed(callback);
    }

    public int getMsgRecFlagForContact(String userId, String appKey) {
        Integer flag = msgRecFlags.get(key(userId, appKey));
        return flag == null ? MSG_REC_REMIND : flag;
    }

    public int getMsgRecFlagForContact(IYWContact contact) {
        return getMsgRecFlagForContact(contact.getUserId(), contact.getAppKey());
    }

    public boolean isBlackContact(String userId, String appKey) {
        return blackContacts.contains(key(userId, appKey));
    }

    public void addBlackContact(String userId, String appKey, IWxCallback callback) {
        blackContacts.add(key(userId, appKey));
        succeed(callback);
    }

    public void removeBlackContact(String userId, String appKey, IWxCallback callback) {
        blackContacts.remove(key(userId, appKey));
        succeed(callback);
    }

    private static String key(String userId, String appKey) {
        return YWAPI.getAppKeyPrefix(appKey) + userId;
    }

    private static void succeed(final IWxCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
