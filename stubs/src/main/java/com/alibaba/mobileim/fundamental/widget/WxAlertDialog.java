/* Stand-in for the IM SDK (no registry serves it): its alert dialog, a plain AlertDialog. */
package com.alibaba.mobileim.fundamental.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.alibaba.mobileim.conversation.YWConversation;

public class WxAlertDialog {

    public static class Builder extends AlertDialog.Builder {
        /** requestCode, conversation and extra name what the dialog is about; the dialog doesn't need them. */
        public Builder(Activity activity, int requestCode, YWConversation conversation, Object extra) {
            super(activity);
        }
    }
}
