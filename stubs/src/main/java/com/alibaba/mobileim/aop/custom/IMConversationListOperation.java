/*
 * Stand-in for the IM SDK (no registry serves it): what the app decides in the conversation list
 * (ConversationListFragment): heads, names, clicks. Defaults: the contact's, and a click opens
 * the chat.
 */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public class IMConversationListOperation {

    public IMConversationListOperation(Pointcut pointcut) {
    }

    /** null: the contact's avatar */
    public String getConversationHeadPath(Fragment fragment, YWConversation conversation) {
        return null;
    }

    /** 0: the default head */
    public int getConversationDefaultHead(Fragment fragment, YWConversation conversation) {
        return 0;
    }

    /** null: YWConversation.getConversationName() */
    public String getConversationName(Fragment fragment, YWConversation conversation) {
        return null;
    }

    /** true: handled; false: the chat opens */
    public boolean onItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    public boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation) {
        return false;
    }
}
