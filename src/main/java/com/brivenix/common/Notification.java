/*
 * Static UI helpers for toasts, simple alert dialogs and a notification for incoming chat
 * messages. Toasts are posted to the main thread, so they can be requested from any thread. The
 * toast helpers take the caller's context, except showImageToast, which uses the shared
 * appContext.
 */
package com.brivenix.common;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.mobileim.conversation.YWMessage;
import com.brivenix.R;

public class Notification {
    /**
     * Read only by showImageToast, which needs it assigned before the call.
     */
    static Context appContext;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread no matter which thread
     * calls in.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToastMessage(final Context context,
                                        final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Here message is a string resource id, not text.
     */
    public static void showToastRes(final Context context, final int message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public static void showImageToast(final byte[] data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(appContext, "图片",
                        Toast.LENGTH_SHORT);
                ImageView iv = new ImageView(appContext);
                // Decodes the whole array, so data must be non-null. Bytes that cannot be decoded
                // give a null bitmap and an empty image.
                iv.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                toast.setView(iv);
                toast.show();
            }
        });
    }

    public static void showMessageDialog(final Context context, final String msg) {
        // Builds and shows the dialog directly rather than posting to mainHandler, so it must be
        // called on the UI thread.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("对话框")
                .setMessage(msg)
                .setNeutralButton("看完了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        if(!dialog.isShowing()){
            dialog.show();
        }
    }


    public static void showChoiceDialog(final Context context, final String[] items) {
        DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        };
       // Passing -1 leaves no item preselected.
       new AlertDialog.Builder(context).setTitle("对话框")
                .setSingleChoiceItems(items,-1,listener)
                .create();
    }


    interface NotificationType {
        long P2PMessage = 1;
        long TribeMessage = 2;
    }

    // 显示消息提醒
    public static void showNotification(Context context, YWMessage yWMessage1, YWMessage yWMessage2) {
        NotificationManager notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sets the icon, the ticker text and the current time. The assignment below replaces all
        // flags with FLAG_AUTO_CANCEL, so tapping the notification clears it.
        android.app.Notification notification=new  android.app.Notification(R.drawable.icon_jwn_new, "新消息", System.currentTimeMillis());

        // 自动清除
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
    }
}
