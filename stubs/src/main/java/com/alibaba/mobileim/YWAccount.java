/*
 * Stand-in for the IM SDK (no registry serves it): the logged-in account's connection, whose
 * listeners hear IMServer.disconnect.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.login.IYWConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YWAccount {
    private final String longLoginUserId;
    private final List<IYWConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    YWAccount(String longLoginUserId) {
        this.longLoginUserId = longLoginUserId;
    }

    /** The app key's id prefix + user id. */
    public String getLongLoginUserId() {
        return longLoginUserId;
    }

    public void addConnectionListener(IYWConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(IYWConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    void disconnect(int code, String info) {
        for (IYWConnectionListener listener : connectionListeners) {
            listener.onDisconnect(code, info);
        }
    }
}
