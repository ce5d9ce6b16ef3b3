/*
 * Hosts a web page inside a support Fragment and acts as the view side of WebContract, so that a
 * presenter can load URLs, call JavaScript and drive the page header and loading indicator through
 * it. Setup follows the fragment lifecycle: onCreate joins the EventBus, onCreateView builds the
 * web view, and onAttach picks up the host activity's header view and a loading-dialog delegate.
 * onActivityCreated records the fragment in WebManager and listens for a load-timeout broadcast,
 * and onStart starts the presenter once. onDestroy undoes the receiver, web view and EventBus
 * setup. The inner plugin factory hands this same fragment to every JavaScript plugin, and gives
 * the presenter to those that need it.
 */
package com.brivenix.ui.fragment.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.common.utils.AppUiHelper;
import com.brivenix.common.view.JwnCommonDialog;
import com.brivenix.common.view.head.SearchHeadView;
import com.brivenix.common.view.head.HeaderInfoCache;
import com.brivenix.common.web.JwnWebView;
import com.brivenix.event.IntHolder;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderInfo;
import com.brivenix.framework.hybrid.entity.PageJumpInfo;
import com.brivenix.framework.hybrid.entity.WebPageInfo;
import com.brivenix.framework.hybrid.manager.GlobalDialog;
import com.brivenix.framework.hybrid.plugin.IPlugin;
import com.brivenix.framework.hybrid.plugin.IPluginFactory;
import com.brivenix.framework.hybrid.plugin.impl.DataPstPluginImpl;
import com.brivenix.framework.hybrid.plugin.impl.HttpPluginImpl;
import com.brivenix.framework.hybrid.plugin.manager.PluginClassManager;
import com.brivenix.framework.hybrid.utils.H5ResponseFactory;
import com.brivenix.framework.hybrid.utils.IDialog;
import com.brivenix.framework.hybrid.webview.BaseWebView;
import com.brivenix.framework.hybrid.webview.manager.WebManager;
import com.brivenix.plugins.AppInfoJs;
import com.brivenix.plugins.CommonJs;
import com.brivenix.plugins.DeviceJS;
import com.brivenix.plugins.HeaderJs;
import com.brivenix.plugins.ImJs;
import com.brivenix.plugins.JumpJs;
import com.brivenix.plugins.LocationJs;
import com.brivenix.plugins.PayJs;
import com.brivenix.plugins.PhotoJs;
import com.brivenix.plugins.RiskCtrlJs;
import com.brivenix.plugins.ShareJs;
import com.brivenix.plugins.UIJs;
import com.brivenix.plugins.UserJs;
import com.brivenix.presenter.contract.web.WebContract;
import com.brivenix.services.LoginService;
import com.brivenix.ui.BaseFragment;
import com.brivenix.ui.activity.WebActivity;
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.activity.main.MainActivity;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebFragment extends BaseFragment implements WebContract.View {

    /**
     * Key under which newInstance stores the WebPageInfo parcelable in the arguments bundle.
     */
    public static final String ARG_PARAM_PAGE_INFO = "web_page_info";
    private static String TAG = WebFragment.class.getSimpleName();
    private FrameLayout frameLayout;

    public JwnWebView mWebView;
    private WebContract.Presenter mWebPresenter;

    /**
     * Set once the presenter has been started, so later onStart calls after a stop do not start it
     * again.
     */
    private boolean initWeb;

    /**
     * Taken from the host activity in onAttach unless attachHeadView set it first, cleared in
     * onDetach, and swapped in setHeader when the header style changes.
     */
    @Nullable
    private HeadVVMContract.View mHeadView;

    private JwnCommonDialog dialog;

    /**
     * Target for showLoading and closeLoading: the parent fragment if it implements IDialog,
     * otherwise the host activity's dialog.
     */
    @Nullable
    private IDialog proxyDialog;

    /**
     * JavaScript callback id held across a login flow; the next onResume answers it with a success
     * response only if the user is logged in, and clears it either way.
     */
    private String loginCallback;

    public WebFragment() {
        // Required empty public constructor
    }

    /**
     * create WebFragment for given pageInfo
     *
     * @return A new instance of fragment WebFragment.
     */
    public static WebFragment newInstance(WebPageInfo pageInfo) {
        // A null pageInfo leaves the fragment with no arguments bundle at all.
        WebFragment fragment = new WebFragment();
        if (pageInfo != null) {
            Bundle args = new Bundle();
            args.putParcelable(ARG_PARAM_PAGE_INFO, pageInfo);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy, so onMessageChangeEvent receives IntHolder events for
        // the whole life of this instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        initWebView(view);
        return view;
    }

    /**
     * Builds the web view in code, fills the web_content layout with it in both directions, and
     * gives it the frameLayout container through setWebviewParent.
     */
    private void initWebView(View view) {
        LinearLayout content = view.findViewById(R.id.web_content);
        mWebView = new JwnWebView(this);
        LinearLayout.LayoutParams webLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(webLayoutParams);
        content.addView(mWebView);
        frameLayout = view.findViewById(R.id.frameLayout);
        mWebView.setWebviewParent(frameLayout);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A header view injected earlier through attachHeadView is kept; only a null one is
        // replaced by the activity's.
        HeaderActivity containerActivity = (HeaderActivity) getActivity();
        if (mHeadView == null) {
            mHeadView = containerActivity.getHeaderView();
        }

        Fragment parentFragment = getParentFragment();
        // A parent fragment that can show dialogs takes priority over the activity, so nested
        // pages route loading indicators through their parent.
        if (parentFragment != null && parentFragment instanceof IDialog) {
            proxyDialog = (IDialog) parentFragment;
        } else if (containerActivity != null) {
            proxyDialog = containerActivity.getActivityDialog();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the references to activity-owned objects so the detached fragment no longer drives
        // them.
        attachHeadView(null);
        proxyDialog = null;
    }

    public void attachHeadView(HeadVVMContract.View mHeadView) {
        this.mHeadView = mHeadView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The matching removeRecord call happens in close().
        WebManager.getInstance().addRecord(this);

        mWebBroadCastReceiver = new WebBroadCastReceiver();
        // This action string must match the one checked in WebBroadCastReceiver.onReceive. The
        // receiver is registered on the host activity and unregistered from it in onDestroy.
        IntentFilter intentFilter = new IntentFilter("BROADCAST_WEB_URL_LOAD_TIMEOUT");
        getActivity().registerReceiver(mWebBroadCastReceiver, intentFilter);
    }

    @Override
    public void setPresenter(WebContract.Presenter presenter) {
        mWebPresenter = presenter;
    }

    /**
     * The left button exits the app. The right button closes this dialog, shows a global upgrading
     * notice and asks the presenter to force a resource update.
     */
    @Override
    public void showForceUpdateDialog() {
        dialog = AppUiHelper.showConfirmDialog(getActivity(), "您需要升级才可以继续使用!",
                "取消", "升级", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BriveNix.exitApp();
                        closeDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDialog();
                        GlobalDialog.showDialog(getActivity(), "提示", "正在升级中......");
                        mWebPresenter.forceUpdateResource(getActivity());
                    }
                }, false
        );
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes every back-key event, so back cannot dismiss the dialog, while other
                // keys still pass through.
                return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    private void closeDialog() {
        // The field is cleared only when a showing dialog is dismissed; a dialog that is not
        // showing stays referenced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void loadUrl(String url) {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            // load the page, then show the cached header for this url or the page's default title
            mWebView.loadUrl(url);
            // getWebInfo falls back to WebPageInfo.EMPTY when no presenter is set.
            loadHeader(url, getWebInfo());
        }
    }

    /**
     * Header priority: a cached HeaderInfo for this exact URL first, then a non-empty title from
     * the page info's head model; if neither exists, the header is left unchanged.
     */
    private void loadHeader(String url, WebPageInfo webInfo) {
        HeaderInfo headerInfo = HeaderInfoCache.getInstance().getHeaderInfo(url);
        if (headerInfo != null) {
            mHeadView.update(mHeadView.getModel().fillHeaderInfo(headerInfo));
        } else if (webInfo.getHeadModel() != null) {
            String titleText = webInfo.getHeadModel().getTitleText();
            if (!TextUtils.isEmpty(titleText)) {
                mHeadView.update(mHeadView.getModel().setTitleText(titleText));
            }
        }
    }

    @Override
    public void backHome() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK lets the main screen be started from a context outside the current task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    @Override
    public void loadNoWifi() {
        mWebView.stopLoading();
        // Blanks the current page body via JavaScript and then loads the bundled no-network page
        // from raw resources.
        mWebView.loadUrl("javascript:document.body.innerHTML=\"\"");
        mWebView.loadUrl("file:///android_res/raw/nowifi.html");
    }

    @Override
    public boolean isActive() {
        // The fragment counts as active only while it is added to an activity.
        return isAdded();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a presenter, start is deferred; it runs on the first onStart after setPresenter.
        if (!initWeb && mWebPresenter != null) {
            mWebPresenter.start();
            initWeb = true;
        }
        mHeadView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebPresenter != null) {
            mWebPresenter.onResume();
        }
        // For example, if a page stored callback id cb1 before sending the user to log in, cb1
        // receives a success response on return when logged in. If the user comes back logged out,
        // cb1 is simply dropped.
        if (LoginService.getInstance().isLoggedIn() && !TextUtils.isEmpty(loginCallback)) {
            callJs(loginCallback, H5ResponseFactory.createSuccessH5Response(null));
        }
        loginCallback = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebPresenter != null) {
            mWebPresenter.onStop();
        }
        mHeadView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebPresenter != null) {
            mWebPresenter.destroy();
        }
        // Unregisters from the same activity that registered the receiver in onActivityCreated.
        getActivity().unregisterReceiver(mWebBroadCastReceiver);
        finishWebView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The web view is pointed at a blank page, stopped, emptied of child views and destroyed. It
     * is then nulled, so later loadUrl, callJs and callJsListener calls do nothing.
     */
    private void finishWebView() {
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

    }

    @Override
    public Activity getContainerActivity() {
        return getActivity();
    }

    @Override
    public BaseWebView getWebView() {
        return mWebView;
    }

    /**
     * Delegates to the presenter; without one, it logs and returns WebPageInfo.EMPTY rather than
     * null.
     */
    @Override
    public WebPageInfo getWebInfo() {
        WebPageInfo webInfo;
        if (mWebPresenter != null) {
            webInfo = mWebPresenter.getWebPageInfo();
        } else {
            Logger.t("获取页面信息失败");
            webInfo = WebPageInfo.EMPTY;
        }
        return webInfo;
    }

    @Override
    public void openNewPage(PageJumpInfo pageJumpInfo) {
        if (pageJumpInfo != null) {
            WebActivity.startWeb(getActivity(), pageJumpInfo.getAbsoluteUrl(),
                    pageJumpInfo.getMid(), pageJumpInfo.getTitle());
        }
    }

    /**
     * When detached from any activity, nothing is finished and the WebManager record stays.
     */
    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
            WebManager.getInstance().removeRecord(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the presenter, which handles the request codes.
        mWebPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ignored once the web view is destroyed or when there is no callback id to answer.
     */
    @Override
    public void callJs(String callbackId, String script) {
        if (mWebView != null && !TextUtils.isEmpty(callbackId)) {
           mWebView.callJS(callbackId, script);
        }
    }

    /**
     * Sends an event with its arguments straight to the page; an empty event name is skipped.
     */
    @Override
    public void callJsListener(String evt, String... arg) {
        if (mWebView != null && !TextUtils.isEmpty(evt)) {
            mWebView.callJSDirectly(evt, arg);
        }
    }

    @Override
    public void setTitle(String title) {
        // A page title never overwrites a title the header already has, such as one from cached
        // header info.
        if (!TextUtils.isEmpty(title) && !mHeadView.hasTitle()) {
            mHeadView.update(mHeadView.getModel().setTitleText("" + title));
        }
    }

    @Override
    public IPluginFactory getPluginFactory() {
        // Each call builds a new factory, so each call yields new plugin instances.
        return new WebPluginFactory();
    }

    @Override
    public void showLoading(String content, boolean isCancelable) {
        Logger.d("web----------------showLoading");
        // Skipped while the fragment is not added, so a late request after detaching shows
        // nothing.
        if (isActive() && proxyDialog != null) {
            proxyDialog.showLoading(content, isCancelable);
        }
    }

    @Override
    public void closeLoading() {
        Logger.d("web----------------closeLoading");
        if (isActive() && proxyDialog != null) {
            proxyDialog.closeLoading();
        }
    }

    @Override
    public boolean isLoadingShowing() {
        return proxyDialog != null && proxyDialog.isLoadingShowing();
    }

    @Override
    public boolean isLoadingCancelable() {
        return proxyDialog != null && proxyDialog.isLoadingCancelable();
    }

    /**
     * The header view is swapped only for a top-level fragment, and only when a non-empty current
     * style differs from the requested one. For example, current style a with requested b rebuilds
     * the header, while a with a just updates the existing one.
     */
    @Override
    public void setHeader(HeaderInfo headerInfo) {
        String curHeadViewStyle = mHeadView.getHeaderStyle();
        if (getParentFragment() == null && headerInfo != null && !TextUtils.isEmpty(curHeadViewStyle) && !curHeadViewStyle.equals(headerInfo.getStyle())) { //如果设置的头部样式改变，更换页面头部
            HeaderActivity activity = (HeaderActivity) getActivity();
            activity.clearHeadView();
            activity.setTitleHeadStyle(headerInfo.getStyle());
            mHeadView = activity.getHeaderView();
            // After the activity replaces its header view, a WebActivity re-attaches its header
            // listeners to the new one.
            activity.replaceHeadView();
            if (activity instanceof WebActivity) {
                WebActivity webActivity = (WebActivity) activity;
                webActivity.setHeaderListeners();
            }
        }
        // A null headerInfo still reaches update, passing a null view model.
        HeadVVMContract.ViewModel viewModel = null;
        if (null != headerInfo && mHeadView != null) {
            viewModel = mHeadView.getModel().fillHeaderInfo(headerInfo);

            // A search-style header also shows the title text as its search content.
            if (mHeadView instanceof SearchHeadView){
                ((SearchHeadView)mHeadView).setContent(viewModel.getTitleText());
            }
        }
        mHeadView.update(viewModel);
    }

    @Override
    public void hide() {
        if (mHeadView != null) {
            mHeadView.hide();
        }
    }

    @Override
    public void show() {
        if (mHeadView != null) {
            mHeadView.show();
        }
    }

    /**
     * Runs on the main thread and passes the held count straight to the header's red-dot state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangeEvent(IntHolder msgCount) {
        if (mHeadView != null) {
            mHeadView.redDotState(msgCount.getValue());
        }
    }

    /**
     * Read and cleared on the next onResume.
     */
    public void setLoginCallback(String loginCallback) {
        this.loginCallback = loginCallback;
    }


    /**
     * Gives each plugin this fragment as its JavaScript client, and HeaderJs also gets it as the
     * header container. mWebPresenter is read when getPlugins runs, so plugins receive the
     * presenter set at that moment.
     */
    private class WebPluginFactory implements IPluginFactory {

        @Override
        public List<IPlugin> getPlugins() {
            WebFragment jsClient = WebFragment.this;
            WebFragment container = WebFragment.this;
            List<IPlugin> plugins = new ArrayList<IPlugin>();
            plugins.add(new HeaderJs(jsClient, container));
            plugins.add(new JumpJs(jsClient));
            plugins.add(new HttpPluginImpl(jsClient));
            plugins.add(new CommonJs(jsClient));
            plugins.add(new DeviceJS(jsClient, mWebPresenter));
            plugins.add(new AppInfoJs(jsClient));
            plugins.add(new UIJs(jsClient));
            plugins.add(new RiskCtrlJs(jsClient, mWebPresenter));
            plugins.add(new UserJs(jsClient));
            plugins.add(new LocationJs(jsClient, mWebPresenter));
            plugins.add(new PhotoJs(jsClient, mWebPresenter));
            plugins.add(new ShareJs(jsClient, mWebPresenter));
            plugins.add(new DataPstPluginImpl(jsClient));
            plugins.add(new ImJs(jsClient));
            plugins.add(new PayJs(jsClient, mWebPresenter));
            return plugins;
        }

        @Override
        public Map<String, Class<?>> getPluginClass() {
            // Only CommonJs is put in this class list, which PluginClassManager turns into the
            // returned map.
            List<Class<?>> plugins = new ArrayList<Class<?>>();
            plugins.add(CommonJs.class);
            return PluginClassManager.getPluginClassMap(plugins);
        }

    }

    private WebBroadCastReceiver mWebBroadCastReceiver;

    /**
     * On the load-timeout broadcast, and only while the fragment is added, it closes any loading
     * indicator and then shows the no-network page; a null intent or any other action is ignored.
     */
    private class WebBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if ("BROADCAST_WEB_URL_LOAD_TIMEOUT".equals(action)) {
                if (isActive()) {
                    closeLoading();
                    loadNoWifi();
                }
            }
        }
    }
}
