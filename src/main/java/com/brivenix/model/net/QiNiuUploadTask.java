/*
 * Uploads one local photo in two blocking steps: it asks the backend for an upload token, bucket
 * and key, then posts the file with that token and key to the configured Qiniu upload address.
 * doInBackground drives the sequence: validate user and photo, fetch and parse the token reply,
 * copy its fields onto the caller's PhotoInfo, validate again, upload, and record 0 or 1 as the
 * upload result. Validation and network failures are thrown as Exception with a message naming
 * what is missing or, for network errors, the photoId; a non-200 upload reply is not thrown but
 * marked on the photo. onPostExecute keeps the finished PhotoInfo for getResultPhotoInfo.
 */
package com.brivenix.model.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivenix.common.utils.response.ResultSerializer;
import com.brivenix.framework.basiclibrary.task.Task;
import com.brivenix.model.entity.PhotoInfo;
import com.brivenix.model.entity.UserInfo;
import com.brivenix.okhttp.OkHttpUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Response;

public class QiNiuUploadTask extends Task<PhotoInfo, PhotoInfo> {
    private static final String TAG = "QiNiuUploadTask";
    /**
     * Supplies the token and uid for the token request; checkUserInfo rejects it before any
     * network call if either is empty.
     */
    private UserInfo mUserInfo;
    private PhotoInfo mResultPhotoInfo;

    public QiNiuUploadTask(UserInfo userInfo, PhotoInfo photoInfo) {
        super(photoInfo);
        this.mUserInfo = userInfo;
    }


    @Override
    protected PhotoInfo doInBackground(PhotoInfo... photoInfos) throws Exception {
        // Only the first element is used.
        PhotoInfo photoInfo = photoInfos[0];
        check(mUserInfo, photoInfo);

        // getToken returns the response whatever its status code; a reply lacking upToken,
        // bucketName or key is caught by checkPhotoInfoBefore2Qiniu, not here.
        Response response = getToken(photoInfo, mUserInfo);

        PhotoInfo photoInfoRep = parseResult(response);
        // Copies the three upload fields onto the request photo, or calls clear() on it when
        // parsing yielded null.
        fill2PhotoInfo(photoInfoRep, photoInfo);

        // Checks again before touching the file server, because the token step is the only source
        // of key, bucketName and upToken.
        checkPhotoInfoBefore2Qiniu(photoInfo);

        Response uploadRep = upload(photoInfo);
        if (isUploadSuccess(uploadRep)) {
            Logger.t(TAG).i("上传成功，photoId" + photoInfo.getPhotoId());
            // 0 marks success and 1 failure; the failure branch also calls clear() on the photo
            // before returning it.
            photoInfo.setUploadResult(0);
        } else {
            Logger.t(TAG).e("上传失败，photoId" + photoInfo.getPhotoId());
            photoInfo.setUploadResult(1);
            photoInfo.clear();
        }
        // Closes the upload response on both branches; the token response body was read by
        // parseResult.
        uploadRep.close();

        return photoInfo;
    }

    private void check(UserInfo mUserInfo, PhotoInfo photoInfo) throws Exception {
        checkUserInfo(mUserInfo);
        checkPhotoInfoBeforeGetToken(photoInfo);
    }

    private void checkUserInfo(UserInfo userInfo) throws Exception {
        // Checks stop at the first problem in the order null, token, uid; an empty message means
        // the user passed.
        String errorMsg = "";
        if (userInfo == null) {
            errorMsg = "用户信息为空，无法请求后端，请检查！";
        } else if (TextUtils.isEmpty(userInfo.getToken())) {
            errorMsg = "用户token为空，无法请求后端，请检查！";
        } else if (TextUtils.isEmpty(userInfo.getUid())) {
            errorMsg = "用户id为空，无法请求后端，请检查！";
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            throw new Exception("用户信息异常：" + errorMsg);
        }
    }

    private void checkPhotoInfoBeforeGetToken(PhotoInfo photoInfo) throws Exception {
        String errorMsg = "";
        if (photoInfo == null) {
            errorMsg = "要上传的照片信息为空，请检查！";
        } else if (TextUtils.isEmpty(photoInfo.getPhotoId())) {
            errorMsg = "要上传的照片信息,缺少photoId属性，请检查！";
        }

        // A null photo is read as an empty path, so its message is replaced by the localPath one;
        // the photoId message survives only when localPath is set, the file exists and module is
        // present. Example: an empty photoId with a missing file reports the file path.
        String localPath = photoInfo == null ? "" : photoInfo.getLocalPath();
        if (TextUtils.isEmpty(localPath)) {
            errorMsg = "要上传的照片信息,缺少localPath属性，请检查！";
        } else if (!new File(localPath).exists()) {
            errorMsg = "要上传的照片不存在，请检查！";
            errorMsg += localPath;
        } else if (photoInfo != null && TextUtils.isEmpty(photoInfo.getModule())) {
            errorMsg = "要上传的照片信息,缺少module属性，请检查！";
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            throw new Exception("照片信息异常：" + errorMsg);
        }
    }

