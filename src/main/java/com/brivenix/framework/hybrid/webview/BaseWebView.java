/*
 * Sets up an Android WebView as the native side of a hybrid page. The constructor applies
 * settings, clients and a user-agent suffix. JavaScript bridge scripts for each plugin of the
 * owning IWebPage are then injected through loadUrl and recorded in a name-keyed map of reflected
 * method data. Calls into page JavaScript are handed to a BaseJsCallBack, which receives the
 * Handler created in initWebView; that Handler loads javascript: URLs on its own thread and drops
 * them once destroy has set isDestroy. loadUrl and goBackOrForward also keep WebManager's top
 * record of visited URLs in step with navigation.
 */
package com.brivenix.framework.hybrid.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brivenix.framework.hybrid.bridge.JsInject;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.entity.MethodInfo;
import com.brivenix.framework.hybrid.entity.PluginInfo;
import com.brivenix.framework.hybrid.plugin.IPlugin;
import com.brivenix.framework.hybrid.utils.UrlUtils;
import com.brivenix.framework.hybrid.webview.client.BaseWebChromeClient;
import com.brivenix.framework.hybrid.webview.client.BaseWebViewClient;
import com.brivenix.framework.hybrid.webview.client.InjectBridgeWebViewClient;
import com.brivenix.framework.hybrid.webview.jscallback.BaseJsCallBack;
import com.brivenix.framework.hybrid.webview.jscallback.CallProtocolCallBack;
import com.brivenix.framework.hybrid.webview.manager.WebManager;
import com.brivenix.framework.hybrid.webview.manager.WebRecord;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class BaseWebView extends WebView implements IWebView {

    private static final String TAG = BaseWebView.class.getName();

    /*
  jsBridge名
  */
    private static final String JAVASCRIPT_INTERFACE_NAME = "android_js";
    /** 缓存文件路径名称 */
    private static final String APP_CACHE_DIRNAME = "/ff_webcache";
    /** 协议头 */
    private static final String PROTOCOL = "javascript:";
    private static final String APP_NAME = "AppName";
    private static final String VERSION = "version";
    private static final String USER_AGENT_1 = "ffapp";
    private static final String ENV = "env";
    private static final String BUILD = "build";
    private static final String CONFIG_TAG = "CONFIG_TAG";
    private static final String USER_AGENT_DOWN_4_2 = "ff_native_down_4.2";

    /**
     * Set true at the start of each addPlugins pass so the pretreatment script is injected once,
     * before that pass's first plugin script.
     */
    private boolean isInjectBegin; // 是否需要先注入预处理脚本
    /** 属性 */
    protected Context context;
    protected BaseWebViewClient webViewClient;
    protected BaseWebChromeClient webChromeClient;
    protected IWebPage mWebPage;
    /**
     * Maps plugin name to reflected PluginInfo. It stays null until addPlugins runs with a
     * non-null list, and a later plugin with the same name replaces the earlier entry.
     */
    private Map<String, PluginInfo> pluginMap;
    private WebSettings webSettings;
    private BaseJsCallBack baseJsCallBack;
    private Handler mHandler;
    /**
     * isBacking is set by goBackOrForward and isForwarding by every loadUrl call, including
     * javascript: injections; neither is cleared in this class.
     */
    public boolean isBacking;
    public boolean isForwarding;
    private boolean isLoad = false;
    /* webview是否已经destory过, 防止webview destory过后，又调用了js函数，导致崩溃 */
    private boolean isDestroy = false;

    public IWebPage getWebPage() {
        return mWebPage;
    }

    @Override
    public boolean isLoad() {
        return isLoad;
    }

    @Override
    public void setLoad(boolean load) {
        this.isLoad = load;
    }

    private BaseWebView(final Context context) {
        this(context, null);
    }

    /**
     * mHandler is created inside initWebView, so CallProtocolCallBack has to be built after that
     * call; reversing these lines would give the callback a null Handler.
     */
    private BaseWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView();
        baseJsCallBack = new CallProtocolCallBack(mHandler);
    }

    /**
     * mWebPage is assigned only after the delegated constructor returns, so it is still null while
     * initWebView and the client factories run.
     */
    public BaseWebView(final IWebPage mWebPage, final AttributeSet attrs) {
        this(mWebPage.getContainerActivity().getApplicationContext(), attrs);
        this.mWebPage = mWebPage;
    }

    /**
     * Runs from the constructor, so subclass overrides of initWebViewClient and
     * initWebChromeViewClient execute before the subclass's own fields are initialized.
     */
    @Override
    @SuppressLint("NewApi")
    public void initWebView() {
        Logger.t(TAG).d("initWebView enter!");

        webSettings = getSettings();
        /* 是否支持JavaScript */
        webSettings.setJavaScriptEnabled(true);
        /* 设置view的显示范围（广） */
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        /* 渲染优先级 */
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        /*不能进行页面缩放*/
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is turned on for API 19 and later whenever the environment is
            // anything but "prd", including a null value.
            String envStr = JwnConfigMgr.getJwnEnv();
            if (!"prd".equals(envStr)) { // 生产环境不进行远程调试
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        /* 加载缓存方式(可用网络cache,不可用网络cache.只缓存application可以缓存的东西) */
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        /* 开启表单记录 */
        webSettings.setSaveFormData(true);

        /* 设置cache的size大小 */
        webSettings.setAppCacheMaxSize(5120L);
        // The application cache and the database share one private directory: the app's "cache"
        // dir plus "/ff_webcache".
        String appCacheDir = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath() + APP_CACHE_DIRNAME;
        webSettings.setAppCachePath(appCacheDir);

        webSettings.setAllowFileAccess(true); // 允许file协议
        webSettings.setAppCacheEnabled(true); // 允许
        webSettings.setDatabaseEnabled(true);
        /* 设置数据库缓存路径 */
        webSettings.setDatabasePath(appCacheDir);
        // file协议页面不允许跨域访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        webChromeClient = initWebChromeViewClient();
        setWebChromeClient(webChromeClient);
        webViewClient = initWebViewClient();
        setWebViewClient(webViewClient);

        String userAgentOrig = webSettings.getUserAgentString();
        // The suffix is appended to the system's default user agent rather than replacing it.
        webSettings.setUserAgentString(userAgentOrig + getUserAgentStringNeedAdd());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            /*删除WebView默认暴露的部分js接口，去除安全漏洞*/
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }

        /*19以下默认开启图片阻塞*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 19版本以上默认开启
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            // Below API 19 images are not fetched automatically while this setting stays false.
            webSettings.setLoadsImagesAutomatically(false);
        }

        //子线程发送消息给主线程，异步操作UI线程
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // The no-argument Handler binds to the Looper of the thread that constructs the
                // view. Only HANDLER_WHAT_CALL_JS messages are acted on, and their obj is turned
                // into a string, so a null obj becomes "null".
                switch (msg.what) {
                    case BaseJsCallBack.HANDLER_WHAT_CALL_JS:
                        callJS(msg.obj + ""); // 必须切换到主线程（此处为主线程）
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 注入
     */
    protected BaseWebViewClient initWebViewClient() {
        return new InjectBridgeWebViewClient(this);
    }


    protected BaseWebChromeClient initWebChromeViewClient() {
        return new BaseWebChromeClient(this);
    }

    /*
    设置 UserAgent 字符串
     */
    @Override
    public String getUserAgentStringNeedAdd() {

        // Builds the suffix from four config values, with a leading space. For AppName "X",
        // version "2.1", CONFIG_TAG "sit" and build "45" it yields " X/2.1 (env/sit: build/45)".
        String userAgentStringNeedAdd = " " + JwnConfigMgr.getConfig(APP_NAME)
                + "/"
                + JwnConfigMgr.getConfig(VERSION)
                + " "
                + "(" + ENV
                + "/"
                + JwnConfigMgr.getConfig(CONFIG_TAG)
                + ":"
                + " "
                + BUILD
                + "/"
                + JwnConfigMgr.getConfig(BUILD)
                + ")";
        Logger.t(TAG).d("userAgentStringNeedAdd " + userAgentStringNeedAdd);
        return userAgentStringNeedAdd;
    }

    @Override
    public void onBack(String info, String method, String pluginName) {
        // pluginName is passed as the script argument, and info and method as its parameters, in
        // that order.
        baseJsCallBack.callJSDirectly(pluginName, info, method);
    }

    @Override
    public void callJSDirectly(String js, final String... arg) {
        baseJsCallBack.callJSDirectly(js, arg);
    }

    @Override
    public void callJsTrigger() {
        // Fires the page's deviceReady event. The call is posted to mHandler instead of being run
        // directly, so the javascript: URL is loaded on the Handler's thread.
        String callJS = "HybridKit.domEvent.trigger(\"deviceReady\");";
        Logger.t(TAG).i("callJS:" + PROTOCOL + callJS);
        Message msg = Message.obtain(mHandler);
        msg.what = BaseJsCallBack.HANDLER_WHAT_CALL_JS;
        msg.obj = PROTOCOL + callJS;
        msg.sendToTarget();
    }

    /**
     * 被callJSTrigger之类的函数调用，不供外部使用；
     *
     * @param message
     */
    private void callJS(final String message) {
        // Messages queued before destroy can still arrive here; they are logged and dropped
        // instead of being loaded.
        if (isDestroy) {

            Logger.t(TAG).e("webview已经销毁，callJS 无法执行该操作 " + message);
        } else {

            // super.loadUrl bypasses this class's loadUrl override, so script calls do not touch
            // isForwarding or the navigation records.
            super.loadUrl(message);
        }
    }

    @Override
    public void callJS(final String methodName, final String arg) {
        baseJsCallBack.callJS(methodName, arg);
    }

    @Override
    public void callJS(final String methodName, final String args1, final String args2) {
        baseJsCallBack.callJS(methodName, args1, args2);
    }

    @Override
    public void callJS(final String methodName, JSONObject result) {
        baseJsCallBack.callJS(methodName, result);
    }


    @Override
    public void callJS(String methodName, Object[] argObjects) {
        baseJsCallBack.callJS(methodName, argObjects);
    }

    @Override
    public void callJS(int type, String methodName, Object[] argsObj) {
        baseJsCallBack.callJS(type, methodName, argsObj);
    }


    @Override
    public PluginInfo getPluginInfo(String name) {
        // Requires addPlugins to have run with a non-null list first, since pluginMap is null
        // until then; unknown names return null.
        return pluginMap.get(name);
    }

    @Override
    public void addPlugins() {
        // deviceReady is posted only after every plugin script has been passed to loadUrl.
        addPlugins(mWebPage.getPluginFactory().getPlugins());
        callJsTrigger();
    }

    public void addDynamicPlugins() {
        // Classes from getPluginClass are only injected as scripts under their map key. They are
        // not added to pluginMap, so getPluginInfo does not find them.
        Map<String, Class<?>> dynamicPlugins = mWebPage.getPluginFactory().getPluginClass();
        if (dynamicPlugins != null) {
            Set<String> set = dynamicPlugins.keySet();
            for (String callPlugin : set) {

                loadUrl(JsInject.getInjectString(dynamicPlugins.get(callPlugin), callPlugin));
            }
        }
    }

    private void addPlugins(final List<IPlugin> list) {
        if (list != null) {
            isInjectBegin = true;
            if (pluginMap == null) {
                pluginMap = new HashMap<>();
            }
            for (final IPlugin plugin : list) {
                // After the first iteration isInjectBegin is false and the map holds at least one
                // entry, so the pretreatment script is loaded exactly once per non-empty list.
                if (pluginMap.size() == 0 || isInjectBegin) {
                    // 插入 defined结构
                    this.loadUrl(JsInject.pretreatment(context));
                    isInjectBegin = false;
                }
                final String injectS = JsInject.getInjectString(plugin);
                this.loadUrl(injectS);
                pluginMap.put(plugin.getPluginName(), getPluginInfo(plugin));
            }
        }
    }

    private PluginInfo getPluginInfo(IPlugin plugin) {
        PluginInfo pluginInfo = new PluginInfo();
        pluginInfo.setName(plugin.getPluginName());
        pluginInfo.setModuleObject(plugin);
        List<MethodInfo> methodInfo = getMethodInfo(plugin.getClass());
        pluginInfo.setMethodInfo(methodInfo);
        return pluginInfo;
    }

    private List<MethodInfo> getMethodInfo(final Class clz) {
        List<MethodInfo> list = new ArrayList<>();
        // getMethods returns every public method, including those inherited from Object, so each
        // plugin's list carries those too.
        for (Method method : clz.getMethods()) {
            MethodInfo methodInfo = new MethodInfo();
            methodInfo.setName(method.getName());
            methodInfo.setParameters(method.getParameterTypes());
            methodInfo.setReturnType(method.getReturnType());
            methodInfo.setMethod(method);
            list.add(methodInfo);
        }
        return list;
    }

    @Override
    public void destroy() {
        // The flag is set after super.destroy; callJS checks it before loading any later script.
        super.destroy();
        isDestroy = true;
    }

    @Override
    public boolean isDestroy() {
        return isDestroy;
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return super.canGoBackOrForward(steps);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // Set on every call, including javascript: strings from plugin injection.
        isForwarding = true;
        if (UrlUtils.isUrl(url)) {
            IWebPage iWebPage = WebManager.getInstance().getTopWebPage();
            // History is recorded only for real URLs and only when this view belongs to
            // WebManager's top page; other views load without touching the records.
            if (iWebPage != null && this == iWebPage.getWebView()) {
                // The first URL the page opens is stored once and kept; later loads leave it
                // unchanged.
                if (TextUtils.isEmpty(iWebPage.getWebInfo().getUrlFirstOpen())) {
                    iWebPage.getWebInfo().setUrlFirstOpen(url);
                }
                // 无网络提示页不记录到跳转历史
                if (!TextUtils.isEmpty(url) && !"file:///android_res/raw/nowifi.html".equals(url)) {
                    iWebPage.getWebInfo().setUrlForJump(url);
                    WebManager.getInstance().getTopRecord().addUrl(url);
                }
            }
        }
    }

    @Override
    public void goBackOrForward(int steps) {
        // 返回此WebView要后退/前进的页数
        isBacking = true;
        // The target URL is resolved through WebManager before navigation starts, and is then
        // stored as the top URL.
        String aheadHtml = WebManager.getInstance().getUrlByBackStep(this, steps);
        WebManager.getInstance().setTopUrl(aheadHtml);
        super.goBackOrForward(steps);
        // Only backward moves trim the record. For steps of -2, topRecord.removeToUrl gets the URL
        // two entries back, but only if this view owns the top record and that URL is non-empty.
        if (steps < 0) { // 回退
            WebRecord topRecord = WebManager.getInstance().getTopRecord();
            if (topRecord != null && topRecord.getWebPage() != null && this == topRecord.getWebPage().getWebView()) {
                if (!TextUtils.isEmpty(aheadHtml)) {
                    topRecord.removeToUrl(aheadHtml);
                }
            }
        }
    }

    @Deprecated
    @Override
    public void goBack() {
        // At the start of history nothing happens. Otherwise the call goes through goBackOrForward
        // so the record trimming applies.
        if (canGoBackOrForward(-1)) {
            goBackOrForward(-1);
        }
    }


    public void addJavascriptInterfaceSafe(IPlugin plugin, String pluginName) {
        // Registration is handled by the chrome client returned from initWebChromeViewClient.
        this.webChromeClient.addJavascriptInterfaceSafe(plugin, pluginName);
    }

    public FrameLayout getWebviewParent() {
        // Always returns null in this class.
        return null;
    }
}
