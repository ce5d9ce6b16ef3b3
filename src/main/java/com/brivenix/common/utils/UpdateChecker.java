/*
 * Checks the server for a newer app version and shows upgrade dialogs. checkUpdate runs on the
 * ThreadPoolManager pool and fetches the address from buildUpdateUrl. It parses the reply with
 * parseUpdateEntity and compares integer versions to choose between showUpdateDialog and a toast.
 * handleForceUpdate takes a JSON string and shows a dialog whose button opens the given URL and
 * exits the app. Both dialogs share the static dialog field, which blocks a second dialog until
 * dismissDialog or a cancel clears it.
 */
package com.brivenix.common.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brivenix.app.BriveNix;
import com.brivenix.common.view.JwnCommonDialog;
import com.brivenix.framework.basiclibrary.utils.ApplicationUtil;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.framework.hybrid.entity.AppUpdateEntity;
import com.brivenix.framework.hybrid.utils.UrlUtils;
import com.brivenix.model.net.JwnAPI;
import com.brivenix.okhttp.OkHttpUtils;
import com.brivenix.okhttp.callback.JsonCallback;
import com.brivenix.services.LoginService;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
    /**
     * Holds the dialog on screen, or null. Each show method checks it before creating a dialog;
     * dismissDialog and the cancel listener reset it.
     */
    private static JwnCommonDialog dialog;

    private static void showForceUpdateDialog(final String url) {
        // Uses the activity on top of AppNavigator's stack, so nothing is shown when the stack has
        // none.
        final Activity activity = AppNavigator.ActivityStack.getInstance().getCurrentActivity();
        if (activity != null && dialog == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty cancel text and a null listener are passed, so the only action
                    // offered is upgrading. Upgrading opens the browser and then calls
                    // BriveNix.exitApp.
                    dialog = AppUiHelper.showConfirmDialog(activity, "您需要升级才能使用", "", "立即升级", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                            // handleForceUpdate passes optString's result, which is an empty
                            // string when "url" is absent. In that case a toast is shown instead
                            // of a browser.
                            if (TextUtils.isEmpty(url)) {
                                Toast.makeText(activity, "服务器内部错误", Toast.LENGTH_LONG).show();
                            } else {
                                if(activity != null) {
                                    openBrowser(activity, url);
                                    BriveNix.exitApp();
                                }
                            }
                        }
                    }, false).setTextSize(20F);
                }
            });
        }
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it.
     */
    private static void openBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    private static void showUpdateDialog(final AppUpdateEntity entity, final Activity activity) {

        // Skips when a dialog is already up, so repeated checks don't stack dialogs.
        if (dialog == null) {
            //update dialog
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog = AppUiHelper.showConfirmDialog(activity, entity.getDescribe(), "取消", "立即升级", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                            openBrowser(activity, entity.getUpdateUrl());
                        }
                    }, true);
                    // A back-key or outside-touch cancel does not go through dismissDialog, so
                    // this listener clears the field; otherwise no later dialog could be shown.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            UpdateChecker.dialog = null;
                        }
                    });
                }
            });


        }
    }

    public static void checkUpdate(final Activity activity, final boolean isFetchVersion) {
        // The request is started from a pool thread, not the caller's. isFetchVersion only decides
        // whether an up-to-date result is announced with a toast.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    OkHttpUtils.get().url(buildUpdateUrl()).build().execute(new JsonCallback() {
                        @Override
                        public void onResponse(Call call, Object object, int id) {
                            handleResponse(call, (JSONObject) object, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        // Worked case: a local version normalized to 120 against a server version
                        // of 121 gives 120 < 121 and shows the update dialog. 121 against 121
                        // shows the toast only when isFetchVersion is true.
                        public void handleResponse(Call call, JSONObject object, int id) {
                            AppUpdateEntity entity = parseUpdateEntity(object);


                            boolean numberFormatException = false;
                            String serverVersion = UrlUtils.getAppVersionName(entity.getLastVersion());
                            int appVersionServer = 0;
                            int appVersionLocal = 0;

                            // Local is parsed first. If it fails, both values stay 0; if only the
                            // server value fails, server stays 0. With a local value of 0 or more,
                            // no dialog appears then, and the flag suppresses the toast.
                            try {
                                String versionName = ApplicationUtil.getAppVersionName(BriveNix.getInstance());
                                versionName = UrlUtils.getAppVersionName(versionName);
                                appVersionLocal = Integer.valueOf(versionName);
                                appVersionServer = Integer.valueOf(serverVersion);

                            } catch (NumberFormatException e) {
                                numberFormatException = true;
                            }


                            if (appVersionLocal < appVersionServer) {//升级
                                showUpdateDialog(entity,activity);
                            } else {//是否吐司提示已经是最新版本
                                if (!numberFormatException && isFetchVersion) {
                                    Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_LONG).show();
                                }
                            }


                        }
                    });
                }
            }
        });

    }

    /**
     * Appends uid, deviceId, the integer app version and resVersion as query parameters to the
     * update endpoint.
     */
    private static String buildUpdateUrl() {
        String url = JwnAPI.getUpdateUrl();
        StringBuilder builder = new StringBuilder(url);
        String uid = LoginService.getInstance().getCurrentUser().getUid();
        String deviceId = HybridCommonParams.getDeviceId();
        String appVersion = ApplicationUtil.getAppVersionName(BriveNix.getInstance());
        appVersion = UrlUtils.getAppVersionName(appVersion);
        int appVersionInt = 0;
        try {
            // If the normalized version string is not an integer, appVersion=0 is sent.
            appVersionInt = Integer.valueOf(appVersion);

        } catch (NumberFormatException e) {
        }
        String resVersion = HybridCommonParams.getJwnVersion();
        builder.append("?uid=" + uid + "&deviceId=" + deviceId + "&appVersion=" + appVersionInt + "&resVersion=" + resVersion);

        return builder.toString();
    }

    /**
     * Reads the fields under "data", where optString yields "" for missing keys. A missing "data"
     * object leaves the entity as freshly constructed.
     */
    private static AppUpdateEntity parseUpdateEntity(JSONObject jsonObject) {
        AppUpdateEntity entity = new AppUpdateEntity();
        try {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            entity.setDescribe(dataObject.optString("describe"));
            entity.setUpdateUrl(dataObject.optString("updateUrl"));
            entity.setMd5(dataObject.optString("md5"));
            entity.setLastVersion(dataObject.optString("lastVersion"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;

    }

    /**
     * Does nothing when no dialog is showing. Every dialog button calls this before acting.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Expects a JSON string with a "data" object holding "url". Malformed input only prints a
     * stack trace, and no dialog appears.
     */
    public static void handleForceUpdate(String data) {

        try {
            JSONObject jsonObject = new JSONObject(data);
            // getJSONObject throws JSONException when "data" is missing, which this catch handles.
            JSONObject dataObject = jsonObject.getJSONObject("data");
            String url = dataObject.optString("url");
            showForceUpdateDialog(url);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
