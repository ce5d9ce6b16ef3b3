package com.brivenix.services;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivenix.common.utils.UserCenterManager;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.framework.basiclibrary.utils.SHA;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.model.db.Controller;
import com.brivenix.model.entity.UserInfo;
import com.brivenix.model.net.JwnAPI;
import com.brivenix.model.net.LoginInteractor;
import com.brivenix.model.net.RegisterInteractor;
import com.brivenix.model.net.ValidateCodeInteractor;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * Process-wide holder of the logged-in user. Every request result reaches the caller through
 * Callback.
 */
public class LoginService implements IService {
    private static LoginService instance;
    private static final String TAG = "LoginService";
    /**
     * All three codes share the value -1, so a caller cannot tell them apart.
     */
    public static final int NO_RESULT_CODE = -1;
    public static final int FAILURE_CODE = -1;
    public static final int DEFAULT_ERROR_CODE = -1;
    private String validateCode;
    public UserInfo currentUser;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private LoginService() {
    }

    public static LoginService getInstance() {
        if (instance == null) {
            synchronized (LoginService.class) {
                if (instance == null) {
                    instance = new LoginService();
                }
            }
        }
        return instance;
    }

    /**
     * Login and authenticate a user to Jwn server.
     * <p>
     * Whether this request is executed successfully will be notified to the caller by
     * {@link Callback#onSuccess()} or {@link Callback#onError(int, String)}.
     */
    public void login(
            final String phoneNumber
            , String password
            , String loginUrl
            , boolean isPasswordLogin
            , final Callback callback) {

        // The password is hashed only when isPasswordLogin is true; otherwise the raw
        // string is sent.
        final String finalPassword = isPasswordLogin ? SHA.SHA256(password) : password;

        LoginInteractor.newInstance().sendLoginRequest(phoneNumber, finalPassword, loginUrl,
                new LoginInteractor.OnRequestFinishedListener() {
                    @Override
                    public void onNetError(int errorCode, String errorMsg) {
                        callback.onError(errorCode, errorMsg);

                    }

                    @Override
                    public void onSuccess(UserInfo user) {
                        user.setPhone(phoneNumber);
                        // Success is posted before onLoginSuccess saves the user, so the callback
                        // may run before the user is on disk.
                        notifySuccess(callback);
                        onLoginSuccess(user, callback);
                        UserCenterManager.getInstance().notifyLoginStatusChange(true);
                    }
                });
    }

    /**
     * Reset the password of a user in Jwn server.
     * <p>
     * Whether this request is executed successfully will be notified to the caller by
     * {@link Callback#onSuccess()} or {@link Callback#onError(int, String)}.
     */
    public void resetPassword(String phoneNumber, String validateCode, String password, final
    Callback callback) {

        // Resetting reuses the register interactor with the find-password URL. The password is
        // always hashed here, and the returned user is not stored.
        String encryptedPassword = SHA.SHA256(password);

        RegisterInteractor.newInstance().register(phoneNumber, validateCode, encryptedPassword,
                JwnAPI.getFindPasswordUrl(), new RegisterInteractor.OnRegisterFinishedListener
                        () {
                    @Override
                    public void onNetError(int errorCode, String errorMsg) {
                        callback.onError(errorCode, errorMsg);
                    }

                    @Override
                    public void onRegisterSuccess(UserInfo user) {
                        callback.onSuccess();
                    }
                });
    }

    /**
     * Register a user in Jwn server.
     * <p>
     * Whether this request is executed successfully will be notified to the caller by
     * {@link Callback#onSuccess()} or {@link Callback#onError(int, String)}.
     */
    public void register(final String phoneNumber
            , String validateCode
            , String password
            , final Callback callback) {

        // Any existing session and stored data are cleared before registering, so a failed attempt
        // still leaves the app logged out.
        clearUserData();
        String encryptedPassword = SHA.SHA256(password);

        RegisterInteractor.newInstance().register(phoneNumber, validateCode, encryptedPassword,
                JwnAPI.getRegisterUrl(), new RegisterInteractor.OnRegisterFinishedListener() {
                    @Override
                    public void onNetError(int errorCode, String errorMsg) {
                        callback.onError(errorCode, errorMsg);
                    }

                    @Override
                    public void onRegisterSuccess(UserInfo user) {
                        user.setPhone(phoneNumber);
                        notifySuccess(callback);
                        onLoginSuccess(user, callback);
                    }
                });
    }

