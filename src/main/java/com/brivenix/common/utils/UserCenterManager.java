/*
 * Keeps a single instance that holds login-status listeners and calls each with the login result,
 * in the order they were added. release clears the listeners and drops the instance, so the next
 * getInstance returns a fresh, empty manager.
 */
package com.brivenix.common.utils;

import java.util.ArrayList;
import java.util.List;

public class UserCenterManager {
    public static interface LoginStatusChangeListener {
        public abstract void onLoginStatusChange(boolean isLoginSucceeded);
    }

    private static UserCenterManager instance;

    public static UserCenterManager getInstance() {
        // Creation happens under the class lock, so concurrent first calls get one instance.
        synchronized (UserCenterManager.class) {
            if (instance == null) {
                instance = new UserCenterManager();
            }
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.listeners.clear();
        }
        instance = null;
    }

    private List<LoginStatusChangeListener> listeners = new ArrayList<LoginStatusChangeListener>();

    private UserCenterManager() {}

    public void addListener(LoginStatusChangeListener listener) {
        // Null and already registered listeners are ignored, so a listener is called at most once
        // per notification.
        if (listeners != null && listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginStatusChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void removeAllListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }


    public void notifyLoginStatusChange(boolean isLoginSucceed) {
        for (LoginStatusChangeListener listener : listeners) {
            if (listener != null) {
                listener.onLoginStatusChange(isLoginSucceed);
            }
        }
    }

}
