/*
 * Splash screen that drives app startup: onCreate configures the shared HTTP client, analytics and
 * services, then waits for an initialization event. On success, onMessageEvent starts the ad
 * display and an asynchronous area lookup, and enterHome navigates once its conditions are met.
 * Results from different threads and callbacks meet through instance flags such as isAppInitFinish
 * and isAreaLoaded. The ad switch fetched from the server is saved to preferences and read only at
 * the next launch, so a change takes effect one launch later.
 */
package com.brivenix.ui.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.brivenix.R;
import com.brivenix.app.AppConfig;
import com.brivenix.app.BriveNix;
import com.brivenix.common.utils.AccountUtils;
import com.brivenix.common.utils.AppUtils;
import com.brivenix.common.utils.CrashReporter;
import com.brivenix.common.utils.JLogAdapter;
import com.brivenix.common.utils.SessionInitializer;
import com.brivenix.common.utils.UpdateChecker;
import com.brivenix.common.view.JwnSplashAD;
import com.brivenix.event.RequestParam;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.features.wxapi.ShareManager;
import com.brivenix.framework.basiclibrary.utils.ApplicationUtil;
import com.brivenix.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.framework.hybrid.JwnHybrid;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.model.Injection;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.net.JwnAPI;
import com.brivenix.model.usercase.GetSelectedAreaTask;
import com.brivenix.okhttp.OkHttpUtils;
import com.brivenix.okhttp.callback.JsonCallback;

import com.brivenix.okhttp.interceptor.ErrorHandlerInterceptor;
import com.brivenix.okhttp.interceptor.LoggerInterceptor;
import com.brivenix.okhttp.interceptor.RequestInterceptor;
import com.brivenix.scheduler.UseCase;
import com.brivenix.services.JwnIntentService;
import com.brivenix.services.LoginService;
import com.brivenix.services.UserRole;
import com.brivenix.ui.BaseActivity;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.login.LoginActivity;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * app启动页
 */