    private void checkPhotoInfoBefore2Qiniu(PhotoInfo photoInfo) throws Exception {
        checkPhotoInfoBeforeGetToken(photoInfo);
        String errorMsg = "";
        // Each test overwrites errorMsg, so with several fields empty the thrown message names the
        // last one checked: upToken, then bucketName, then key.
        if (TextUtils.isEmpty(photoInfo.getKey())) {
            errorMsg = "没有key（文件名";
        }

        if (TextUtils.isEmpty(photoInfo.getBucketName())) {
            errorMsg = "没有bucketName";
        }

        if (TextUtils.isEmpty(photoInfo.getUpToken())) {
            errorMsg = "没有token ";
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            throw new Exception("照片上传参数缺失：" + errorMsg);
        }
    }

    private PhotoInfo fill2PhotoInfo(PhotoInfo repPhotoInfo, PhotoInfo reqPhotoInfo) {

        // Mutates and returns reqPhotoInfo itself.
        if (repPhotoInfo != null && reqPhotoInfo != null) {
            reqPhotoInfo.setUpToken(repPhotoInfo.getUpToken());
            reqPhotoInfo.setBucketName(repPhotoInfo.getBucketName());
            reqPhotoInfo.setKey(repPhotoInfo.getKey());
        } else if (reqPhotoInfo != null) {
            reqPhotoInfo.clear();
        }
        return reqPhotoInfo;
    }

    private PhotoInfo parseResult(Response photoInfoRep) throws Exception {
        // ResultSerializer maps the body text into a PhotoInfo; reading body().string() consumes
        // the token response.
        return ResultSerializer.SERIALIZER.transform(photoInfoRep.body().string(), PhotoInfo.class);
    }

    private Response getToken(PhotoInfo photoInfo, UserInfo userInfo) throws Exception {
        Response response;
        try {
            String url = getTokenRequestUrl(photoInfo, userInfo);
            response = OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute();
        } catch (IOException e) {
            // Only IOException is wrapped with the photoId added; the original is kept as the
            // cause.
            String errorMsg = "获取照片上传token失败：" + e.getClass() + "_" + e.getMessage() + ",photoId:" + photoInfo.getPhotoId();
            throw new Exception(errorMsg, e);
        }
        return response;
    }

    @NonNull
    private String getTokenRequestUrl(PhotoInfo photoInfo, UserInfo userInfo) {
        // Values are joined as-is: token T, uid U and module M give the token address followed by
        // ?token=T&uid=U&type=getUpToken&module=M&ext=jpg, with ext fixed to jpg.
        return JwnAPI.getQiniuUploadTokenUrl() + "?"
                + "token=" + userInfo.getToken()
                + "&uid=" + userInfo.getUid()
                + "&type=getUpToken"
                + "&module=" + photoInfo.getModule()
                + "&ext=jpg";
    }

    private Response upload(PhotoInfo photoInfo) throws Exception {
        Response response;
        try {
            // The file part is named after the server-issued key and sent with token and key
            // fields to the address from JwnAPI.getQiniuUploadUrl().
            response = OkHttpUtils.post()
                    .url(JwnAPI.getQiniuUploadUrl())
                    .addPictureFile("file", photoInfo.getKey(), new File(photoInfo.getLocalPath()))
                    .addParams("token", photoInfo.getUpToken())
                    .addParams("key", photoInfo.getKey())
                    .build()
                    .execute();
        } catch (IOException e) {
            String errorMsg = "上传照片到七牛失败：" + e.getClass() + "_" + e.getMessage() + ",photoId:" + photoInfo.getPhotoId();
            throw new Exception(errorMsg, e);
        }
        return response;
    }

    private boolean isUploadSuccess(Response response) {
        // Only HTTP 200 counts; a 201 or any redirect status is recorded as failure.
        return response != null && HttpURLConnection.HTTP_OK == response.code();
    }

    @Override
    protected void onPostExecute(Task task, PhotoInfo photoInfo) {
        Logger.t(TAG).i("task = " + task);
        Logger.t(TAG).i("info = " + photoInfo);
        // Callers should read getResultPhotoInfo only after this has run; until then it returns
        // null.
        mResultPhotoInfo = photoInfo;
    }

    public PhotoInfo getResultPhotoInfo() {
        return mResultPhotoInfo;
    }
}
