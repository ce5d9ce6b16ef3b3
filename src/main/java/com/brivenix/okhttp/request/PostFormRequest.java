/*
 * Builds the body of a POST request from the inherited params and an optional list of file inputs.
 * With no files it is a URL-encoded form. With files it is a multipart form, and each file becomes
 * a part whose content type is guessed from its filename. Picture inputs are first shrunk and
 * JPEG-compressed by BitmapUtil. wrapRequestBody can wrap the body so upload progress reaches a
 * callback through the OkHttpUtils delivery, and buildRequest attaches the body as a POST to the
 * inherited builder.
 */
package com.brivenix.okhttp.request;

import android.support.annotation.NonNull;

import com.brivenix.okhttp.OkHttpUtils;
import com.brivenix.okhttp.builder.PostFormBuilder;
import com.brivenix.okhttp.callback.Callback;
import com.brivenix.okhttp.utils.BitmapUtil;
import com.brivenix.okhttp.utils.L;

import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormRequest extends OkHttpRequest {
    private List<PostFormBuilder.FileInput> files;


    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, List<PostFormBuilder.FileInput> files, int id) {
        super(url, tag, params, headers, id);
        this.files = files;
    }

    protected RequestBody buildRequestBody() {
        RequestBody requestBody;
        // A null list and an empty list both take this branch, so a request without files is sent
        // as a plain urlencoded form rather than as multipart.
        if (files == null || files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            addParams(builder);
            requestBody = builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Text parameters are added before the loop, so in the multipart body they come ahead
            // of every file part.
            addParams(builder);
            int fileIndex = 0;
            for (; fileIndex < files.size(); fileIndex++) {
                PostFormBuilder.FileInput fileInput = files.get(fileIndex);
                RequestBody fileBody = createRequestBody(fileInput);


                // The part's key and filename come from the input; the same filename also chose
                // the content type in createRequestBody.
                builder.addFormDataPart(fileInput.key, fileInput.filename, fileBody);
            }
            requestBody = builder.build();
        }
        return requestBody;
    }

    /**
     * 包装成http请求体
     *
     * @param fileInput
     * @return
     */
    public RequestBody createRequestBody(@NonNull PostFormBuilder.FileInput fileInput) {
        RequestBody body;
        String fileType = guessMimeType(fileInput.filename);
        // A picture is not sent as stored: BitmapUtil.getImage decodes, downsamples and re-encodes
        // it until it is under 200 KB, and the resulting bytes become the body.
        if (fileInput instanceof PostFormBuilder.PictureFileInput) {
            PostFormBuilder.PictureFileInput pictureFileInput = (PostFormBuilder.PictureFileInput) fileInput;
            byte[] data = BitmapUtil.getImage(pictureFileInput.file.getAbsolutePath(), 200);
            body = RequestBody.create(MediaType.parse(fileType), data);
        } else {
            body = RequestBody.create(MediaType.parse(fileType), fileInput.file);
        }
        return body;
    }

    protected RequestBody wrapRequestBody(RequestBody requestBody, final Callback callback) {
        // Without a callback there is nowhere to report progress, so the body is returned
        // unwrapped.
        if (callback == null) return requestBody;
        CountingRequestBody countingRequestBody = new CountingRequestBody(requestBody, new CountingRequestBody.Listener() {

            // Each progress event is handed to the OkHttpUtils delivery executor. Multiplying by
            // 1.0f forces float division, so 512 of 2048 bytes reports 0.25 rather than integer 0.
            public void onRequestProgress(final long bytesWritten, final long contentLength) {
                OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.inProgress(bytesWritten * 1.0f / contentLength, contentLength, id);
                    }
                });
            }
        });

        return countingRequestBody;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }

    /**
     * The name is URL-encoded as UTF-8 before the lookup. A lookup that finds nothing, or an
     * encoding failure, leaves the result null, and it falls back to application/octet-stream.
     */
    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = null;
        try {
            contentTypeFor = fileNameMap.getContentTypeFor(URLEncoder.encode(path, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Each param becomes its own part, with a Content-Disposition header naming it and a body with
     * no media type; a null or empty map adds no parts.
     */
    private void addParams(MultipartBody.Builder builder) {
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                        RequestBody.create(null, params.get(key)));
            }
        }
    }

    /**
     * 添加表单参数，null的键或值以空字符串代替
     */
    private void addParams(FormBody.Builder builder) {
        // A null map adds nothing, so the form is built with no fields.
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (key == null) {
                    key = "";
                    L.e("key:****value:" + value + "不能为null");
                }
                if (value == null) {
                    value = "";
                    L.e("key:" + key + "****value:不能为null");
                }
                builder.add(key, value);
            }
        }
    }


}
