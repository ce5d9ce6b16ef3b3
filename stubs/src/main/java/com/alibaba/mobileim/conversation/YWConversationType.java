/* Stand-in for the IM SDK (no registry serves it): the kinds of conversation. */
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    /** one to one, within the app */
    P2P,
    /** one to one with a customer-service account (EServiceContact) */
    SHOP,
    /** a group */
    Tribe,
    /** made by the app itself, with no messages (YWCustomConversationUpdateModel) */
    Custom
}
