/*
 * Stand-in for the IM SDK (no registry serves it): one user's local conversation store. Ids are the
 * app key's id prefix + user id (P2P and customer service), "custom" + identity, "tribe" + group id.
 * Listeners are told on the main thread.
 */
package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.lib.presenter.conversation.CustomViewConversation;
import com.alibaba.mobileim.utility.UserContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class IYWConversationService {
    final UserContext owner;
    private final Map<String, YWConversation> conversations = new HashMap<>();
    private final List<IYWConversationUnreadChangeListener> unreadListeners = new CopyOnWriteArrayList<>();
    /** the stand-in's list screens */
    final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    /** the conversation the stand-in's chat screen shows: what arrives there is read */
    YWConversation opened;

    public IYWConversationService(UserContext owner) {
        this.owner = owner;
    }

    /** Top conversations first, then the latest first. */
    public synchronized List<YWConversation> getConversationList() {
        List<YWConversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, new Comparator<YWConversation>() {
            @Override
            public int compare(YWConversation a, YWConversation b) {
                if (a.top != b.top) {
                    return a.top ? -1 : 1;
                }
                return a.latestTime == b.latestTime ? 0 : (a.latestTime > b.latestTime ? -1 : 1);
            }
        });
        return list;
    }

    public synchronized YWConversation getConversationByConversationId(String conversationId) {
        return conversations.get(conversationId);
    }

    /** The P2P conversation with userId of this app, or null. */
    public YWConversation getConversationByUserId(String userId) {
        return getConversationByConversationId(YWAPI.getAppKeyPrefix(owner.getAppKey()) + userId);
    }

    public IYWConversationService getConversationCreater() {
        return this;
    }

    public synchronized YWConversation createConversationIfNotExist(IYWContact contact) {
        String conversationId = YWAPI.getAppKeyPrefix(contact.getAppKey()) + contact.getUserId();
        YWConversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            YWConversationType type = EServiceContact.APP_KEY.equals(contact.getAppKey())
                    ? YWConversationType.SHOP : YWConversationType.P2P;
            conversation = new YWConversation(this, conversationId, type, new YWP2PConversationBody(contact));
            conversations.put(conversationId, conversation);
            changed(false);
        }
        return conversation;
    }

    synchronized YWConversation getTribeConversation(long tribeId) {
        String conversationId = "tribe" + tribeId;
        YWConversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            conversation = new YWConversation(this, conversationId, YWConversationType.Tribe, new YWConversationBody());
            conversations.put(conversationId, conversation);
            changed(false);
        }
        return conversation;
    }

    public void markReaded(YWConversation conversation) {
        boolean unread = conversation.unreadCount > 0;
        conversation.unreadCount = 0;
        changed(unread);
    }

    public void setTopConversation(YWConversation conversation) {
        conversation.top = true;
        changed(false);
    }

    public void removeTopConversation(YWConversation conversation) {
        conversation.top = false;
        changed(false);
    }

    public void deleteConversation(YWConversation conversation) {
        synchronized (this) {
            conversations.remove(conversation.getConversationId());
        }
        changed(conversation.unreadCount > 0);
    }

    public synchronized YWConversation getCustomConversationByConversationId(String identity) {
        YWConversation conversation = conversations.get("custom" + identity);
        return conversation instanceof CustomViewConversation ? null : conversation;
    }

    public synchronized YWConversation getCustomViewConversationByConversationId(String identity) {
        YWConversation conversation = conversations.get("custom" + identity);
        return conversation instanceof CustomViewConversation ? conversation : null;
    }

    public void updateOrCreateCustomConversation(YWCustomConversationUpdateModel model) {
        updateOrCreate(model, false);
    }

    /** Like updateOrCreateCustomConversation, but the list shows it with IMConversationListUI.getCustomView. */
    public void updateOrCreateCustomViewConversation(YWCustomConversationUpdateModel model) {
        updateOrCreate(model, true);
    }

    private synchronized void updateOrCreate(YWCustomConversationUpdateModel model, boolean customView) {
        String conversationId = "custom" + model.identity;
        YWConversation conversation = conversations.get(conversationId);
        if (conversation == null || (conversation instanceof CustomViewConversation) != customView) {
            YWCustomConversationBody body = new YWCustomConversationBody(model.identity);
            conversation = customView ? new CustomViewConversation(this, conversationId, body)
                    : new YWConversation(this, conversationId, YWConversationType.Custom, body);
            conversations.put(conversationId, conversation);
        }
        conversation.latestContent = model.content;
        conversation.latestTime = model.lastestTime;
        changed(false);
    }

    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        unreadListeners.add(listener);
    }

    public void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        unreadListeners.remove(listener);
    }

    public synchronized int getAllUnreadCount() {
        int count = 0;
        for (YWConversation conversation : conversations.values()) {
            count += conversation.unreadCount;
        }
        return count;
    }

    void changed(final boolean unreadChanged) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    changed(unreadChanged);
                }
            });
            return;
        }
        if (unreadChanged) {
            for (IYWConversationUnreadChangeListener listener : unreadListeners) {
                listener.onUnreadChange();
            }
        }
        for (Runnable listener : changeListeners) {
            listener.run();
        }
    }
}
