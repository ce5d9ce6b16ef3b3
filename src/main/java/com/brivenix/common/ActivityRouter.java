/*
 * Maps route names to activity classes, each with a login-required flag. The private constructor
 * fills both maps once, the first time getInstance runs. Callers look up a class by name and check
 * isLoginRequired before starting it. Both maps are static, so every lookup shares the same
 * tables.
 */
package com.brivenix.common;

import android.app.Activity;

import com.brivenix.features.im.activity.JwnMessageChatActivity;
import com.brivenix.features.im.activity.MsgActivity;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.MySettingActivity;
import com.brivenix.ui.activity.login.LoginActivity;
import com.brivenix.ui.activity.login.RegisterActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityRouter {

    private static ActivityRouter instance;
    /**
     * ConcurrentHashMap rejects null keys, so looking up a null route name throws
     * NullPointerException.
     */
    private static Map<String, Class<? extends Activity>> activityMap = new ConcurrentHashMap<>();
    private static Map<String, Boolean> loginRequiredMap = new HashMap<>();

    public static final String LOGIN = "login";
    public static final String REGISTER = "register";
    public static final String AREA = "area";
    public static final String MY_SETTING = "mySetting";
    public static final String FEEDBACK="feedback";

    //IM
    public static final String IM_CHAT_MESSAGE = "imChatMessage";
    public static final String IM_MSG_CENTER = "imMsgCenter"; //消息中心

    private ActivityRouter() {
        register(LOGIN, LoginActivity.class, false);
        register(REGISTER, RegisterActivity.class, false);
        register(AREA, AreaActivity.class, false);
        register(MY_SETTING, MySettingActivity.class, false);

        //IM
        register(IM_CHAT_MESSAGE, JwnMessageChatActivity.class, true);
        register(IM_MSG_CENTER, MsgActivity.class, true);

    }

    private void register(String name, Class<? extends Activity> activityClass, Boolean isLoginRequired) {
        activityMap.put(name, activityClass);
        loginRequiredMap.put(name, isLoginRequired);
    }

    public static synchronized ActivityRouter getInstance() {
        if (instance == null) {
            instance = new ActivityRouter();
        }
        return instance;
    }

    public Class<? extends Activity> getActivityClass(String routerName) {
        return activityMap.get(routerName);
    }

    public boolean isLoginRequired(String routerName) {
        Boolean isLoginRequired = loginRequiredMap.get(routerName);
        // A name with no entry here counts as not requiring login. This covers unknown names and
        // routes added through registerActivity.
        return isLoginRequired != null ? isLoginRequired : false;
    }

    /**
     * Adds or replaces only the class mapping and leaves the login flag unset, so isLoginRequired
     * reports false for a newly added name.
     */
    public void registerActivity(String routerPath, Class<? extends Activity> activityClass) {
        activityMap.put(routerPath, activityClass);
    }


}
