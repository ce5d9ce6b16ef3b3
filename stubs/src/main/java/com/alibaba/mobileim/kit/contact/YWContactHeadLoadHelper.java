/*
 * Stand-in for the IM SDK (no registry serves it): puts heads into the conversation list's rows:
 * the bound IMConversationListOperation's head path (loaded by Picasso) or its default head, else
 * the default drawables aliwx_head_default / aliwx_tribe_head_default of the app.
 */
package com.alibaba.mobileim.kit.contact;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.squareup.picasso.Picasso;

public class YWContactHeadLoadHelper {
    private final Fragment fragment;

    public YWContactHeadLoadHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setDefaultHeadView(ImageView view) {
        view.setImageResource(drawable(view.getContext(), "aliwx_head_default"));
    }

    public void setTribeDefaultHeadView(ImageView view) {
        view.setImageResource(drawable(view.getContext(), "aliwx_tribe_head_default"));
    }

    public void setHeadView(ImageView view, YWConversation conversation) {
        IMConversationListOperation operation = AdviceBinder.get(IMConversationListOperation.class);
        boolean tribe = conversation.getConversationType() == YWConversationType.Tribe;
        int head = operation.getConversationDefaultHead(fragment, conversation);
        if (head == 0 && tribe) {
            head = AdviceBinder.get(IMConversationListUI.class).getTribeConversationHead(fragment, conversation);
        }
        if (head == 0) {
            head = drawable(view.getContext(), tribe ? "aliwx_tribe_head_default" : "aliwx_head_default");
        }
        String path = operation.getConversationHeadPath(fragment, conversation);
        if (path == null && conversation.getConversationBody() instanceof YWP2PConversationBody) {
            path = ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getAvatarPath();
        }
        if (TextUtils.isEmpty(path)) {
            view.setImageResource(head);
        } else {
            Picasso.with(view.getContext()).load(path).placeholder(head).error(head).into(view);
        }
    }

    private static int drawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : android.R.drawable.sym_def_app_icon;
    }
}
