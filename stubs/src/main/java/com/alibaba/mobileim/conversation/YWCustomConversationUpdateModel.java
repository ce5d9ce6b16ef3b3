/*
 * Stand-in for the IM SDK (no registry serves it): what the app sets on a custom conversation
 * (IYWConversationService.updateOrCreateCustomConversation).
 */
package com.alibaba.mobileim.conversation;

public class YWCustomConversationUpdateModel {
    String identity;
    String content;
    long lastestTime;

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** in milliseconds */
    public void setLastestTime(long lastestTime) {
        this.lastestTime = lastestTime;
    }
}
