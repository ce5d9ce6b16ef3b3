/* Stand-in for the IM SDK (no registry serves it): told when the IM connection changes. */
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {
    void onReConnected();

    void onReConnecting();

    /** code -3: the account was logged in on another device (see IMServer.disconnect). */
    void onDisconnect(int code, String info);
}
