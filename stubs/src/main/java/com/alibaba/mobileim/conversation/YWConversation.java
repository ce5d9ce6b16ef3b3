/*
 * Stand-in for the IM SDK (no registry serves it): a conversation in the logged-in user's local
 * store, with its messages, unread count, draft, latest content and time.
 */
package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {
    final IYWConversationService service;
    private final String conversationId;
    private final YWConversationType type;
    private final YWConversationBody body;
    final List<YWMessage> messages = new ArrayList<>();
    private final YWMessageLoader messageLoader = new YWMessageLoader(this);
    int unreadCount;
    boolean top;
    String draft;
    long latestTime;
    String latestContent = "";

    protected YWConversation(IYWConversationService service, String conversationId, YWConversationType type,
                             YWConversationBody body) {
        this.service = service;
        this.conversationId = conversationId;
        this.type = type;
        this.body = body;
    }

    public String getConversationId() {
        return conversationId;
    }

    public YWConversationType getConversationType() {
        return type;
    }

    public YWConversationBody getConversationBody() {
        return body;
    }

    /** The contact's name (its user id when it has none), a custom conversation's identity or a group's id. */
    public String getConversationName() {
        if (body instanceof YWP2PConversationBody) {
            IYWContact contact = ((YWP2PConversationBody) body).getContact();
            return TextUtils.isEmpty(contact.getShowName()) ? contact.getUserId() : contact.getShowName();
        }
        if (body instanceof YWCustomConversationBody) {
            return ((YWCustomConversationBody) body).getIdentity();
        }
        return conversationId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public YWMessage getLastestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public long getLatestTimeInMillisecond() {
        return latestTime;
    }

    public String getLatestContent() {
        return latestContent;
    }

    public boolean isTop() {
        return top;
    }

    /** Keeps the text for the chat screen's input box; the conversation counts as active at timeMs. */
    public void createDraft(String text, long timeMs) {
        draft = text;
        latestTime = timeMs;
        service.changed(false);
    }

    public YWMessageLoader getMessageLoader() {
        return messageLoader;
    }

    /**
     * Stores a message, sent by the logged-in user or received (the IM server's part, IMServer,
     * calls it). A received one counts as unread unless the chat screen shows this conversation.
     * Any thread; the store changes on the main thread.
     */
    public void addMessage(final YWMessage message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    addMessage(message);
                }
            });
            return;
        }
        messages.add(message);
        latestTime = message.getTimeMillis();
        latestContent = message.summary();
        boolean unread = !service.owner.getUserId().equals(message.authorId) && service.opened != this;
        if (unread) {
            unreadCount++;
        }
        messageLoader.onMessageAdded(message);
        service.changed(unread);
    }
}
