/*
 * Stand-in for the IM SDK (no registry serves it): one user's IM kit, over the user's local store,
 * with the stand-in's conversation list and chat screens.
 */
package com.alibaba.mobileim;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.ChattingActivity;
import com.alibaba.mobileim.conversation.ConversationListActivity;
import com.alibaba.mobileim.conversation.ConversationListFragment;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.SysUtil;

public class YWIMKit {
    private final UserContext userContext;
    private final IYWConversationService conversationService;
    private final YWContactManager contactService = new YWContactManager();
    private final YWAccount imCore;
    private final YWLoginService loginService = new YWLoginService(this);
    boolean loggedIn;
    boolean notificationEnabled;
    private int shortcutBadger;

    YWIMKit(String userId, String appKey) {
        userContext = new UserContext(userId, appKey);
        conversationService = new IYWConversationService(userContext);
        imCore = new YWAccount(YWAPI.getAppKeyPrefix(appKey) + userId);
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public YWLoginService getLoginService() {
        return loginService;
    }

    public YWContactManager getContactService() {
        return contactService;
    }

    public UserContext getUserContext() {
        return userContext;
    }

    public YWAccount getIMCore() {
        return imCore;
    }

    /** The conversation list, shaped by the bound IMConversationListUI and IMConversationListOperation. */
    public Fragment getConversationFragment() {
        return ConversationListFragment.newInstance(userContext.getUserId());
    }

    public Intent getChattingActivityIntent(String userId, String appKey) {
        return ChattingActivity.intent(SysUtil.getApplication(), userContext.getUserId(), userId, appKey, 0);
    }

    public Intent getChattingActivityIntent(EServiceContact contact) {
        return getChattingActivityIntent(contact.getUserId(), contact.getAppKey());
    }

    public Intent getTribeChattingActivityIntent(long tribeId) {
        return ChattingActivity.intent(SysUtil.getApplication(), userContext.getUserId(), null, null, tribeId);
    }

    public Intent getConversationActivityIntent() {
        return ConversationListActivity.intent(SysUtil.getApplication(), userContext.getUserId());
    }

    /** Notifications for incoming messages, while logged in. */
    public void setEnableNotification(boolean enable) {
        notificationEnabled = enable;
    }

    /** The launcher badge; this stand-in only keeps the number. */
    public void setShortcutBadger(int count) {
        shortcutBadger = count;
    }
}
