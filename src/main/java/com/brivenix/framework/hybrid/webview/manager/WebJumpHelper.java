/*
 * Static helpers that move a web page forward or back in the app's page stack. Back navigation
 * asks WebManager for a BackAction, closes that many top containers and then steps the new top web
 * view back in its history. cacheReferAndData stores a referrer and data in static fields that the
 * next onBack hands to the page's onBack callback and then clears, so the two must run in that
 * order. forwardModule throttles repeated opens, then opens outer modules at once and checks other
 * modules' resources on a pool thread before forwarding on the activity's UI thread.
 */
package com.brivenix.framework.hybrid.webview.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivenix.framework.basiclibrary.utils.ApplicationUtil;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.framework.hybrid.AppGlobal;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.framework.hybrid.entity.BackAction;
import com.brivenix.framework.hybrid.entity.HeaderInfo;
import com.brivenix.framework.hybrid.entity.IHeader;
import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.brivenix.framework.hybrid.entity.PageJumpInfo;
import com.brivenix.framework.hybrid.manager.GlobalDialog;
import com.brivenix.framework.hybrid.manager.ModulesManager;
import com.brivenix.framework.hybrid.manager.Task;
import com.brivenix.framework.hybrid.manager.TaskManager;
import com.brivenix.framework.hybrid.manager.callback.OnUpdateFinishedListener;
import com.brivenix.framework.hybrid.manager.update.ModuleResourceUpdater;
import com.brivenix.framework.hybrid.manager.update.UpdateFrequencyMgr;
import com.brivenix.framework.hybrid.utils.PreferenceUtils;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.framework.hybrid.webview.IWebView;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJumpHelper {
    private static final String TAG = "WebJumpHelper";
    /**
     * 间隔时间 生产环境 60 * 60 s
     */
    private static final int AN_HOUR_INCLUDE_SECS_TIME_PRD_ENVIRONMENTAL = 1 * 60 * 60;
    /**
     * 间隔时间 非生产环境 60 s
     */
    private static final int AN_HOUR_INCLUDE_SECS_TIME_OTHER_ENVIRONMENTAL = 1 * 60;

    public static final String KEY_OPEN_FROM_HTML = "KEY_OPEN_FROM_HTML";

    /**
     * Referrer and data held between cacheReferAndData and onBack; onBack resets both to empty.
     */
    private static String urlBackStart;
    private static String data = "";

    /**
     * Time in milliseconds and URL of the last module open that passed the throttle in
     * forwardModule; the time starts at 0, so the first open passes the time test.
     */
    protected static long lastModuleUrlTime;// 上一次进入模块

    protected static String lastModuleUrl = null;

    /**
     * 点击后退
     *
     * @param backTo
     */
    public static void back(PageJumpInfo backTo) {
        if (backTo == null) {
            return;
        }
        String mid = backTo.getMid();
        String backtoUrl = backTo.getAbsoluteUrl();
        Logger.t(TAG).i("调用back方法，mid＝" + mid + ", url=" + backtoUrl);
        // Empty mid or url are resolved inside getBackSteps, which returns a BackAction from each
        // of its branches.
        BackAction backAction = WebManager.getInstance().getBackSteps(mid, backtoUrl);
        Logger.t(TAG).i("根据mid和url，计算得到：" + backAction.toString());
        back(backAction);
    }

    /**
     * 点击后退
     *
     * @param backAction 返回操作
     */
    private static void back(BackAction backAction) {
        Logger.t(TAG).i("根据返回操作backAction执行返回");
        List<WebRecord> records = WebManager.getInstance().getRecords();
        if (records == null || records.isEmpty() || backAction == null) {
            return;
        }
        int backSteps = backAction.backSteps;// 实际后退的步数
        int step = backAction.actionCloseWebSteps;// 先关闭的容器（WebPage/Activity）数

        // 先关闭容器（WebPage/Activity）
        WebManager.getInstance().removeTopRecords(step);

        // Containers are closed before the top record is read, so the history move applies to the
        // page that becomes visible; e.g. backSteps 2 calls goBackOrForward(-2), and nothing moves
        // if the history is not that deep.
        if (backSteps > 0) {
            WebRecord webRecord = WebManager.getInstance().getTopRecord();

            if (webRecord != null) {
                IWebView webView = webRecord.getWebPage().getWebView();
                if (webView.canGoBackOrForward(-1 * backSteps)) {
                    webView.goBackOrForward(-1 * backSteps);
                }
            }
        }
    }

    /**
     * A null data argument is stored as "" so onBack always sends a string; data the page gave as
     * JSON goes back as JSON text.
     */
    public static void cacheReferAndData(String referParam, Object dataParam) {
        if (dataParam == null) {
            data = "";
        } else {
            data = dataParam instanceof String ? (String) dataParam : new Gson().toJson(dataParam);
        }
        // An empty referrer is still stored; onBack then skips the callback because it requires a
        // non-empty referrer.
        if (TextUtils.isEmpty(referParam)) {
            Logger.t(TAG).w("传入的referer错误，空字符串或者空指针");
        }
        urlBackStart = referParam;
    }

    /**
     * 返回时执行页面指定的js回调方法
     */
    public static void onBack(IWebPage webPage) {

        IWebView iWebView = webPage.getWebView();
        String onBackCallback = webPage.getWebInfo().getOnBackCallback();
        // The callback fires only with a referrer, a callback name and a web view; the page
        // receives one JSON string such as {"urlBackStart":"...","data":"..."}, where data stays a
        // string even if it holds JSON text.
        if (!TextUtils.isEmpty(urlBackStart) && !TextUtils.isEmpty(onBackCallback)
                && iWebView != null) {
            Logger.t(TAG).d("返回指定页面，并执行回调方法：%s，传递参数：%s", urlBackStart,
                    data);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("urlBackStart", urlBackStart);
                jsonObject.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            iWebView.callJS(onBackCallback, jsonObject.toString());
            //js回调后  清除js回调方法
            webPage.getWebInfo().setOnBackCallback("");
        }
        // Reset even when no callback ran, so a cached referrer applies to one back only.
        urlBackStart = "";
        data = "";
    }

    /**
     * @param forwardTo 要打开的url和模块信息
     */
    public static void forward(IWebPage webPage, PageJumpInfo forwardTo) {
        if (forwardTo == null) {
            return;
        }

        // A new page gets the whole jump info; loading in place reuses the current page and may
        // update its title.
        if (forwardTo.isOpenWithNewPage()) {
            webPage.openNewPage(forwardTo);
        } else {
            webPage.loadUrl(forwardTo.getAbsoluteUrl());
            setHeaderTitle(webPage, forwardTo);
        }
    }

    /**
     * 设置标题
     *
     * @param webPage
     * @param forwardTo
     */
    private static void setHeaderTitle(IWebPage webPage, PageJumpInfo forwardTo) {
        String title = forwardTo.getTitle();
        // The title changes only for pages that implement IHeader and only when the jump supplies
        // a non-empty title.
        if (webPage instanceof IHeader && !TextUtils.isEmpty(title)) {
            webPage.getWebInfo().setTitle(forwardTo.getTitle());
            ((IHeader) webPage).setHeader(HeaderInfo.createHeader(title));
        }
    }

    /**
     * 打开模块页面，必要时先检查模块资源更新
     *
     * @param newModuleUrl 要打开的url和模块信息
     */
    public static void forwardModule(final IWebPage webPage, final PageJumpInfo newModuleUrl,
            final ForwardListener forwardListener) {
        if (webPage == null || newModuleUrl == null) {
            return;
        }
        long timeGap = System.currentTimeMillis() - lastModuleUrlTime;
        String currentUrl = newModuleUrl.getAbsoluteUrl();
        Logger.t(TAG).i("newModuleUrl:" + currentUrl + " \nlastModuleUrl:" + lastModuleUrl +
                "\ntimegap:" + timeGap);
        // 如果两次点击的是同一个URL或者点击的时间很短了，则不再切换
        if ((lastModuleUrl != null && lastModuleUrl.equals(currentUrl)) || (timeGap >= 0
                && timeGap <= 800)) {
            // Reached when the URL repeats the last accepted one at any interval, or comes 0 to
            // 800 ms after it; e.g. last accepted at 10000 ms, now 10500 ms, gap 500, dropped. A
            // negative gap, from a clock set back, passes.
            Logger.t(TAG).e("打开的是重复模块页面或者点击间隔太短，不继续打开页面：" + newModuleUrl.getMid());
            return;
        } else {
            // Only accepted opens update the throttle state, so dropped taps do not extend the 800
            // ms window.
            lastModuleUrlTime = System.currentTimeMillis();
            lastModuleUrl = currentUrl;
        }

        final String moduleName = newModuleUrl.getMid();
        boolean isOuterModule = ModulesManager.getInstance().isOuterModule(moduleName);
        // Outer modules skip the resource check and go straight to forwardURL.
        if (isOuterModule) {
            forwardURL(webPage.getContainerActivity(), webPage, newModuleUrl, forwardListener);
            return;
        }

        // The database lookup and update check run on a pool thread; page changes are posted back
        // to the activity's UI thread by forwardURL and checkUpdater.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                final Activity activity = webPage.getContainerActivity();
                // addTask's result gates the whole check: when it is false nothing is opened for
                // this request, and removeTask still runs afterwards.
                boolean checkResult = TaskManager.getInstance().addTask(Task.DECOMPRESSPREINSTALLED_CHECKMODULEUPGRADE,
                        moduleName);
                if (checkResult) {
                    ModuleInfo module = JwnDBController.getInstance().getModuleDao().getModule(moduleName);
                    // Stores the current time under the app version plus the module name.
                    PreferenceUtils.saveLongVal(ApplicationUtil.getAppVersion(AppGlobal
                            .getInstance().getApplicationContext()) + moduleName,System.currentTimeMillis());

                    // A module missing from the database forces the update check; a known one is
                    // checked only once UpdateFrequencyMgr reports the interval has passed, and
                    // otherwise opens directly.
                    if (module == null) {
                        //module db 数据没有下载到
                        checkUpdater(activity,webPage,newModuleUrl,forwardListener,true);
                    } else {
                        if(UpdateFrequencyMgr.isTimeContrast(moduleName)){//距上一次更新已超过间隔时间
                            checkUpdater(activity,webPage,newModuleUrl,forwardListener,false);
                        }else {
                            forwardURL(activity,webPage,newModuleUrl,forwardListener);
                        }
                    }
                }
                TaskManager.getInstance().removeTask(Task.DECOMPRESSPREINSTALLED_CHECKMODULEUPGRADE,
                        newModuleUrl.getMid());
            }
        });
    }

    /**
     * Runs the module resource update check, forced or not as isForceUpdate says; on completion it
     * closes the global dialog on the UI thread, then either forwards and calls after() or, for
     * any code but UPDATE_FINISHED, shows a toast and stays put.
     */
    private static void checkUpdater(final Activity activity,final IWebPage webPage,
            final PageJumpInfo newModuleUrl,final ForwardListener forwardListener,boolean isForceUpdate){
        new ModuleResourceUpdater(newModuleUrl.getMid()).forceCheck(isForceUpdate)
                .checkModulesUpdate(new OnUpdateFinishedListener() {
                    @Override
                    public void onUpdateDialog() {

                    }

                    @Override
                    public void onUpdateFinished(final int updateCode, String url, Object data) {
                        // A closed or missing activity drops the result entirely, including the
                        // dialog close.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GlobalDialog.closeDialog(activity);
                                if (OnUpdateFinishedListener.UPDATE_FINISHED == updateCode) {
                                    forward(webPage, newModuleUrl);
                                    if (forwardListener != null) {
                                        forwardListener.after();
                                    }
                                } else {
                                    Toast.makeText(activity,
                                            "获取资源失败,请稍后...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
    }
    /**
     * Forwards on the UI thread and then calls after(); with a null or finishing activity neither
     * happens.
     */
    private static void forwardURL(final Activity activity,final IWebPage webPage,
            final PageJumpInfo newModuleUrl,final ForwardListener forwardListener){
        if (activity != null && !(activity == null || activity.isFinishing())) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    forward(webPage, newModuleUrl);
                    if (forwardListener != null) {
                        forwardListener.after();
                    }
                }
            });
        }

    }
}
