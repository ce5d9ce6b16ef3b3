/*
 * Drives one hybrid web page. start attaches JS plugins to the view's WebView and loads the page's
 * initial URL, resolved against its module id, or closes the view when there is none. onResume,
 * onStop and destroy refresh the page through JavaScript event hooks, update WebClickGuard and
 * detach from the hybrid framework. Header clicks, back presses and searches are routed by item id
 * to the JavaScript callback the page registered; a left item with no callback navigates back
 * instead. Activity results go to processors keyed by module id plus request code, and a tampered
 * resource leads to a forced update that either returns home or exits the app.
 */
package com.brivenix.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brivenix.app.BriveNix;
import com.brivenix.common.utils.WebClickGuard;
import com.brivenix.common.utils.AppNavigator.ActivityStack;
import com.brivenix.common.view.head.SearchHeadView;
import com.brivenix.framework.hybrid.JwnHybrid;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderInfo;
import com.brivenix.framework.hybrid.entity.HeaderItemInfo;
import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.brivenix.framework.hybrid.entity.PageJumpInfo;
import com.brivenix.framework.hybrid.entity.WebPageInfo;
import com.brivenix.framework.hybrid.listener.ModulesScanListener;
import com.brivenix.framework.hybrid.manager.GlobalDialog;
import com.brivenix.framework.hybrid.manager.callback.OnUpdateFinishedListener;
import com.brivenix.framework.hybrid.manager.update.ModuleResourceUpdater;
import com.brivenix.framework.hybrid.plugin.manager.ModuleJsInterfaceManager;
import com.brivenix.framework.hybrid.utils.HeaderUtils;
import com.brivenix.framework.hybrid.utils.IActResultHandler;
import com.brivenix.framework.hybrid.utils.UrlUtils;
import com.brivenix.framework.hybrid.webview.manager.WebJumpHelper;
import com.brivenix.model.entity.WebPageStateInfo;
import com.brivenix.presenter.contract.web.WebContract;
import com.brivenix.services.JwnIntentService;
import com.brivenix.ui.activity.main.MainActivity;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class WebPresenter implements SearchHeadView.OnEditorSearchActionListener, ModulesScanListener, WebContract.Presenter {

    private static final String TAG = "WebPresenter";

    private WebContract.View view;
    private HeadVVMContract.View headView;

    /**
     * Holds the first-open and login-changed flags that onResume and refreshPage read.
     */
    private WebPageStateInfo pageState = new WebPageStateInfo();
    /**
     * The constructor always overwrites this, substituting WebPageInfo.EMPTY for null, so later
     * methods read pageInfo without null checks.
     */
    protected WebPageInfo pageInfo = WebPageInfo.create();

    /**
     * One processor per key from buildResultKey; registering again under the same key replaces the
     * earlier processor.
     */
    private Map<String, IActResultHandler.ActivityResultProcessor> processors = new HashMap<>();


    public WebPresenter(WebContract.View view, WebPageInfo pageInfo, HeadVVMContract.View headView) {
        this.view = view;
        // Links both ways: the view gets this presenter before the rest of construction runs.
        this.view.setPresenter(this);
        this.headView = headView;
        // Lets onModuleScanException reach this page; destroy removes the registration.
        JwnHybrid.getInstance().setModulesScanListener(this);
        this.pageInfo = pageInfo == null ? WebPageInfo.EMPTY : pageInfo;
    }

    @Override
    public void start() {
        Logger.t(TAG).i("开始加载当前WebView的页面");
        loadInitialUrl();
    }

    private void loadInitialUrl() {
        // The plugins are attached before loadUrl so they exist when the page's scripts first run.
        ModuleJsInterfaceManager.addJsPlugin(view.getPluginFactory(), view.getWebView());
        String url = pageInfo.getInitUrl();
        if (TextUtils.isEmpty(url)) {
            Logger.t(TAG).e("url is empty, 请检查");
            view.close();
        } else {
            // The module id goes to UrlUtils.computePath together with the URL, so the same URL
            // text can resolve differently per module.
            url = UrlUtils.computePath(pageInfo.getMid(), url);
            Logger.t(TAG).i("url to load :" + url);
            view.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        refreshIfNotFirstOpen();
        WebClickGuard.setLastUrl(pageInfo.getUrlForJump());
        pageState.setActivityNotFirstOpen(true);
        WebJumpHelper.onBack(view);
    }

    private void refreshIfNotFirstOpen() {
        if (pageState.isActivityNotFirstOpen()) {
            refreshPage();
        }
        // The login-changed flag is cleared on every resume, whether or not a refresh ran.
        pageState.setLoginStateChangedBeforeRefresh(false);
    }

    protected void refreshPage() {
        if (view == null) {
            Logger.t(TAG).w("WebView已销毁，无法刷新");
        } else {
            // A login change since the last refresh fires the page's onRefresh hook; otherwise the
            // page only gets pageDidAppear.
            if (pageState.isLoginStateChangedBeforeRefresh()) {
                view.loadUrl("javascript:$$.EventListener.onRefresh()");
            } else {
                view.loadUrl("javascript:$$.EventListener.pageDidAppear()");
            }
        }
    }

    @Override
    public void destroy() {
        JwnHybrid.getInstance().removeModulesScanListener(this);
        // Runs before the view is cleared because it needs the container activity.
        JwnIntentService.stopTimingWebContent(view.getContainerActivity(), "", "");
        view = null;
    }

    @Override
    public void forceUpdateResource(final Activity act) {
        new ModuleResourceUpdater(pageInfo.getMid())
                .forceCheck(true)
                .checkModulesUpdate(new OnUpdateFinishedListener() {
                    @Override
                    public void onUpdateFinished(int state, String msg, Object obj) {
                        // The progress dialog is closed before either outcome so it never outlives
                        // the update.
                        GlobalDialog.closeDialog(act);
                        // A finished update returns home; any other result exits the whole app.
                        if (state == OnUpdateFinishedListener.UPDATE_FINISHED) {
                            goHome();
                        } else {
                            BriveNix.exitApp();
                        }
                    }

                    @Override
                    public void onUpdateDialog() {
                        // do nothing
                    }
                });
    }

    /**
     * When the host is MainActivity the activity stack is unwound to main; any other host asks the
     * view to go home. A null host, or a page already destroyed, does nothing.
     */
    private void goHome() {
        // view is null once destroy has run, so a late update result does nothing.
        Activity host = view == null ? null : view.getContainerActivity();
        if (host != null) {
            if (host instanceof MainActivity) {
                ActivityStack.getInstance().backToMain();
            } else {
                view.backHome();
            }
        }
    }

    @Override
    public void onStop() {
        WebClickGuard.reset();
    }

    @Override
    public void onModuleScanException(int status, String msg, ModuleInfo moduleInfo, String resourcePath) {
        Logger.t(TAG).i("发现文件－－》" + resourcePath + "－－》被篡改");
        // The modified flag is set in the framework even when this page is already destroyed; only
        // the dialog needs a live view.
        JwnHybrid.getInstance().setResourceModified(true);
        if (view != null) {
            view.showForceUpdateDialog();
        }
    }

    /**
     * The header that replaced the first one when the page set another header style.
     */
    public void setHeadView(HeadVVMContract.View headView) {
        this.headView = headView;
    }

    @Override
    public WebPageInfo getWebPageInfo() {
        return pageInfo;
    }

    @Override
    public void onBackPressed() {
        // Back is handled like a click on the header item "left_1": its callback runs if set, and
        // missing header info or item falls through to back navigation; headView must be set.
        HeaderInfo headerInfo = headView.getModel().getHeaderInfo();
        onLeftHeaderItemClick(headerInfo == null ? null : headerInfo.getHeaderItemById("left_1"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The key is the module id followed by the request code as text, for example mid "m1" and
        // code 100 give "m1100".
        String key = buildResultKey(requestCode);
        IActResultHandler.ActivityResultProcessor processor = processors.get(key);
        if (processor != null) {
            processor.processResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void registerActivityResultProcessor(int requestCode,
                                                IActResultHandler.ActivityResultProcessor processor) {
        // A null processor is ignored and leaves any existing entry in place.
        if (processor != null) {
            processors.put(buildResultKey(requestCode), processor);
        }
    }

    @Override
    public void unRegisterActivityResultProcessor(int requestCode) {
        String key = buildResultKey(requestCode);
        // Removing a key that was never registered does nothing.
        if (processors != null && processors.containsKey(key)) {
            processors.remove(key);
        }
    }

    private String buildResultKey(int requestCode) {
        return pageInfo.getMid() + requestCode;
    }

    @Override
    public void onHeaderItemClick(String id, View view, HeaderItemInfo itemInfo) {
        // An empty id is only logged; an id that is not left, center or right is ignored.
        if (TextUtils.isEmpty(id)) {
            Logger.t(TAG).w("这是点的哪里？" + id);
        } else {
            if (HeaderUtils.isLeftHeaderItem(id)) {
                onLeftHeaderItemClick(itemInfo);
            } else if (HeaderUtils.isCenterHeaderItem(id)) {
                onCenterHeaderItemClick(view, itemInfo);
            } else if (HeaderUtils.isRightHeaderItem(id)) {
                onRightHeaderItemClick(itemInfo);
            }
        }
    }

    private void onCenterHeaderItemClick(View view, HeaderItemInfo itemInfo) {
        String callback = itemInfo == null ? "" : itemInfo.getCallback();
        if (TextUtils.isEmpty(callback)) {
            Logger.t(TAG).i("没有设置标题中间点击的callback，请h5检查：" + callback);
        } else {
            // The parameter view is the clicked header view and shadows the field; this.view is
            // the page, which gets "onClick" as the argument only for a search header.
            if (view != null && view instanceof SearchHeadView) {
                this.view.callJs(callback, "onClick");
            } else {
                this.view.callJs(callback, "");
            }
        }
    }

    /**
     * Without a callback this navigates back with a PageJumpInfo carrying the page's module id;
     * with one, the page's JavaScript decides.
     */
    public void onLeftHeaderItemClick(HeaderItemInfo itemInfo) {
        String callback = itemInfo == null ? "" : itemInfo.getCallback();
        if (TextUtils.isEmpty(callback)) {
            PageJumpInfo pageJumpInfo = new PageJumpInfo();
            pageJumpInfo.setMid(pageInfo.getMid());
            WebJumpHelper.back(pageJumpInfo);
        } else {
            view.callJs(callback, "");
        }
    }

    public void onRightHeaderItemClick(HeaderItemInfo itemInfo) {
        String callback = itemInfo == null ? "" : itemInfo.getCallback();
        if (TextUtils.isEmpty(callback)) {
            Logger.t(TAG).i("没有设置右侧处理的callback，请h5检查：" + callback);
        } else {
            view.callJs(callback, "");
        }
    }

    @Override
    public void onActionSearch(HeaderItemInfo itemInfo, String search) {
        // The typed search text is passed as the callback's argument.
        String callback = itemInfo == null ? "" : itemInfo.getCallback();
        if (TextUtils.isEmpty(callback)) {
            Logger.t(TAG).i("没有设置搜索按钮的callback，请h5检查：" + callback);
        } else {
            view.callJs(callback, search);
        }
    }
}