public class StartActivity extends BaseActivity implements JwnSplashAD.LoadADsListener {
    static final boolean DEBUG_STRICT_MODE = false;
    private static final String TAG = "StartActivity";
    /**
     * Shared by every client built in initOkHttp, so it must be static. A timeout logs the user
     * out and redirects, whether the logout succeeds or fails.
     */
    public static ErrorHandlerInterceptor.JwnHttpErrorCodeWatcher watcher = new ErrorHandlerInterceptor.JwnHttpErrorCodeWatcher() {
        @Override
        public void onTimeOut() {
            LoginService.getInstance().logout(new LoginService.Callback() {
                @Override
                public void onSuccess() {
                    AccountUtils.logoutAndRedirect();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    AccountUtils.logoutAndRedirect();
                }
            });
        }

        @Override
        public void forceAppUpdate(String downloadUrl) {
            UpdateChecker.handleForceUpdate(downloadUrl);
        }
    };
    /**
     * startTime and endTime span from onCreate to the initialization event; loadAds uses their
     * difference to keep the splash visible for at least two seconds.
     */
    private long startTime;
    private long endTime;
    private boolean isAppInitFinish ;//app是否初始化完成
    private ImageView imageView_splash;
    /**
     * Non-null only when the stored ad switch was on at launch; whether it is null decides if
     * enterHome waits for an ad.
     */
    private JwnSplashAD jwnSplashAD;
    private FrameLayout frameLayout;
    private TextView skip_view;
    /**
     * Becomes true only when the area lookup returns a non-null area.
     */
    boolean isSelectedCity= false;
    /** Set when the area lookup has answered; enterHome waits for it. */
    private boolean isAreaLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the measured startup time includes the base class setup.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);
        imageView_splash = (ImageView) findViewById(R.id.iv_splash);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        skip_view = (TextView) findViewById(R.id.skip_view);
        // The HTTP client is initialized before getIsShowAds, which issues a request through
        // OkHttpUtils.
        initOkHttp();
        getIsShowAds();
        tencentLogoShow();
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        JwnHybrid.getInstance().setApplicationContext(BriveNix.getInstance());
        // An instance that is not the task root finishes here, before registering for events and
        // starting initialization, so only the root instance goes on to navigate.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // The crash reporter is installed in every environment except "prd".
        if (!"prd".equals(JwnConfigMgr.getJwnEnv())) {
            initCrashHandler();
        }
        LoginActivity.isAppAlive=true;
        EventBus.getDefault().register(this);
        JwnIntentService.startInitRes(this);
        // A session setup failure is only printed, so launch continues.
        try {
            SessionInitializer.getInstance().init(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initOkHttp() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(40 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(40 * 1000, TimeUnit.MILLISECONDS);
        // Both network interceptors see each request as it is sent over the network, while the
        // logger is added as an application interceptor. The error interceptor holds the shared
        // watcher, which logs out on timeout or passes a download URL to the forced update.
        okHttpClientBuilder.addNetworkInterceptor(new RequestInterceptor("jwn", BriveNix.getInstance()))
                .addNetworkInterceptor(new ErrorHandlerInterceptor(watcher))
                .addInterceptor(new LoggerInterceptor("OkHttpUtil", true));
        OkHttpUtils.initClient(okHttpClientBuilder.build());
    }

    private void initCrashHandler() {
        CrashReporter.getInstance().init(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. SDK setup and IM login run before the result code is checked, so
     * they happen even when initialization failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RequestParam requestParam) {
        initSdk();
        imLogin();
        Logger.t("StartActivity").i("接收到初始化完成的事件");
        // A failed-initialization code closes the splash without navigating anywhere.
        if(requestParam.getPageNum()==AppConfig.BroadCastAction.Code.CODE_INIT_FAILED_CAN_NOT_ENTER){
           finish();
        }else{
            isAppInitFinish=true;
            endTime = System.currentTimeMillis();
            loadAds();
            GetSelectedAreaTask getSelectedArea = Injection.provideGetSelectedArea(getApplicationContext());
            // Success and error both set isAreaLoaded and call enterHome. A failed lookup still
            // lets startup go on and is treated as if no area were selected.
            Injection.provideUseCaseHandler().execute(getSelectedArea, new GetSelectedAreaTask.RequestValues(), new UseCase.UseCaseCallback() {
                @Override
                public void onSuccess(Object responses) {
                    GetSelectedAreaTask.ResponseValue response= (GetSelectedAreaTask.ResponseValue) responses;
                    handleSelectedArea(response);
                }

                public void handleSelectedArea(GetSelectedAreaTask.ResponseValue response) {
                    if (response.getSelectedArea() != null) {
                        isSelectedCity = true;
                    }
                    isAreaLoaded = true;
                    enterHome();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    isAreaLoaded = true;
                    enterHome();
                }
            });
        }
    }

    /**
     * Proceeds only once the area lookup has answered and there is no ad, or the ad and
     * initialization are finished. The ad-finished callback and the area lookup can each call
     * this, and whichever arrives last navigates. Logged out: with no user type, go to login;
     * with no area, go to the area picker; tenants go to main; others go to login. Logged in:
     * always go to the area picker.
     */
    private void enterHome() {
        // Example: ads are on and the lookup answers while the ad is still playing. isAreaLoaded
        // is true but isAdFinished is false, so nothing happens until loadAdsFinish calls again.
        // With no ad, the lookup's call alone is enough to navigate.
        if (isAreaLoaded&&(jwnSplashAD==null||(isAppInitFinish&&jwnSplashAD.isAdFinished()))){//广告展示完了，系统初始化也完了，进入首页
                Logger.t("StartActivity").i("进入首页");
                if(!LoginService.getInstance().isLoggedIn()){
                    if(TextUtils.isEmpty(UserRole.getInstance().getUserType())){
                        LoginActivity.start(this);
                    }else{
                        if(!isSelectedCity){
                            AreaActivity.start(this, AreaInfo.EMPTY, true);
                        }else {
                            if(UserRole.getInstance().isTenant()){
                                MainActivity.start(this);
                            }else{
                                LoginActivity.start(this);
                            }
                        }
                    }

                }else{
                    AreaActivity.start(this, AreaInfo.EMPTY, true);
                }
                    // The splash closes after starting whichever destination was chosen, and only
                    // then.
                    finish();
            }
        }

    private void imLogin() {
        // Runs off the main thread. It logs into IM with the current user only when an app session
        // exists and IM is not yet logged in.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (!LoginSampleHelper.getInstance().isLoggedIn()
                        && LoginService.getInstance().isLoggedIn()) {
                    Logger.t("StartActivity").i("开始im登录");
                    LoginSampleHelper.getInstance()
                            .login2(LoginService.getInstance().getCurrentUser(), null);
                }else{
                    Logger.t("StartActivity").i("不需要im登录");
                }
            }
        });
    }


    private void initSdk() {
        BriveNix app = BriveNix.getInstance();
        // Setup runs only in the process named "com.brivenix", so any other process of the app
        // skips these SDKs.
        if ("com.brivenix".equals(AppUtils.getProcessName(app))) {
            LoginSampleHelper.getInstance().init(app);
            initLogger();
            ShareManager.init();
            SDKInitializer.initialize(app);
        }
    }

    private void initLogger() {
        com.orhanobut.logger.Settings loggerSetting = initLoggerSetting();
        // In "prd" the logger is silenced by setting its level to NONE; other environments keep
        // the default level.
        if ("prd".equals(JwnConfigMgr.getJwnEnv())) {
            loggerSetting.logLevel(LogLevel.NONE);
        }
    }

    private com.orhanobut.logger.Settings initLoggerSetting() {
        // Logs show three stack frames after skipping five, hide thread info, and send output
        // through JLogAdapter.
        return Logger.init("JWN")
                .methodCount(3)
                .hideThreadInfo()
                .methodOffset(5)
                .logAdapter(new JLogAdapter());
    }

    private void tencentLogoShow() {
        // Hides the logo view when the UMENG_CHANNEL meta-data equals "yingyongbao".
        if("yingyongbao".equals(ApplicationUtil.getAppMetaData(BriveNix.getInstance(),"UMENG_CHANNEL"))){
            ImageView tencent_logo= (ImageView) findViewById(R.id.tencent_logo);
            tencent_logo.setVisibility(View.GONE);
        }
    }



    @Override
    public void loadAds() {
        if (isAppInitFinish){//app初始化完成
            if (jwnSplashAD!=null){//显示广告
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long delay=0;
                        // Pads the splash to two seconds. If startup took 500 ms, the thread
                        // sleeps 1500 ms before showing the skip view. At 2000 ms or more, or at
                        // zero, it switches views at once.
                        delay = endTime -startTime;
                        if (delay>0&&delay<2000){
                            try {
                                Thread.sleep(2000-delay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // The view changes are posted back to the UI thread because this code runs
                        // on a plain thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                skip_view.setVisibility(View.VISIBLE);
                                imageView_splash.setVisibility(View.GONE);
                            }
                        });
                    }
                }).start();
            }
        }

    }
    @Override
    public void loadAdsFinish() {
        enterHome();
    }
    /**按键点击事件*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home presses, so they do not leave the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_HOME){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getIsShowAds() {
        // Reads the switch saved by an earlier launch. The request below only updates the stored
        // value, so it has no effect on this launch.
        if (SharedPreferencesUtil.getValue(BriveNix.getInstance(),"Mongolia_layer_state","ads_is_show",false)){
            jwnSplashAD = new JwnSplashAD(this,frameLayout,skip_view,this);
        }
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils
                        .get()
                        .url(JwnAPI.rootUrl + "/jwn/json/switch.json")
                        .build()
                        .execute(new JsonCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(Call call, Object json, int i) {
                                handleSwitchResponse(call, (JSONObject) json, i);
                            }

                            public void handleSwitchResponse(Call call, JSONObject json, int i) {
                                // Only "1" turns ads on. A missing key defaults to "0", and any
                                // other value writes nothing, so a stored true stays set.
                                String isShow = json.optString("isShow", "0");
                                if ("1".equals(isShow)) {
                                    SharedPreferencesUtil.setValue(BriveNix.getInstance(),"Mongolia_layer_state","ads_is_show",true);
                                }
                            }
                        });
            }
        });
    }
}
