/* Stand-in for the IM SDK (no registry serves it): told when a conversation's messages change. */
package com.alibaba.mobileim.conversation;

public interface IYWMessageListener {
    void onItemUpdated();

    void onItemComing();

    void onInputStatus(byte status);
}
