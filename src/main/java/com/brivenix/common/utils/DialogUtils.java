/*
 * Builds plain dialogs in the app's dialog style and manages one shared, indeterminate,
 * non-cancelable loading dialog held in a static field. showLoading and dismissLoading work
 * through that field. createPositionedDialog builds on createDialog, then sets gravity and full
 * screen width.
 */
package com.brivenix.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.brivenix.R;
import com.orhanobut.logger.Logger;

/**
 * 描述：dialog工具<br />
 */
public class DialogUtils {
  private final static String TAG = DialogUtils.class.getSimpleName();

  private static ProgressDialog progressDialog = null;

  public static void showLoading(Context context) {
    Logger.t(TAG).i("globalDialog-1");
    try {
      // Creates the dialog when none is held; if the held one is no longer showing, a new one is
      // shown and replaces the reference.
      if (progressDialog == null) {
        progressDialog = ProgressDialog.show(context, "", "加载中", true, false);
      }
      if (progressDialog != null) {
        if (!progressDialog.isShowing()) {
          progressDialog =  ProgressDialog.show(context, "", "加载中", true, false);
        }
      }
    } catch (Exception e) {
      // Any failure while showing clears the shared reference, so the next call starts over.
      dismissLoading();
    }
  }

  public static Dialog createDialog(Context context, int viewId) {
    Dialog dialog = new Dialog(context, R.style.dialogOptions);
    // Neither back nor an outside tap closes it; the overload below lets the caller choose for
    // back.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.setContentView(viewId);
    return dialog;
  }

  public static Dialog createDialog(Context context, int viewId, boolean cancelable) {
    Dialog dialog = new Dialog(context, R.style.dialogOptions);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(cancelable);
    dialog.setContentView(viewId);
    return dialog;
  }

  public static Dialog createPositionedDialog(int viewId, Activity activity, String position) {
    Dialog dialog = DialogUtils.createDialog(activity, viewId);
    Window win = dialog.getWindow();
    WindowManager.LayoutParams lp = win.getAttributes();
    // An unknown or null position keeps the style's default gravity.
    if ("bottom".equals(position)) {
      win.setGravity(Gravity.LEFT | Gravity.BOTTOM);
    } else if ("center".equals(position)) {
      win.setGravity(Gravity.CENTER);
    } else if ("top".equals(position)) {
      win.setGravity(Gravity.LEFT | Gravity.TOP);
    }
    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // The width spans the full display width in pixels; the height follows the content.
    lp.width = dm.widthPixels;
    win.setAttributes(lp);
    return dialog;
  }

  public static void dismissLoading() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

}
