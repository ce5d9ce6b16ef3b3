/*
 * One shared instance drives the message center's four rows. setContainer must come before attach,
 * which builds the rows in ROW_ order and fills them. Later refreshes go through
 * refreshConversations, which does nothing until setUpdateEnabled(true) and then runs updateRows
 * on the main thread. updateRows reads the IM SDK's conversations and stores chat presence and the
 * unread total in the static fields, even before any rows exist, then writes each row. A tap on a
 * row reaches openRow with that row's index.
 */
package com.brivenix.features.im;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.brivenix.R;
import com.brivenix.common.view.MessageView;
import com.brivenix.features.im.activity.JwnMessageChatActivity;
import com.brivenix.features.im.activity.SystemMessageActivity;
import com.brivenix.features.im.bottlematch.BottleMatchMessage;
import com.brivenix.features.im.custom.ConversationListUICustom;
import com.brivenix.features.picker.util.DateUtils;
import com.brivenix.model.entity.MessageEntity;

/**
 * 消息中心列表：系统消息、房源推荐、客服和聊天四行，显示各自最新的内容、时间和未读数。
 * 聊天行汇总除这三个固定会话和自定义会话之外的全部会话。
 */
public class MessageListManager {
    /**
     * These indexes must match the order of names and heads in attach, because a row's index is
     * both its slot in rows and the position openRow switches on.
     */
    private static final int ROW_SYSTEM = 0;
    private static final int ROW_SYSTEM_RECOM = 1;
    private static final int ROW_CUSTOM_SERVICE = 2;
    private static final int ROW_CHAT = 3;

    /** 是否有聊天会话（JwnMessageChatActivity据此显示空页面） */
    public static boolean hasChatConversation;
    /** 聊天会话的未读总数（搜索头部的红点） */
    public static int chatUnreadCount;

    private static MessageListManager instance = new MessageListManager();

    /**
     * Bound to the main looper, so updateTask touches views on the UI thread whichever thread
     * calls refreshConversations.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            updateRows();
        }
    };
    private LinearLayout container;
    private MessageView[] rows;
    private Activity activity;
    /**
     * False until set, so refreshes requested before then are dropped.
     */
    private boolean updateEnabled;

