/*
 * Registers a new account by posting mobile, verification code, password and channel id to a
 * caller-supplied URL, then reports the created UserInfo or an error through
 * OnRegisterFinishedListener. The anonymous GenericsCallback is handed UserInfo's runtime type via
 * a TypeToken so the reply can be deserialized into that class.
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

public class RegisterInteractor {
    private static final String TAG = RegisterInteractor.class.getSimpleName();

    /**
     * Private so instances are created only through newInstance(), which returns a fresh object
     * each call.
     */
    private RegisterInteractor(){}

    public static RegisterInteractor newInstance(){
        return new RegisterInteractor();
    }

    /**
     * The url is taken as given, so the caller chooses the endpoint; the channel id is read from
     * the application at request time.
     */
    public void register(String mobile, String code, String password, String url, final OnRegisterFinishedListener onRegisterFinishedListener) {
        OkHttpUtils.postJson()
                .url(url)
                .addParams("mobile", mobile)
                .addParams("code", code)
                .addParams("password", password)
                .addParams("channel_id", FileUtil.getChannelId(BriveNix.getInstance()))
                .build()
                .execute(new GenericsCallback<UserInfo>(new TypeToken<UserInfo>() {}.getType()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                if (e != null && e instanceof JwnResponseException) {
                    JwnResponseException serverException = (JwnResponseException) e;
                    onRegisterFinishedListener.onNetError(serverException.getCode(), serverException.getMsg());
                } else {
                    onRegisterFinishedListener.onNetError(-1, BriveNix.getInstance().getString(R.string.net_exception));
                }
            }

            @Override
            public void onResponse(Call call, UserInfo response, int id) {
                onRegisterFinishedListener.onRegisterSuccess(response);
            }

        });
    }

    public interface OnRegisterFinishedListener {
        void onRegisterSuccess(UserInfo userInfo);
        void onNetError(int code, String msg);
    }
}
