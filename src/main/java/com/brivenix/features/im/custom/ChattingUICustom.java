/*
 * Customizes the IM chat screen so that its settings button opens ContactSettingActivity with the
 * app key and user id the SDK passes in.
 */
package com.brivenix.features.im.custom;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.brivenix.features.im.activity.ContactSettingActivity;

/**
 * 聊天界面：设置按钮打开聊天设置
 */
public class ChattingUICustom extends IMChattingPageUI {

    public ChattingUICustom(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public Intent getSettingsIntent(Context context, String userId, String appKey) {
        return ContactSettingActivity.getContactSettingActivityIntent(context, appKey, userId);
    }
}