    /**
     * Get SMS validate code from Jwn server. While the request is executed successfully,
     * the validate code will be cached.
     * <p>
     * Whether this request is executed successfully will be notified to the caller by
     * {@link Callback#onSuccess()} or {@link Callback#onError(int, String)}.
     */
    public void requestValidateCode(String phoneNumber, String reqType, final Callback callback) {

        // Asking for a code also logs the user out and clears stored data.
        clearUserData();
        ValidateCodeInteractor.newInstance().getValidateCode(phoneNumber, reqType, new
                ValidateCodeInteractor.OnGetValidateCodeFinishedListener() {
                    @Override
                    public void onNetError(int errorCode, String errorMsg) {
                        callback.onError(errorCode, errorMsg);
                    }

                    @Override
                    public void onGetValidateCodeSuccess(String validateCode) {
                        // The code is cached, but no method in this class reads it back.
                        LoginService.this.validateCode = validateCode;
                        notifySuccess(callback);
                    }
                });
    }

    /**
     * Load the saved user info into LoginService.
     */
    public void loadCurrentUser() {
        currentUser = Controller.getInstance().getUserDB().get();
    }

    /**
     * This method will perform asynchronously and the callback methods will be called
     * on the main thread with main looper.
     */
    public void onLoginSuccess(final UserInfo user, final Callback callback) {
        currentUser = user;

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (user != null && !TextUtils.isEmpty(user.getUid())) {
                    MobclickAgent.onProfileSignIn(user.getUid());
                }
                // Saving User object to disk
                Controller.getInstance().getUserDB().save(user);
                //Login IM.
                if (!LoginSampleHelper.getInstance().isLoggedIn() && LoginService.getInstance
                        ().isLoggedIn()) {
                    LoginSampleHelper.getInstance().login2(LoginService.getInstance()
                            .getCurrentUser(), new LoginSampleHelper.Callback() {
                        @Override
                        public void onSuccess() {
                            Logger.t(TAG).i("IM 登录成功");
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Logger.t(TAG).e("IM 登录失败。code:%s，错误信息:%s", errorCode, errorMsg);
                        }
                    });
                } else {
                    Logger.t(TAG).i("IM 已登录，不需要登录");
                }
            }

        });
    }

    /**
     * To get the current user, whether the user info is blank or not is to be concerned.
     */
    public UserInfo getCurrentUser() {
        // If currentUser has not been assigned, we return a blank user.
        if (currentUser == null) {
            currentUser = new UserInfo();
        }
        return currentUser;
    }

    /**
     * Log out of IM and clear the current user data.
     */
    public void clearUserData() {
        LoginSampleHelper.getInstance().logout2();
        currentUser = null;
        // clear(false) keeps data that logoutAndClear(…, true) would remove.
        Controller.getInstance().clear(false);
    }

    /**
     * Log out of IM and forget the current user.
     */

    public void logout(Callback callback) {
        logoutAndClear(callback, false);
    }

    /**
     * When clearData is true, stored data and the user role are wiped on the pool; the callback is
     * always answered on the main thread.
     */
    public void logoutAndClear(final Callback callback, final boolean clearData) {

        try {
            LoginSampleHelper.getInstance().logout2();
            currentUser = null;
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (clearData) {
                            Controller.getInstance().clear(clearData);

                            UserRole.getInstance().clear();
                        }
                        notifySuccess(callback);
                    } catch (Exception e) {
                        notifyError(callback, FAILURE_CODE, e.getMessage());
                    }

                }
            });


        } catch (Exception e) {
            notifyError(callback, FAILURE_CODE, e.getMessage());
        }

    }

    private void notifyError(final Callback callback, final int errorCode, final String
            errorMessage) {
        // After release() mainHandler is null, and notifications are then dropped without any
        // call.
        if (mainHandler == null || callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorCode, errorMessage);
            }
        });
    }

    private void notifySuccess(final Callback callback) {
        if (mainHandler == null || callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }


    /**
     * Any caller still holding the old instance is left with a null handler. getInstance() builds
     * a fresh one afterwards.
     */
    public synchronized void release() {
        instance = null;
        mainHandler = null;
        currentUser = null;
    }

    /**
     * Whether the current user is logged in.
     */
    public boolean isLoggedIn() {
        // A null user or an empty user both count as logged out.
        return currentUser != null && !currentUser.isEmpty();
    }

    public interface Callback {
        void onSuccess();

        void onError(int errorCode, String errorMessage);
    }


}
