/*
 * Account helpers: two format checks for login input, and two sign-out paths that both clear the
 * local user store through Controller before sending the user to another page. logoutAndRedirect
 * picks its target from the role held by UserRole and uses the top activity from AppNavigator's
 * stack. forceRelogin asks LoginService to log out and opens the login page however that call
 * ends.
 */
package com.brivenix.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.brivenix.model.db.Controller;
import com.brivenix.services.LoginService;
import com.brivenix.services.UserRole;
import com.brivenix.ui.activity.login.LoginActivity;
import com.orhanobut.logger.Logger;

import java.util.regex.Pattern;

public class AccountUtils {

    /**
     * True only for exactly eleven digits: "12345678901" passes, while "1234567890" (ten digits)
     * or "+12345678901" fails.
     */
    public static boolean isPhoneNumber(String number) {
        String regex = "^\\d{11}$";
        return Pattern.matches(regex, number);
    }

    /**
     * Accepts 6 to 16 ASCII letters or digits: "abc123" passes, while "abc12" (five characters) or
     * "abc 123" (space) fails.
     */
    public static boolean isValidPassword(String psw) {
        String regex = "^[A-Za-z0-9]{6,16}$";
        return Pattern.matches(regex, psw);
    }

    public static void logoutAndRedirect() {
        Controller.getInstance().getUserDB().clear();
        //账号强制退出,需要重定向
        String role = UserRole.getInstance().getUserType();
        // Landlord and vendor roles go to the login page; any other role, null included, goes to
        // the main page through the intent action below.
        boolean isLandlord = "landlord".equals(role) || "vendor".equals(role);//登陆角色

        Activity currentActivity = AppNavigator.ActivityStack.getInstance().getCurrentActivity();//当前页面

        if (isLandlord) {//landlord 身份退出
            if (currentActivity != null) {
                LoginActivity.start(currentActivity, true);
            } else {
                Logger.e("当前没有合适的activity去打开登录页面");
            }
        } else {//其他身份退出
            if (currentActivity != null) {
                Intent intent = new Intent();
                intent.setAction("start.ui.activity.main.MainActivity");
                currentActivity.startActivity(intent);
            } else {
                Logger.e("当前没有合适的activity去打开登录页面");
            }
        }
    }

    public static void forceRelogin(final Activity activity) {
        Toast.makeText(activity, "登录异常,请重新登录", Toast.LENGTH_SHORT).show();
        Controller.getInstance().getUserDB().clear();
        // Both callbacks open the login page, so the user lands there whether or not the
        // server-side logout succeeds.
        LoginService.getInstance().logout(new LoginService.Callback() {
            @Override
            public void onSuccess() {
                LoginActivity.start(activity, true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LoginActivity.start(activity, true);
            }
        });
    }


}
