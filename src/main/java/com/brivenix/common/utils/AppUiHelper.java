/*
 * Groups UI helpers and background reporting. Color and drawable lookups pick the framework call
 * that exists at the running API level. The two confirm-dialog builders show a JwnCommonDialog and
 * then fill it; they differ only in the confirm button's background and text color. The two report
 * methods build a JSON payload and URL-encode it into a query parameter on rootUrl plus
 * "/confucius". They send it as a GET from the thread pool, ignore the response and only print any
 * exception.
 */
package com.brivenix.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.brivenix.R;
import com.brivenix.common.view.JwnCommonDialog;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.model.net.JwnAPI;
import com.brivenix.okhttp.OkHttpUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AppUiHelper {

    public static int getColorCompat(Context context, int color) {
        // Context.getColor exists from API 23; older releases go through Resources.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(color);
        } else {
            return context.getResources().getColor(color);
        }
    }

    public static Drawable getDrawableCompat(Context context, int drawable) {
        // Context.getDrawable exists from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            return context.getDrawable(drawable);
        } else {
            return context.getResources().getDrawable(drawable);
        }
    }

    public static JwnCommonDialog showConfirmDialog(Activity activity, String msg,
            String cancelName, String confirmName, View.OnClickListener cancelListener,
            View.OnClickListener confirmListener, boolean cancelDismiss, int confirmBtnBg) {
        // A null activity yields null, so callers must check before using the returned dialog.
        if (activity == null)
            return null;
        JwnCommonDialog dialog = new JwnCommonDialog(activity);
        dialog.show();
        dialog.setTextViewContent(msg);
        dialog.setDialogCancelable(cancelDismiss);
        // The caller supplies the confirm background resource; the confirm text is always black
        // here.
        dialog.setRightBackground(confirmBtnBg);
        dialog.setRightTextViewColor(getColorCompat(activity, R.color.global_text_color_black));
        dialog.setLeftRightText(cancelName, confirmName);
        // Listeners are set only when non-null, so a null keeps whatever click behavior
        // JwnCommonDialog has by default.
        if (cancelListener != null) {
            dialog.setOnLeftClickListener(cancelListener);
        }
        if (confirmListener != null) {
            dialog.setOnRightClickListener(confirmListener);
        }
        return dialog;
    }

    public static JwnCommonDialog showConfirmDialog(Activity activity, String msg,
            String cancelName, String confirmName, View.OnClickListener cancelListener,
            View.OnClickListener confirmListener, boolean cancelDismiss) {
        if (activity == null)
            return null;
        JwnCommonDialog dialog = new JwnCommonDialog(activity);
        dialog.show();
        dialog.setTextViewContent(msg);
        dialog.setDialogCancelable(cancelDismiss);
        dialog.setLeftRightText(cancelName, confirmName);
        // This variant fixes the confirm button to the shared confirm shape with white text.
        dialog.setRightBackground(R.drawable.jwn_base_dialig_shape_confirm);
        dialog.setRightTextViewColor(getColorCompat(activity, R.color.white));
        if (cancelListener != null) {
            dialog.setOnLeftClickListener(cancelListener);
        }
        if (confirmListener != null) {
            dialog.setOnRightClickListener(confirmListener);
        }
        return dialog;
    }

    /**
     * 上报IM会话信息,附带房源id
     *
     * @param contactId
     */
    public static void reportConversation(final String contactId, final String houseId) {

        // Runs off the caller's thread; the method returns at once and reports no result or
        // failure.
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                StringBuilder url =
                        new StringBuilder(JwnAPI.rootUrl).append("/confucius");
                String oid = contactId;
                // 如果包含这个前缀,剥离出oid,传给后台
                if (!TextUtils.isEmpty(contactId) && contactId.startsWith("i3muqjs5")) {
                    oid = contactId.substring("i3muqjs5".length(), contactId.length());
                }
                JSONObject json = new JSONObject();
                try {
                    // 当前登录用户的IM id
                    json.put("id", LoginSampleHelper.getInstance().getImLoginInfo().getImUserId());
                    // 去掉前缀后的会话id
                    json.put("oid", oid);
                    // 原始会话id
                    json.put("originalId", contactId);
                    // 房源id
                    json.put("house_id", houseId);
                    // The whole JSON is encoded as UTF-8 so it travels as a single query value.
                    String str = URLEncoder.encode(json.toString(), "utf-8");
                    OkHttpUtils.get().url(url.toString() + "?conversation=" + str).build()
                            .execute();

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 用来上报客户端事件
     *
     * @param data
     */
    public static void reportEvent(final String data) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                StringBuilder url =
                        new StringBuilder(JwnAPI.rootUrl).append("/confucius");
                try {
                    // Starts from HybridCommonParams' shared fields and adds the caller's data
                    // under "data".
                    JSONObject json = HybridCommonParams.buildCommonParams();
                    json.put("data", data);
                    String str = URLEncoder.encode(json.toString(), "utf-8");
                    // Same endpoint as reportConversation, but the payload goes in the event
                    // parameter.
                    OkHttpUtils.get().url(url.toString() + "?event=" + str).build().execute();

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

}
