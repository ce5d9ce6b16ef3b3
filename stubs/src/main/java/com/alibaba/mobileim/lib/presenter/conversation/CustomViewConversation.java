/*
 * Stand-in for the IM SDK (no registry serves it): a custom conversation that the conversation
 * list draws with IMConversationListUI.getCustomView.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;

public class CustomViewConversation extends YWConversation {
    public CustomViewConversation(IYWConversationService service, String conversationId, YWCustomConversationBody body) {
        super(service, conversationId, YWConversationType.Custom, body);
    }
}
