/*
 * Stand-in for the IM SDK's task dispatcher (no registry serves it). The app begins only task 5,
 * after deleting a conversation, which the local store has already done: nothing more to do.
 */
package com.alibaba.mobileim.utility;

public class TaskReceiverMgr {
    private static final TaskReceiverMgr INSTANCE = new TaskReceiverMgr();

    public static TaskReceiverMgr getInstance() {
        return INSTANCE;
    }

    public void beginTask(int type, String conversationId, Object data) {
    }
}
