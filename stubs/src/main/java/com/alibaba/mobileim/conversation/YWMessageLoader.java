/*
 * Stand-in for the IM SDK (no registry serves it): a conversation's messages as one live list
 * (oldest first) that loadMessage fills, loadMoreMessage grows in place and new messages join.
 */
package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YWMessageLoader {
    private final YWConversation conversation;
    /** always the newest messages.size() messages of the conversation */
    private final List<YWMessage> loaded = new ArrayList<>();
    private final List<IYWMessageListener> listeners = new CopyOnWriteArrayList<>();
    private int pageSize = 20;

    YWMessageLoader(YWConversation conversation) {
        this.conversation = conversation;
    }

    public void addMessageListener(IYWMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(IYWMessageListener listener) {
        listeners.remove(listener);
    }

    /** Returns the live list with the newest count messages; callback.onSuccess follows on the main thread. */
    public List<YWMessage> loadMessage(int count, IWxCallback callback) {
        pageSize = count;
        List<YWMessage> all = conversation.messages;
        loaded.clear();
        loaded.addAll(all.subList(Math.max(0, all.size() - count), all.size()));
        succeed(callback);
        return loaded;
    }

    /** Puts the next older page at the front of the live list. */
    public void loadMoreMessage(IWxCallback callback) {
        List<YWMessage> all = conversation.messages;
        int end = all.size() - loaded.size();
        loaded.addAll(0, all.subList(Math.max(0, end - pageSize), end));
        succeed(callback);
    }

    public void deleteAllMessage() {
        conversation.messages.clear();
        loaded.clear();
        conversation.latestContent = "";
        boolean unread = conversation.unreadCount > 0;
        conversation.unreadCount = 0;
        for (IYWMessageListener listener : listeners) {
            listener.onItemUpdated();
        }
        conversation.service.changed(unread);
    }

    void onMessageAdded(YWMessage message) {
        loaded.add(message);
        for (IYWMessageListener listener : listeners) {
            listener.onItemComing();
        }
    }

    private static void succeed(final IWxCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }
}
