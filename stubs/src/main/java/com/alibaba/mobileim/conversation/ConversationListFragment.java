/*
 * Stand-in for the IM SDK's conversation list (no registry serves it): one user's conversations,
 * top first, then the latest, shaped by the bound IMConversationListUI and
 * IMConversationListOperation; a click opens the chat (ChattingActivity). Views are built in code.
 */
package com.alibaba.mobileim.conversation;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.lib.presenter.conversation.CustomViewConversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private static final String USER_ID = "userId";
    private YWIMKit kit;
    private IMConversationListUI ui;
    private IMConversationListOperation operation;
    private final List<YWConversation> conversations = new ArrayList<>();
    private BaseAdapter adapter;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public static ConversationListFragment newInstance(String userId) {
        ConversationListFragment fragment = new ConversationListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(USER_ID, userId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kit = YWAPI.getIMKitInstance(getArguments().getString(USER_ID), null);
        ui = AdviceBinder.get(IMConversationListUI.class);
        operation = AdviceBinder.get(IMConversationListOperation.class);
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (ui.getCustomBackgroundResId() != 0) {
            root.setBackgroundResource(ui.getCustomBackgroundResId());
        }
        if (!ui.needHideTitleView(this)) {
            root.addView(title(context, "消息"));
        }
        View empty = ui.getCustomEmptyViewInConversationUI(context);
        if (empty == null) {
            TextView text = new TextView(context);
            text.setText("暂无会话");
            text.setGravity(Gravity.CENTER);
            empty = text;
        }
        ListView list = new ListView(context);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(list);
        frame.addView(empty);
        list.setEmptyView(empty);
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final YWContactHeadLoadHelper headLoadHelper = new YWContactHeadLoadHelper(this);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public YWConversation getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            /** the custom types, then the default row, then CustomViewConversation */
            @Override
            public int getViewTypeCount() {
                return ui.getCustomItemViewTypeCount() + 2;
            }

            @Override
            public int getItemViewType(int position) {
                int count = ui.getCustomItemViewTypeCount();
                YWConversation conversation = getItem(position);
                if (conversation instanceof CustomViewConversation) {
                    return count + 1;
                }
                int type = ui.getCustomItemViewType(conversation);
                return type >= 0 && type < count ? type : count;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                YWConversation conversation = getItem(position);
                if (conversation instanceof CustomViewConversation) {
                    return ui.getCustomView(parent.getContext(), conversation, convertView, parent);
                }
                return ui.getCustomItemView(ConversationListFragment.this, conversation, convertView,
                        getItemViewType(position), headLoadHelper, parent);
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YWConversation conversation = conversations.get(position);
                if (!operation.onItemClick(ConversationListFragment.this, conversation)) {
                    open(conversation);
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return operation.onConversationItemLongClick(ConversationListFragment.this, conversations.get(position));
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ui.onActivityCreated(savedInstanceState, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        kit.getConversationService().changeListeners.add(refresher);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        ui.onResume(this);
    }

    @Override
    public void onStop() {
        kit.getConversationService().changeListeners.remove(refresher);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (ui != null) {
            ui.onDestroy(this);
        }
        super.onDestroy();
    }

    private void refresh() {
        conversations.clear();
        conversations.addAll(kit.getConversationService().getConversationList());
        adapter.notifyDataSetChanged();
    }

    private void open(YWConversation conversation) {
        YWConversationBody body = conversation.getConversationBody();
        if (body instanceof YWP2PConversationBody) {
            IYWContact contact = ((YWP2PConversationBody) body).getContact();
            startActivity(kit.getChattingActivityIntent(contact.getUserId(), contact.getAppKey()));
        } else if (conversation.getConversationType() == YWConversationType.Tribe) {
            startActivity(kit.getTribeChattingActivityIntent(Long.parseLong(conversation.getConversationId().substring("tribe".length()))));
        }
    }

    static TextView title(Context context, String text) {
        TextView title = new TextView(context);
        int unit = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(unit, unit, unit, unit);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText(text);
        return title;
    }
}
