/*
 * Shows the chat conversation list and switches between an empty-state layout and the IM kit's
 * conversation fragment. onCreate calls initView, which registers with the default EventBus, finds
 * the header and the empty layout, and picks a starting state from
 * MessageListManager.hasChatConversation. It then calls initHeader. If conversations exist but
 * login is still running, onImLoginStateChangedMsgEvent adds the fragment later. deleteItem is
 * reached through the listener that getDeleteListener returns. After a deletion it recounts the
 * conversations and swaps back to the empty layout when only system entries are left.
 */
package com.brivenix.features.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.brivenix.R;
import com.brivenix.common.utils.AppNavigator.ActivityNavigator;
import com.brivenix.common.view.head.GeneraHeadModel;
import com.brivenix.common.view.head.GeneraHeadView;
import com.brivenix.common.view.head.HeadFactory;
import com.brivenix.event.FlagHolder;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.features.im.MessageListManager;
import com.brivenix.features.im.custom.ConversationListOperationCustomSample;
import com.brivenix.features.im.custom.ConversationListUICustom;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderItemInfo;
import com.brivenix.framework.hybrid.utils.HeaderUtils;
import com.brivenix.ui.activity.base.HeaderActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用来显示消息会话列表
 */


public class JwnMessageChatActivity extends HeaderActivity<GeneraHeadView>
        implements ConversationListOperationCustomSample.DeleteMessageItemListener {

    /**
     * The empty-state view. It is shown at start when there are no conversations, or when
     * deleteItem later finds the list empty.
     */
    private RelativeLayout relativeLayout_empity;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, JwnMessageChatActivity.class);
        ActivityNavigator.startActivity(activity, intent);
    }
    /**
     * Registers with EventBus before doing anything else, and onDestroy holds the matching
     * unregister. EventBus rejects registering the same subscriber twice, so this must run only
     * once per instance.
     */
    private void initView() {
        //注册EventBus
        EventBus.getDefault().register(this);
        // The header comes from the layout instead of a factory, which is why getHeadFactory
        // returns null. chatHeader must be set here, because initHeader uses it right after.
        chatHeader = (GeneraHeadView)findViewById(R.id.chat_header);
        chatHeader.setStatusBarTintEnabled(true);
        chatHeader.setStatusBarTintColor(R.color.head_status_bg_color);
        relativeLayout_empity = (RelativeLayout)findViewById(R.id.relativeLayout_empity);
    	if(!MessageListManager.hasChatConversation){
    		//如果没有聊天列表
    		relativeLayout_empity.setVisibility(View.VISIBLE);
    	}else{
    		//当前存在聊天列表
    		relativeLayout_empity.setVisibility(View.GONE);

           // While login is still running, only a toast appears. The fragment is added once a
           // FlagHolder event with flag true arrives.
           if(!LoginSampleHelper.getInstance().isLoggedIn()){
                Toast.makeText(this, "聊天正在登录中,请稍候...", Toast.LENGTH_SHORT).show();
            }else{
                addFragmentToChatActivity();
            }
    	}
    }

    /**
     * This also guards against repeated login events: a second true flag finds the fragment
     * already in R.id.contentFrame and returns.
     */
    private void addFragmentToChatActivity() {
        // A recreated page keeps the fragment restored with it.
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) != null) {
            return;
        }
        // Callers reach this only after isLoggedIn returned true or a FlagHolder event carried
        // flag true.
        Fragment fragment = LoginSampleHelper.getInstance().getIMKit().getConversationFragment();
        ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(), fragment,R.id.contentFrame);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_jwn_message_chat;
    }

    private GeneraHeadView chatHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initHeader();
    }

    @Override
    protected HeadFactory<GeneraHeadView> getHeadFactory() {
        return null;
    }

    protected void initHeader() {
        chatHeader.update(new GeneraHeadModel()
                .setBackIcon(true)
                .setTitleTextRaw("聊天")
        );
        chatHeader.setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String tag, View view, HeaderItemInfo item) {
                if(HeaderUtils.isLeftHeaderItem(tag)){
                    finish();
                }
            }
        });
    }
    
    public ConversationListOperationCustomSample.DeleteMessageItemListener getDeleteListener(){
    	return this;
    }

    /**
     * 这个方法用来在删除item时候判断是否列表为空
     * 为空的话要显示 空页面
     */
    @Override
    public void deleteItem() {
        IYWConversationService mIMService = LoginSampleHelper.getInstance().getConversationService();
        if (mIMService == null) {
            return;
        }
        List<YWConversation> mAllConversations = mIMService.getConversationList();
        // Stays false when the list is null, so nothing changes on screen in that case.
        boolean isEmpty = false;
        if(mAllConversations!=null){
            int size = mAllConversations.size();
            for (int i = 0; i < mAllConversations.size(); i++) {
                YWConversation conversation = mAllConversations.get(i);
                String conversationId = conversation.getConversationId();
                // These three system ids are not counted as chats. For example, 3 conversations
                // with 2 system ids gives size 1, so the list is not empty. If all 3 were system
                // ids, size would reach 0 and the empty view would appear.
                if (ConversationListUICustom.CONVERSATION_JWN_SYSTEM.equals(conversationId)
                        || ConversationListUICustom.CONVERSATION_JWN_KEFU.equals(conversationId)
                        || ConversationListUICustom.CONVERSATION_JWN_SYSTEM_RECOM.equals(conversationId)) {
                    size --;
                }
            }
            isEmpty = size <= 0;
        }


        if(isEmpty){
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
            ActivityNavigator.removeFragment(getSupportFragmentManager(), fragment);
            // The visibility change goes through runOnUiThread, so the view is touched on the main
            // thread whatever thread deleteItem runs on.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    relativeLayout_empity.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        //取消EventBus注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 登录状态变化时添加会话列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImLoginStateChangedMsgEvent(FlagHolder event) {
        // Only a true flag adds the fragment. A false flag leaves the screen unchanged.
        if (event.flag) {
            addFragmentToChatActivity();
        }
    }
}
