/*
 * Stand-in for the IM SDK (no registry serves it): one message, text or custom content (the app's
 * JSON, e.g. {"customize": "..."}), with its author and time.
 */
package com.alibaba.mobileim.conversation;

public class YWMessage {
    public static final int TEXT = 0;
    public static final int CUSTOM = 1;

    final String authorId;
    final int subType;
    private final String content;
    private final long timeMillis = System.currentTimeMillis();

    /** A message from authorId, sent now; add it to a conversation with YWConversation.addMessage. */
    public YWMessage(String authorId, int subType, String content) {
        this.authorId = authorId;
        this.subType = subType;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /** in seconds */
    public long getTime() {
        return timeMillis / 1000;
    }

    long getTimeMillis() {
        return timeMillis;
    }

    /** What a conversation list shows for it. */
    String summary() {
        return subType == CUSTOM ? "[自定义消息]" : content;
    }
}
