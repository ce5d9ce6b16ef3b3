/* Stand-in for the IM SDK (no registry serves it): what a conversation is with (a group has no more). */
package com.alibaba.mobileim.conversation;

public class YWConversationBody {
    YWConversationBody() {
    }
}
