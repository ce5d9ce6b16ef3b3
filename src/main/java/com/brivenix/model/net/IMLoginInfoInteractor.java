/*
 * Fetches the instant-messaging login details for a user and reports the outcome to a
 * caller-supplied listener. getIMLoginInfo sends uid and token as query parameters to
 * JwnAPI.getIMLoginInfoUrl(), and the anonymous GenericsCallback turns the reply into an
 * IMLoginInfo.
 */
package com.brivenix.model.net;

import com.google.gson.reflect.TypeToken;
import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.model.entity.IMLoginInfo;
import com.brivenix.okhttp.OkHttpUtils;
import com.brivenix.okhttp.callback.GenericsCallback;
import com.brivenix.okhttp.callback.JwnResponseException;

import okhttp3.Call;

public class IMLoginInfoInteractor {
    /**
     * Each callback method below calls one of these: success delivers the parsed IMLoginInfo,
     * failure delivers a code and a message.
     */
    public interface OnGetIMLoginInfoFinishedListener {
        void onGetIMLoginInfoSuccess(IMLoginInfo imLoginInfo);
        void onNetError(int code, String msg);
    }

    public void getIMLoginInfo(String uid, String token,
                               final OnGetIMLoginInfoFinishedListener listener) {
        OkHttpUtils.get()
                .url(JwnAPI.getIMLoginInfoUrl())
                .addParams("uid", uid)
                .addParams("token", token)
                .build()
                .execute(new GenericsCallback<IMLoginInfo>(new TypeToken<IMLoginInfo>() {
                }.getType()) {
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
                    public void onResponse(Call call, IMLoginInfo response, int id) {
                        listener.onGetIMLoginInfoSuccess(response);
                    }
                });
    }
}
