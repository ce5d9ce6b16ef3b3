/* Stand-in for the IM SDK (no registry serves it): told when the total unread count changes. */
package com.alibaba.mobileim.conversation;

public interface IYWConversationUnreadChangeListener {
    void onUnreadChange();
}
