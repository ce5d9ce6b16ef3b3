/*
 * Eagerly created singleton holding the process-wide IM login state for the Alibaba mobile IM SDK.
 * init sets up the SDK and its feedback module, but only in the main process. login2 fetches IM
 * credentials through IMLoginInfoInteractor, stores them, creates the static YWIMKit for that user
 * and then logs in through the kit's login service in a task handed to Platform. The static
 * isLoggingIn flag tracks a login in progress, and each setLoggedIn call also posts a FlagHolder
 * on EventBus. logout2 logs out and clears the kit, the credentials and the flag.
 */
package com.brivenix.features.im;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.mobileim.FeedbackAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.wxlib.util.SysUtil;
import com.brivenix.common.utils.AppUiHelper;
import com.brivenix.common.utils.UserCenterManager;
import com.brivenix.event.FlagHolder;
import com.brivenix.features.im.custom.NotificationInitSampleHelper;
import com.brivenix.features.im.custom.UserProfileSampleHelper;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.model.entity.IMLoginInfo;
import com.brivenix.model.entity.UserInfo;
import com.brivenix.model.net.IMLoginInfoInteractor;
import com.brivenix.okhttp.utils.Platform;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

public class LoginSampleHelper {
    private static LoginSampleHelper instance = new LoginSampleHelper();
    public static final String TEST_APP_KEY_1 = "testpro1";
    public static final String TEST_APP_KEY_2 = "testpro2";
    /**
     * Read from config when the class loads; an empty value falls back to the fixed string, and
     * both init and the kit lookup use the result.
     */
    public static final String APP_KEY = TextUtils.isEmpty(JwnConfigMgr.getConfig("ALI_BAICHUAN_APP_KEY")) ?
            "YOUR_ALI_BAICHUAN_APP_KEY" : JwnConfigMgr.getConfig("ALI_BAICHUAN_APP_KEY");
    public static final String DEFAULT_PASSWORD = "YOUR_PASSWORD";
    public static final long SAMPLE_ID = 123456;
    /**
     * Set true when login2 starts a fetch and reset to false on every ending: network error, the
     * already-logged-in branch, and both outcomes of loginIM.
     */
    public static boolean isLoggingIn;
    private static final String TAG = "LoginSampleHelper";

    /**
     * Static and shared by the whole process; created for the IM user id during login or lazily in
     * getIMKit, and cleared by logout2.
     */
    private static YWIMKit imKit;
    private IMLoginInfo imLoginInfo;
    private boolean loggedIn = false;
    private boolean feedbackInitialized = false;

    private LoginSampleHelper() {
    }

    public static LoginSampleHelper getInstance() {
        return instance;
    }

    /**
     * 初始化云旺SDK
     */
    public void init(Application application) {
        SysUtil.setApplication(application);
        //仅在主进程初始化
        if (SysUtil.isTCMSServiceProcess(application)) {
            // Returning here in the IM SDK's TCMS service process, and below in any other non-main
            // process, limits SDK setup to the main process.
            return;
        }
        if (!SysUtil.isMainProcess()) {
            return;
        }
        CustomAdviceRegistry.registerCustomAdvices();
        //初始化云旺
        YWAPI.init(application, APP_KEY);
        FeedbackAPI.initFeedback(application, APP_KEY, "意见反馈", new IWxCallback() {
            @Override
            public void onProgress(int progress) {
            }
            //初始反馈窗口成功
            @Override
            public void onSuccess(Object... result) {
                feedbackInitialized = true;
            }
            @Override
            public void onError(int code, String info) {
            }
        });
    }

    static private final String LOG_PREFIX = "android;;LoginSampleHelper;;mIMKitInit;;";
    private void initIMKit(String userId, String appKey) {
        // With an empty userId no kit is created and imKit keeps its previous value; the reported
        // event records whether the SDK returned null.
        if (!TextUtils.isEmpty(userId)) {
            imKit = YWAPI.getIMKitInstance(userId, appKey);
            AppUiHelper.reportEvent(LOG_PREFIX + System.currentTimeMillis() + ";;initYWAPIKit;;" + (imKit == null ? "null" : "noramal"));
        }
    }

    /**
     * 获取全局唯一的云旺imKit对象
     */
    public YWIMKit getIMKit() {
        // Rebuilds the kit only when it is null and login info is stored, so without stored info
        // this returns null; getConversationService never creates a kit.
        if (imKit == null && imLoginInfo != null) {
            initIMKit(imLoginInfo.getImUserId(), APP_KEY);
        }
        AppUiHelper.reportEvent(LOG_PREFIX + System.currentTimeMillis() + ";;getIMKit;;" + (imKit == null ? "null" : "noramal") );
        return imKit;
    }

    /**
     * 获取全局唯一的会话服务IYWConversationService对象
     */
    public IYWConversationService getConversationService() {
        return imKit == null ? null : imKit.getConversationService();
    }

    /**
     * IM登录结果回调
     */
    public interface Callback {
        void onSuccess();

        void onError(int code, String info);

