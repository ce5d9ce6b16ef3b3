/*
 * Performs a user login and reports either the resulting UserInfo or an error to a listener.
 * sendLoginRequest posts the mobile number, the secret, a fixed source of "app" and the
 * installation channel id to whatever URL the caller passes, and the anonymous GenericsCallback
 * maps the outcome onto OnRequestFinishedListener.
 */
package com.brivenix.model.net;

import com.google.gson.reflect.TypeToken;
import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.framework.basiclibrary.utils.FileUtil;
import com.brivenix.model.entity.UserInfo;
import com.brivenix.okhttp.OkHttpUtils;
import com.brivenix.okhttp.callback.GenericsCallback;
import com.brivenix.okhttp.callback.JwnResponseException;

import okhttp3.Call;

public class LoginInteractor {
    private static final String TAG = LoginInteractor.class.getSimpleName();
    /**
     * Private, so instances come only from newInstance(), which returns a new object on each call.
     */
    private LoginInteractor() {}

    public static LoginInteractor newInstance() {
        return new LoginInteractor();
    }

    public void sendLoginRequest(String mobile,String password,String url, final OnRequestFinishedListener onRequestFinishedListener) {
        // The password argument is sent under both "password" and "code", so the same body fits
        // the password-login and code-login addresses in JwnAPI; the url argument decides which
        // one the server handles.
        OkHttpUtils.postJson()
                .url(url)
                .addParams("mobile", mobile)
                .addParams("password", password)
                .addParams("code", password)
                .addParams("source", "app")
                .addParams("channel_id", FileUtil.getChannelId(BriveNix.getInstance()))
                .build()
                .execute(new GenericsCallback<UserInfo>(new TypeToken<UserInfo>() {}.getType()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        if (e != null && e instanceof JwnResponseException) {
                            JwnResponseException serverException = (JwnResponseException) e;
                            onRequestFinishedListener.onNetError(serverException.getCode(), serverException.getMsg());
                        } else {
                            onRequestFinishedListener.onNetError(-1, BriveNix.getInstance().getString(R.string.net_exception));
                        }
                    }

                    @Override
                    public void onResponse(Call call, UserInfo response, int id) {
                        onRequestFinishedListener.onSuccess(response);
                    }
                });
    }


    public interface OnRequestFinishedListener {
        void onSuccess(UserInfo userInfo);
        void onNetError(int code, String msg);
    }
}
