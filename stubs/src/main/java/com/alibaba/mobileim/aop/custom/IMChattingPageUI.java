/*
 * Stand-in for the IM SDK (no registry serves it): the app's customisation of the chat screen. The
 * stand-in's chat screen asks it for the title's settings button.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;

public class IMChattingPageUI {

    public IMChattingPageUI(Pointcut pointcut) {
    }

    /** What the settings button of the chat with userId of appKey opens; null: the chat has no such button. */
    public Intent getSettingsIntent(Context context, String userId, String appKey) {
        return null;
    }
}