    public static MessageListManager getInstance() {
        return instance;
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public void setUpdateEnabled(boolean updateEnabled) {
        this.updateEnabled = updateEnabled;
    }

    /**
     * 在容器中建立四行并显示当前会话
     */
    public void attach(Activity activity) {
        this.activity = activity;
        // Cleared so that a second attach does not stack a second set of rows.
        container.removeAllViews();
        String[] names = {activity.getString(R.string.system_msg), "房源推荐", activity.getString(R.string.custom_service), "聊天"};
        int[] heads = {R.drawable.system_conversation, R.drawable.icon_announcement, R.drawable.jwn_customer_service, R.drawable.im_chat_icon};
        rows = new MessageView[names.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new MessageView(activity);
            rows[i].setPosition(i);
            rows[i].setTitleName(names[i]);
            rows[i].setImageViewHead(heads[i]);
            rows[i].setOnMessageItemPositionListener(new MessageView.OnMessageItemPositionListener() {
                @Override
                public void itemClick(int position) {
                    openRow(position);
                }
            });
            container.addView(rows[i]);
        }
        // Runs at once on the caller's thread rather than through the handler.
        updateRows();
    }

    /**
     * 重新读取会话，在主线程更新
     */
    public void refreshConversations() {
        if (updateEnabled) {
            // Removing the queued task first folds several refreshes made before the main thread
            // runs into a single update.
            handler.removeCallbacks(updateTask);
            handler.post(updateTask);
        }
    }

    public void cancelPendingUpdates() {
        handler.removeCallbacks(updateTask);
    }

    /**
     * 退出登录后清空未读数和各行内容
     */
    public void resetConversations() {
        // Cancelling first keeps a queued update from refilling the rows after they are cleared.
        cancelPendingUpdates();
        hasChatConversation = false;
        chatUnreadCount = 0;
        if (rows != null) {
            for (MessageView row : rows) {
                // An empty entity blanks the row's content, time and count.
                row.updateView(new MessageEntity());
            }
        }
    }

    private void openRow(int position) {
        switch (position) {
            case ROW_SYSTEM:
            // Both system rows open the same screen, told apart by position 0 or 1.
            case ROW_SYSTEM_RECOM:
                SystemMessageActivity.start(activity, position);
                break;
            case ROW_CUSTOM_SERVICE:
                YWIMKit imKit = LoginSampleHelper.getInstance().getIMKit();
                // Without the IM kit, tapping the service row does nothing.
                if (imKit != null) {
                    EServiceContact contact = new EServiceContact(activity.getString(R.string.custom_service_useid), 0);
                    activity.startActivity(imKit.getChattingActivityIntent(contact));
                }
                break;
            // Row 3 and any other position open the chat list.
            default:
                JwnMessageChatActivity.start(activity);
                break;
        }
    }

    private void updateRows() {
        YWIMKit imKit = LoginSampleHelper.getInstance().getIMKit();
        // Before the kit exists nothing changes, including the static fields.
        if (imKit == null) {
            return;
        }
        IYWConversationService service = imKit.getConversationService();
        YWConversation latestChat = null;
        boolean hasChat = false;
        int chatUnread = 0;
        for (YWConversation conversation : service.getConversationList()) {
            String id = conversation.getConversationId();
            // Custom conversations and the three fixed ones are left out, so only ordinary chats
            // are counted.
            if (conversation.getConversationType() == YWConversationType.Custom
                    || ConversationListUICustom.CONVERSATION_JWN_SYSTEM.equals(id)
                    || ConversationListUICustom.CONVERSATION_JWN_SYSTEM_RECOM.equals(id)
                    || ConversationListUICustom.CONVERSATION_JWN_KEFU.equals(id)) {
                continue;
            }
            hasChat = true;
            chatUnread += conversation.getUnreadCount();
            // The strict comparison keeps the earlier conversation when times are equal. For
            // example, chats with 2 and 3 unread give the chat row 5, and the row shows the
            // content of whichever chat has the later time.
            if (latestChat == null || conversation.getLatestTimeInMillisecond() > latestChat.getLatestTimeInMillisecond()) {
                latestChat = conversation;
            }
        }
        hasChatConversation = hasChat;
        chatUnreadCount = chatUnread;
        // The static fields are set before this check, so they hold even when no rows are
        // attached.
        if (rows == null) {
            return;
        }
        YWConversation system = service.getConversationByConversationId(ConversationListUICustom.CONVERSATION_JWN_SYSTEM);
        YWConversation recom = service.getConversationByConversationId(ConversationListUICustom.CONVERSATION_JWN_SYSTEM_RECOM);
        YWConversation kefu = service.getConversationByConversationId(ConversationListUICustom.CONVERSATION_JWN_KEFU);
        // Each fixed conversation may be missing; its row then gets null content and zero unread.
        rows[ROW_SYSTEM].updateView(entity(system, systemTitle(system), system == null ? 0 : system.getUnreadCount()));
        rows[ROW_SYSTEM_RECOM].updateView(entity(recom, systemTitle(recom), recom == null ? 0 : recom.getUnreadCount()));
        rows[ROW_CUSTOM_SERVICE].updateView(entity(kefu, kefu == null ? null : kefu.getLatestContent(), kefu == null ? 0 : kefu.getUnreadCount()));
        rows[ROW_CHAT].updateView(entity(latestChat, latestChat == null ? null : latestChat.getLatestContent(), chatUnread));
    }

    /**
     * 系统消息显示最新一条的标题
     */
    private static String systemTitle(YWConversation conversation) {
        // Returns null if the conversation is missing, has no latest message, or its content
        // parses to null; otherwise it returns the title of the parsed message.
        YWMessage latest = conversation == null ? null : conversation.getLastestMessage();
        BottleMatchMessage message = latest == null ? null : CustomMessageParser.parseJson(latest.getContent());
        return message == null ? null : message.getTitle();
    }

    private static MessageEntity entity(YWConversation conversation, String content, int unreadCount) {
        MessageEntity entity = new MessageEntity().setSendContent(content).setUnReadCount(unreadCount);
        // A time of 0 or less leaves time and day unset; otherwise both get the same yyyy-MM-dd
        // HH:mm:ss text.
        if (conversation != null && conversation.getLatestTimeInMillisecond() > 0) {
            String time = DateUtils.formatDate(conversation.getLatestTimeInMillisecond(), "yyyy-MM-dd HH:mm:ss");
            entity.setSendTime(time).setSendDay(time);
        }
        return entity;
    }
}
