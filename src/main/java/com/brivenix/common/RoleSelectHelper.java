/*
 * Shows the role picker and applies the user's choice. Choosing landlord or vendor stores the
 * role, then posts ToggleState(true, -1) if the user is logged in or opens login if not. Choosing
 * tenant stores the role and posts the event without checking login. Picking the role already held
 * only dismisses the dialog and posts nothing. Cancelling posts BoolHolder(false).
 */
package com.brivenix.common;

import android.app.Activity;

import com.brivenix.event.BoolHolder;
import com.brivenix.event.ToggleState;
import com.brivenix.common.view.RoleSelectDialog;
import com.brivenix.services.LoginService;
import com.brivenix.services.UserRole;
import com.brivenix.ui.activity.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 角色选择助手
 */

public class RoleSelectHelper {
    public static void showRoleSelect(final Activity activity, boolean cancelable) {
        RoleSelectDialog roleSelectDialog = new RoleSelectDialog(activity, cancelable);
        roleSelectDialog.setOnRoleSelectedListener(new RoleSelectDialog.OnRoleSelectedListener() {
            @Override
            public void onLandlordSelected(RoleSelectDialog roleSelectDialog) {
                roleSelectDialog.dismiss();
                // The role is stored before the login check, so the new role stays set even if the
                // user never finishes logging in.
                if (!UserRole.getInstance().isLandlord()) {
                    UserRole.getInstance().setLandlord();

                    if (LoginService.getInstance().isLoggedIn()) {
                        EventBus.getDefault().post(new ToggleState(true,-1));
                    } else {
                        LoginActivity.start(activity,true);
                    }
                }
            }

            @Override
            public void onRenterSelected(RoleSelectDialog roleSelectDialog) {
                roleSelectDialog.dismiss();
                // Unlike landlord and vendor, this role does not check whether the user is logged
                // in.
                if (!UserRole.getInstance().isTenant()) {
                    UserRole.getInstance().setTenant();
                    EventBus.getDefault().post(new ToggleState(true,-1));
                }
            }

            @Override
            public void onJwnVendorSelected(RoleSelectDialog roleSelectDialog) {
                roleSelectDialog.dismiss();
                if (!UserRole.getInstance().isVendor()){
                    UserRole.getInstance().setVendor();
                    if (LoginService.getInstance().isLoggedIn()) {
                        EventBus.getDefault().post(new ToggleState(true,-1));
                    } else {
                        LoginActivity.start(activity,true);
                    }
                }
            }

            @Override
            public void onCancel(RoleSelectDialog dialog) {
                dialog.dismiss();
                EventBus.getDefault().post(new BoolHolder(false));
            }
        });
        roleSelectDialog.show();
    }
}
