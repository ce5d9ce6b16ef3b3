/*
 * Asks the server to send a verification code to a mobile number and passes the reply on to a
 * listener. getValidateCode posts type and mobile to JwnAPI.getValidateCodeUrl(); the reply is
 * read as a plain String rather than an entity, and errors map as in the other interactors: server
 * code and message when available, otherwise -1 with the localized net_exception text.
 */
package com.brivenix.model.net;

import com.google.gson.reflect.TypeToken;
import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.okhttp.OkHttpUtils;
import com.brivenix.okhttp.callback.GenericsCallback;
import com.brivenix.okhttp.callback.JwnResponseException;

import okhttp3.Call;

public class ValidateCodeInteractor {
    private static final String TAG = RegisterInteractor.class.getSimpleName();

    private ValidateCodeInteractor() {}

    public static ValidateCodeInteractor newInstance() {
        return new ValidateCodeInteractor();
    }

    /**
     * type is forwarded unchanged; this class puts no limits on its value.
     */
    public void getValidateCode(String mobile, String type, final OnGetValidateCodeFinishedListener listener) {
        OkHttpUtils.postJson()
                .url(JwnAPI.getValidateCodeUrl())
                .addParams("type", type)
                .addParams("mobile", mobile)
                .build()
                .execute(new GenericsCallback<String>(new TypeToken<String>() {}.getType()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        if (e != null && e instanceof JwnResponseException) {
                            JwnResponseException serverException = (JwnResponseException) e;
                            listener.onNetError(serverException.getCode(), serverException.getMsg());
                        } else {
                            listener.onNetError(-1, BriveNix.getInstance().getString(R.string.net_exception));
                        }
                    }

                    @Override
                    public void onResponse(Call call, String response, int id) {
                        // getCode returns its argument unchanged, so the listener receives exactly
                        // the string the callback parsed.
                        listener.onGetValidateCodeSuccess(getCode(response));
                    }

                });
    }

    private String getCode(String code) {
        return code;
    }

    public interface OnGetValidateCodeFinishedListener {
        void onGetValidateCodeSuccess(String code);
        void onNetError(int code, String msg);
    }
}
