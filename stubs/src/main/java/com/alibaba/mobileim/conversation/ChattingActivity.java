/*
 * Stand-in for the IM SDK's chat screen (no registry serves it): one conversation (P2P, customer
 * service or group) of the logged-in user: its messages (custom ones as their text), a text input
 * that sends, kept as the draft when left, and a P2P chat's settings button if IMChattingPageUI
 * gives one. What arrives while it shows is read. Views are built in code.
 */
package com.alibaba.mobileim.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

import java.util.ArrayList;

public class ChattingActivity extends Activity {
    private static final String USER_ID = "userId";
    private static final String PEER_ID = "peerId";
    private static final String APP_KEY = "appKey";
    private static final String TRIBE_ID = "tribeId";
    private String userId;
    private YWConversation conversation;
    private boolean draftEnabled;
    private ListView list;
    private EditText input;
    private ArrayAdapter<String> adapter;
    private final IYWMessageListener messageListener = new IYWMessageListener() {
        @Override
        public void onItemUpdated() {
            refresh();
        }

        @Override
        public void onItemComing() {
            refresh();
        }

        @Override
        public void onInputStatus(byte status) {
        }
    };

    /** userId's chat with peerId of appKey, or with group tribeId when it isn't 0 */
    public static Intent intent(Context context, String userId, String peerId, String appKey, long tribeId) {
        return new Intent(context, ChattingActivity.class).putExtra(USER_ID, userId).putExtra(PEER_ID, peerId)
                .putExtra(APP_KEY, appKey).putExtra(TRIBE_ID, tribeId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        userId = intent.getStringExtra(USER_ID);
        YWIMKit kit = YWAPI.getIMKitInstance(userId, null);
        long tribeId = intent.getLongExtra(TRIBE_ID, 0);
        conversation = tribeId != 0 ? kit.getConversationService().getTribeConversation(tribeId)
                : kit.getConversationService().createConversationIfNotExist(
                kit.getContactService().getContactProfileInfo(intent.getStringExtra(PEER_ID), intent.getStringExtra(APP_KEY)));
        draftEnabled = AdviceBinder.get(YWSDKGlobalConfig.class).enableConversationDraft();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(ConversationListFragment.title(this, conversation.getConversationName()));
        final Intent settings = tribeId != 0 ? null : AdviceBinder.get(IMChattingPageUI.class)
                .getSettingsIntent(this, intent.getStringExtra(PEER_ID), intent.getStringExtra(APP_KEY));
        if (settings != null) {
            Button button = new Button(this);
            button.setText("设置");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(settings);
                }
            });
            root.addView(button);
        }
        list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        input = new EditText(this);
        if (draftEnabled) {
            input.setText(conversation.draft);
        }
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    conversation.addMessage(new YWMessage(userId, YWMessage.TEXT, text));
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        conversation.service.opened = conversation;
        conversation.service.markReaded(conversation);
        conversation.getMessageLoader().addMessageListener(messageListener);
        refresh();
    }

    @Override
    protected void onPause() {
        conversation.service.opened = null;
        conversation.getMessageLoader().removeMessageListener(messageListener);
        String text = input.getText().toString();
        if (draftEnabled && !text.equals(conversation.draft == null ? "" : conversation.draft)) {
            conversation.createDraft(text, System.currentTimeMillis());
        }
        super.onPause();
    }

    private void refresh() {
        adapter.clear();
        for (YWMessage message : conversation.messages) {
            adapter.add((userId.equals(message.authorId) ? "我" : message.authorId) + ": " + message.getContent());
        }
        list.setSelection(adapter.getCount() - 1);
    }
}