        /**
         * No-op callback that login2 substitutes for a null argument, so the rest of the flow can
         * call it without checks.
         */
        Callback DEFAULT = new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String info) {
            }
        };
    }

    /**
     * IM 登录
     */
    public void login2(UserInfo userInfo, Callback loginCallback) {
        if (loginCallback == null) loginCallback = Callback.DEFAULT;
        // Checked before any network call; an existing login is reported through onError with
        // ALREADY_LOGGED_IN_CODE rather than through onSuccess.
        if (getInstance().isLoggedIn()) {
            loginCallback.onError(ALREADY_LOGGED_IN_CODE, "IM已登录，不用再次登录");
            return;
        }
        isLoggingIn = true;
        final Callback finalLoginCallback = loginCallback;
        IMLoginInfoInteractor imLoginInfoInteractor = new IMLoginInfoInteractor();
        imLoginInfoInteractor.getIMLoginInfo(userInfo.getUid(), userInfo.getToken(), new IMLoginInfoInteractor.OnGetIMLoginInfoFinishedListener() {
            @Override
            public void onNetError(int code, String msg) {
                isLoggingIn = false;
                getInstance().setLoggedIn(false);
                finalLoginCallback.onError(code, msg);
                AppUiHelper.reportEvent(LOG_PREFIX + System.currentTimeMillis() + ";;login;;onNetError;;code:"+code);
            }

            @Override
            public void onGetIMLoginInfoSuccess(final IMLoginInfo loginInfo) {
                Logger.t(TAG).i("获取用于IM登录的信息成功,%s", loginInfo);
                LoginSampleHelper.this.setImLoginInfo(loginInfo);
                // Checked again because the login state may have changed while the credentials
                // were being fetched.
                if (!isLoggedIn()) {
                    AppUiHelper.reportEvent(LOG_PREFIX + System.currentTimeMillis() + ";;login;;success0;;");
                    // The kit has to exist before loginIM runs, because loginIM calls
                    // imKit.getLoginService() directly; profile and notification helpers are set
                    // up before the login task is posted.
                    initIMKit(loginInfo.getImUserId(), APP_KEY);
                    UserProfileSampleHelper.init();
                    NotificationInitSampleHelper.init();
                    // The login is handed to Platform's executor instead of running inline, and
                    // isLoggingIn stays true until its callback arrives.
                    Platform.get().execute(new Runnable() {
                        @Override
                        public void run() {
                            loginIM(loginInfo.getImUserId(), loginInfo.getImPwd(), finalLoginCallback);
                        }
                    });
                } else {
                    AppUiHelper.reportEvent(LOG_PREFIX + System.currentTimeMillis() + ";;login;;success1;;");
                    isLoggingIn = false;
                    initIMKit(loginInfo.getImUserId(), APP_KEY);
                    // The kit is still rebuilt for the fetched user id, but the caller hears about
                    // the existing login through onError.
                    finalLoginCallback.onError(ALREADY_LOGGED_IN_CODE, "获取im登录信息后，IM已登录，不用再次登录");
                }
            }
        });
    }

    private void loginIM(String userId, String pwd, final Callback finalLoginCallback) {
        // Requires imKit to be set, which login2 does through initIMKit before posting this call.
        imKit.getLoginService().login(YWLoginParam.createLoginParam(userId, pwd), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                getInstance().setLoggedIn(true);
                Logger.t(TAG).i("IM 登录成功");
                isLoggingIn = false;
                finalLoginCallback.onSuccess();
            }

            @Override
            public void onError(int code, String info) {
                isLoggingIn = false;
                getInstance().setLoggedIn(false);
                finalLoginCallback.onError(code, info);
                Logger.t(TAG).e("IM 登录失败。code:%s，错误信息:%s", code, info);
            }

            @Override
            public void onProgress(int i) {
            }
        });
    }

    public IMLoginInfo getImLoginInfo() {
        return imLoginInfo;
    }

    public void setImLoginInfo(IMLoginInfo imLoginInfo) {
        this.imLoginInfo = imLoginInfo;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        // Posted before the field changes, so a subscriber delivered on the posting thread that
        // calls isLoggedIn still reads the old value; the event is posted even when the value is
        // unchanged.
        EventBus.getDefault().post(new FlagHolder(loggedIn));
        this.loggedIn = loggedIn;
    }

    public void logout2() {
        if (imKit != null) {
            imKit.getLoginService().logout(new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    UserCenterManager.getInstance().notifyLoginStatusChange(false);
                    Logger.t(TAG).i("IM退出登录成功");
                }

                @Override
                public void onError(int i, String s) {
                    UserCenterManager.getInstance().notifyLoginStatusChange(false);
                    Logger.t(TAG).i("IM退出登录失败,code＝%s，msg＝%s", i, s);
                }

                @Override
                public void onProgress(int i) {
                }
            });
            // Local state is cleared right after the logout request, without waiting for its
            // callback; both callback outcomes tell UserCenterManager the user is logged out.
            imKit = null;
            setImLoginInfo(null);
            setLoggedIn(false);
            AppUiHelper.reportEvent(LOG_PREFIX + System.currentTimeMillis() + ";;logout;;success;;");
        }
    }

    /**
     * Code passed to Callback.onError when login2 finds the IM already logged in, before or after
     * fetching credentials.
     */
    public static final int ALREADY_LOGGED_IN_CODE = 12301;
}
