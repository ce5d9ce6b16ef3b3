/*
 * Binds a screen to one of two system IM conversations, chosen by index into systemUserIds, loads
 * its latest PAGE_SIZE messages and keeps the view's list refreshed. getYWMessage must run first.
 * It stores the IM kit, finds or creates the conversation, adds a listener, marks the conversation
 * read and starts the load. loadMoreMessage and the listener then reuse that conversation and the
 * list returned by loadMessage, and every refresh hands the view this same list reference. destroy
 * removes only the most recently created listener.
 */
package com.brivenix.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.brivenix.R;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.presenter.contract.im.SystemMessageContract;

import java.util.ArrayList;
import java.util.List;

public class SystemMessagePresenter implements SystemMessageContract.Presenter {
    /**
     * Number of messages requested on the first load.
     */
    public static final int PAGE_SIZE = 20;
    private SystemMessageContract.View view;

    private YWConversation conversation;
    /**
     * getYWMessage's position must be 0 or 1; any other value throws
     * ArrayIndexOutOfBoundsException when the id is read.
     */
    public String[] systemUserIds = new String[]{"system", "system_recom"};
    private List<YWMessage> messages = new ArrayList<>();
    /**
     * Kept so that destroy can remove the exact listener instance that was added.
     */
    private IYWMessageListener messageListener;
    private YWIMKit imKit;

    public SystemMessagePresenter(SystemMessageContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        // Skipped when getYWMessage never set a conversation; the view reference is kept either
        // way.
        if (conversation != null) {
            conversation.getMessageLoader().removeMessageListener(messageListener);
        }
    }

    private YWConversation getConversation(final Context context, final int position) {
        // An existing conversation is looked up first, and only when none exists is one created
        // from the inline contact; the field is set as well as returned.
        conversation = imKit.getConversationService().getConversationByUserId(systemUserIds[position]);
        if (conversation == null) {
            conversation = imKit.getConversationService().getConversationCreater().createConversationIfNotExist(new IYWContact() {
                @Override
                public String getUserId() {
                    return systemUserIds[position];
                }

                @Override
                public String getAppKey() {
                    // The app key comes from JwnConfigMgr, and a fixed string is used when the
                    // config value is empty.
                    return TextUtils.isEmpty(JwnConfigMgr.getConfig("ALI_BAICHUAN_APP_KEY")) ? "YOUR_ALI_BAICHUAN_APP_KEY"
                            : JwnConfigMgr.getConfig("ALI_BAICHUAN_APP_KEY");
                }

                @Override
                public String getAvatarPath() {
                    return "http://img.example/avatar/system.png";
                }

                @Override
                public String getShowName() {
                    // The display name is read from the context's string resources.
                    return context.getString(R.string.system_msg);
                }
            });
        }
        return conversation;
    }

    @Override
    public void getYWMessage(final YWIMKit imKit, final Context context, final int position) {
        this.imKit = imKit;

        conversation = getConversation(context, position);
        //添加消息监听器
        conversation.getMessageLoader().addMessageListener(createMessageListener());
        //标记这个会话的消息为已读
        imKit.getConversationService().markReaded(conversation);
        //加载最新的前20条聊天记录
        messages = conversation.getMessageLoader().loadMessage(PAGE_SIZE, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                if (messages == null) {
                    messages = new ArrayList<>();
                }
                view.refreshAdapter(messages);
            }

            @Override
            public void onProgress(int arg0) {

            }

            @Override
            public void onError(int arg0, String arg1) {
            }
        });
    }

    /**
     * 设置消息会话的消息监听器
     */
    private IYWMessageListener createMessageListener() {
        messageListener = new IYWMessageListener() {
            @Override
            public void onItemUpdated() {
                // Both updates and arrivals just redraw the stored list; nothing is added to it
                // here.
                view.refreshAdapter(messages);
            }

            @Override
            public void onItemComing() {
                view.refreshAdapter(messages);
            }

            @Override
            public void onInputStatus(byte i) {

            }
        };
        return messageListener;
    }

    /**
     * 删除全部消息记录
     */
    public void deleteAllMessages() {
        if (conversation != null) {
            // Neither the local list nor the view is touched here.
            conversation.getMessageLoader().deleteAllMessage();
        }
    }

    /**
     * 加载更多消息
     */
    @Override
    public void loadMoreMessage() {
        // This needs the conversation set by getYWMessage. On success, the same messages reference
        // is refreshed and listViewStop is called; on error neither happens.
        conversation.getMessageLoader().loadMoreMessage(new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                view.refreshAdapter(messages);
                view.listViewStop();
            }

            @Override
            public void onProgress(int arg0) {

            }

            @Override
            public void onError(int arg0, String arg1) {
            }
        });
    }

}
