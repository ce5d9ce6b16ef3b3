/*
 * Keeps at most one app-wide progress dialog in a static field. Both show and close post their
 * work to the given activity's UI thread, so all reads and writes of the field happen there.
 * Showing while a dialog is visible updates its title, message and cancelable flag instead of
 * opening a second one. While resources are marked modified, the back key is consumed.
 */
package com.brivenix.framework.hybrid.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brivenix.framework.hybrid.JwnHybrid;
import com.orhanobut.logger.Logger;

public class GlobalDialog {
    private static final String TAG = "GlobalDialog";
    /**
     * Static, so the dialog can be closed through a different activity than the one that showed
     * it.
     */
    private static ProgressDialog sGlobalDialog;

    public static void closeDialog(final Activity activity) {
        // For a null or finishing activity nothing is posted and the field keeps its old dialog.
        if (null == activity ||
                activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (null != sGlobalDialog && sGlobalDialog.isShowing()) {
                    sGlobalDialog.dismiss();
                }
                // Cleared even when the dialog was not showing, so the next show always builds a
                // new dialog.
                sGlobalDialog = null;
            }
        });
    }

    public static void showDialog(Activity activity, String title, String message) {
        showDialog(activity, title, message, false);
    }

    public static void showDialog(final Activity activity, final String title,
                                  final String message, final boolean isCancelable) {
        if (activity == null) {
            Logger.t(TAG).w("activity is null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Reusing the visible dialog keeps repeated show calls from stacking several
                // dialogs.
                if (null != sGlobalDialog && sGlobalDialog.isShowing()) {
                    Logger.i("已有loading，仅修改内容。", new Object[0]);
                    sGlobalDialog.setCancelable(isCancelable);
                    sGlobalDialog.setTitle(title);
                    sGlobalDialog.setMessage(message);
                } else {
                    sGlobalDialog = null;
                    // A touch outside never dismisses it; only back can cancel it, and only when
                    // isCancelable is true.
                    sGlobalDialog = ProgressDialog.show(activity, title, message);
                    sGlobalDialog.setCanceledOnTouchOutside(false);
                    sGlobalDialog.setCancelable(isCancelable);
                    sGlobalDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Returning true consumes back while resources are modified, so the
                            // dialog stays; otherwise the default handling cancels it if
                            // cancelable.
                            return JwnHybrid.getInstance().isResourceModified() && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
                        }
                    });
                }
            }
        });
    }
}
