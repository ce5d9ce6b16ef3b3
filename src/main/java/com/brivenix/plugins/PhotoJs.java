/*
 * Exposes photo operations to a web page under the plugin name NPhoto: batch capture through
 * PhotoManager, a single capture-or-pick dialog, uploads, base64 encoding and preview. Each method
 * that launches another activity registers a one-shot processor with mActResultHandler under the
 * request code it used. That processor turns the result into an H5ResponseFactory success or
 * failure string, passes it to callJS with the page's callback name, and unregisters itself.
 * Slower work such as cursor queries and base64 encoding is handed to ThreadPoolManager, and
 * uploads run through a single-thread TaskRepository.
 */
package com.brivenix.plugins;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivenix.R;
import com.brivenix.app.AppConfig;
import com.brivenix.common.utils.BitmapUtils;
import com.brivenix.common.utils.JsonUtils;
import com.brivenix.common.utils.PhotoInfoListParser;
import com.brivenix.features.photo.PhotoManager;
import com.brivenix.features.photo.activity.PreviewActivity;
import com.brivenix.features.photo.dialog.PhotoSelectDialog;
import com.brivenix.features.photo.util.BitmapSaver;
import com.brivenix.framework.basiclibrary.task.FinishedWrapperTask;
import com.brivenix.framework.basiclibrary.task.TaskRepository;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.framework.hybrid.plugin.absPlugins.AbsBasePlugin;
import com.brivenix.framework.hybrid.utils.H5ResponseFactory;
import com.brivenix.framework.hybrid.utils.IActResultHandler;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.model.entity.PhotoInfo;
import com.brivenix.model.entity.methodparam.PhotoOptions;
import com.brivenix.model.entity.methodparam.PhotoPreviewInfo;
import com.brivenix.model.net.QiNiuUploadTask;
import com.brivenix.services.LoginService;
import com.brivenix.ui.fragment.web.WebFragment;
import com.orhanobut.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoJs extends AbsBasePlugin {
    public static final String NAME = "NPhoto";   // 名称自定义，js端调用名称一致
    private static final String TAG = PhotoJs.class.getSimpleName();

    /**
     * takePhotos and takePhoto cast this page to WebFragment, so those calls need the page to be a
     * WebFragment or they throw ClassCastException.
     */
    private IWebPage mWebPage;
    /**
     * Captured once in the constructor from page.getContainerActivity(). It is used for the view
     * lookup, the FileProvider URI, the content resolver and launching previews.
     */
    private Activity mActivity;

    public PhotoJs(IWebPage page, IActResultHandler handler) {
        super(page, handler);
        mWebPage = page;
        mActivity = page.getContainerActivity();
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    public void takePhotos(String params, final String callback) {
        ArrayList<PhotoInfo> pathList = PhotoInfoListParser.parse(params);
        // A null or empty parse result ends the call without any callback to the page.
        if (pathList == null || pathList.isEmpty()) {
            return;
        }

        WebFragment webFragment = (WebFragment) mWebPage;

        // The third argument is true unless the list holds exactly 50 entries, e.g. 3 entries give
        // true and 50 give false.
        PhotoManager.getInstance().takePhotos(webFragment, pathList, pathList.size() != 50, AppConfig.Code.CODE_TAKE_PHOTOS);
        // The processor is keyed by CODE_TAKE_PHOTOS and removes itself after its first result, so
        // it does not outlive this one capture flow.
        mActResultHandler.registerActivityResultProcessor(AppConfig.Code.CODE_TAKE_PHOTOS, new IActResultHandler.ActivityResultProcessor() {
            @Override
            public void processResult(int requestCode, int resultCode, Intent intent) {
                String callbackStr = doWithPhotos(resultCode, intent);
                callJS(callback, callbackStr);
                mActResultHandler.unRegisterActivityResultProcessor(AppConfig.Code.CODE_TAKE_PHOTOS);
            }
        });
    }

    /**
     * 拍照之后的结果操作
     */
    private String doWithPhotos(int resultCode, Intent intent) {
        // Success needs both RESULT_OK and a non-null "photos_array_of_photo_info" list. Each
        // PhotoInfo is serialized by Gson to a JSON string, so the array holds strings rather than
        // nested objects. Every other case, including RESULT_OK without the list, falls through to
        // the same failure response, and only the non-OK case is logged.
        if (Activity.RESULT_OK == resultCode) {
            ArrayList<PhotoInfo> photoInfos = intent.getParcelableArrayListExtra("photos_array_of_photo_info");
            if (photoInfos != null) {
                JSONArray array = new JSONArray();
                Gson gson = new Gson();
                for (PhotoInfo photoInfo : photoInfos) {
                    array.put(gson.toJson(photoInfo));
                }

                return H5ResponseFactory.createSuccessH5Response(array);
            }
        } else {
            Logger.t(TAG).i("拍照失败");
        }

        return H5ResponseFactory.createFailedH5Response("拍照失败");
    }

    public void takePhoto(final String callback) {
        WebFragment webFragment = (WebFragment) mWebPage;
        final View contentView =  mActivity.findViewById(R.id.web_content);

        // The dialog is anchored to the web_content view. Each of its three callbacks (capture,
        // pick, cancel) leads to a single callJS response.
        PhotoSelectDialog dialog = new PhotoSelectDialog(mActivity,contentView);

        dialog.setOnSelectClickedListener(new PhotoSelectDialog.OnSelectClickedListener() {

            @Override
            public void onClickTakePhoto() {
                //调用相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The current millisecond count becomes the file name, giving a name such as
                // <millis>.jpeg inside BitmapSaver.DIR_PATH.
                String photoName = String.valueOf(System.currentTimeMillis() );
                final File photoFile = new File(BitmapSaver.DIR_PATH, photoName + ".jpeg");// 输出文件

                //保存路径
                final String tempFilePath= photoFile.getAbsolutePath();

                // The directory has to exist before the camera can write the output file into it.
                File folder = new File(BitmapSaver.DIR_PATH);
                if(!folder.exists()) {//如果文件夹不存在
                    folder.mkdirs();//创建文件夹
                }

                // An existing file with the same name is deleted first; the log line runs only
                // when that deletion succeeds.
                if (photoFile.exists() && photoFile.delete()) {
                    Logger.t(TAG).i("删除文件成功 %s", photoFile);
                }
                // The camera receives a FileProvider content URI under BitmapSaver.AUTHORITY
                // instead of a raw file path, and writes the image there.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, BitmapSaver.AUTHORITY, photoFile));

                webFragment.startActivityForResult(intent,AppConfig.Code.CODE_TAKE_PHOTO);


                mActResultHandler.registerActivityResultProcessor(AppConfig.Code.CODE_TAKE_PHOTO, new IActResultHandler.ActivityResultProcessor() {
                    @Override
                    public void processResult(int requestCode, int resultCode, Intent data) {
                        // On RESULT_OK the page receives tempFilePath as localPath. The returned
                        // intent is not read, because the image goes to the path chosen above.
                        if(requestCode == AppConfig.Code.CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK){
                            JSONObject jsonObject = JsonUtils.createJsonObject("localPath",tempFilePath);
                            callJS(callback, H5ResponseFactory.createSuccessH5Response(jsonObject));
                        }else{
                            callJS(callback, H5ResponseFactory.createFailedH5Response("拍照失败，请重试"));
                        }

                        mActResultHandler.unRegisterActivityResultProcessor(AppConfig.Code.CODE_TAKE_PHOTO);
                    }
                });

            }

            @Override
            public void onClickPickPhoto() {
                // Opens a picker over the external MediaStore images collection.
                Intent intent = new Intent(Intent.ACTION_PICK , MediaStore.Images.Media.EXTERNAL_CONTENT_URI );

                webFragment.startActivityForResult(intent,AppConfig.Code.CODE_PICK_PHOTO);

                mActResultHandler.registerActivityResultProcessor(AppConfig.Code.CODE_PICK_PHOTO, new IActResultHandler.ActivityResultProcessor() {
                    @Override
                    public void processResult(int requestCode, int resultCode, Intent data) {
                        // A null data intent is treated as a failure even when the result code is
                        // RESULT_OK.
                        if(resultCode == Activity.RESULT_OK && data != null){
                            doWithPickPhoto(data,callback);
                        }else{
                            callJS(callback, H5ResponseFactory.createFailedH5Response("选择照片失败，请重试"));
                        }

                        mActResultHandler.unRegisterActivityResultProcessor(AppConfig.Code.CODE_PICK_PHOTO);
                    }
                });

            }

            @Override
            public void onCancel() {
                // Cancelling the dialog still answers the page, so the JS callback gets a response
                // in this case too.
                callJS(callback, H5ResponseFactory.createFailedH5Response("取消选拍照片"));
            }
        }).show();
    }

    //相册选择结果返回
    private void doWithPickPhoto(final Intent data, final String callback) {
        // Resolves the picked URI to a file path on a pool thread, off the caller's thread,
        // because a content resolver query can block.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                Uri uri  = data.getData();
                String photoPath = "";
                String[] proj = { MediaStore.Images.Media.DATA };
                // Reads the MediaStore DATA column of the first row. No row or a missing column
                // yields "".
                Cursor cursor = mActivity.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    boolean hasRow = cursor.moveToFirst();
                    int column_index = cursor.getColumnIndex(proj[0]);
                    photoPath = hasRow && column_index >= 0 ? cursor.getString(column_index) : "";
                    cursor.close();
                } else {
                    photoPath = uri == null ? "" : uri.getPath();
                    if (!TextUtils.isEmpty(photoPath) && photoPath.startsWith("file://")) {
                        photoPath = photoPath.substring("file://".length());
                    }
                }

                Logger.t(TAG).i("选择照片结果，%s", photoPath);
                // An empty path from either branch is reported as a failure rather than as an
                // empty localPath.
                if (TextUtils.isEmpty(photoPath)) {
                    callJS(callback, H5ResponseFactory.createFailedH5Response("选择照片失败，请重试"));
                } else {
                    JSONObject jsonObject = JsonUtils.createJsonObject("localPath", photoPath);
                    callJS(callback, H5ResponseFactory.createSuccessH5Response(jsonObject));
                }
            }
        });

    }

    /**
     * 拍照返回的结果
     * @param data
     * @param callback
     */
    private void doWithTakePhoto(final Intent data, final String callback) {
        //获取手机拍照后返回的数据
        final Bitmap bitmap = (Bitmap) data.getExtras().get("data");

        if (bitmap != null) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    File file = new File(mActivity.getCacheDir(),
                            "image_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream fout = null;
                    String photoPath = "";
                    try {
                        fout = new FileOutputStream(file);
                        BufferedOutputStream bos = new BufferedOutputStream(fout);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                        bos.close();

                        photoPath = file.getAbsolutePath();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        bitmap.recycle();
                        Logger.t(TAG).i("拍照结果，%s", photoPath);
                        if (TextUtils.isEmpty(photoPath)) {
                            callJS(callback, H5ResponseFactory.createFailedH5Response("拍照失败，请重试"));
                        } else {
                            JSONObject jsonObject = JsonUtils.createJsonObject("localPath", photoPath);
                            callJS(callback, H5ResponseFactory.createSuccessH5Response(jsonObject));
                        }
                    }
                }
            });
        }

    }

    public void uploadPhotos(String params, final String callback) {
        // Empty params with a non-empty callback get an immediate failure that names the input.
        if (TextUtils.isEmpty(params) && !TextUtils.isEmpty(callback)) {
            callJS(callback, H5ResponseFactory.createFailedH5Response("要上传的照片为空，请h5检查入参" + params));
            return;
        }

        Type type = new TypeToken<List<PhotoInfo>>() {
        }.getType();
        Gson gson = new Gson();
        List<PhotoInfo> photoInfos = gson.fromJson(params, type);
        // A null or empty parsed list ends the call without a callback.
        if (photoInfos == null || photoInfos.isEmpty()) {
            return;
        }

        // Each photo becomes one QiNiuUploadTask bound to the current login user. The
        // single-thread repository runs them in the order they were added, and the listener then
        // receives the overall status and the finished tasks.
        TaskRepository repository = TaskRepository.newSingleThreadTaskRepository();
        for (PhotoInfo info : photoInfos) {
            repository.addTask(new QiNiuUploadTask(LoginService.getInstance().getCurrentUser(), info));
        }

        repository.start(new TaskRepository.OnAllTaskDoneListener() {
            @Override
            public void onAllTaskFinished(int status, String message, List<FinishedWrapperTask> doneTasks) {
                Logger.t(TAG).i("照片上传结果：" + (status != TaskRepository.STATUS_FAILED));

                String cbContent = "";
                // A JSONException while building the response is turned into a failure built from
                // the exception, so the page still gets a callback.
                try {
                    cbContent = getUploadPhotoResponse(status, message, doneTasks);
                    callJS(callback, cbContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    cbContent = H5ResponseFactory.createFailedH5Response(e);
                    callJS(callback, cbContent);
                }
            }
        });
    }

    /**
     * A failed status returns a failure carrying message. Otherwise each finished task's result
     * PhotoInfo is serialized by Gson into a string entry. Every task is cast to QiNiuUploadTask,
     * which holds because uploadPhotos adds no other kind of task. A non-failed status with null
     * or empty doneTasks returns "", and uploadPhotos sends that to the page unchanged.
     */
    private String getUploadPhotoResponse(int status, String message, List<FinishedWrapperTask> doneTasks) throws JSONException {
        String cbContent = "";
        // 2 表示上传失败
        if (status == TaskRepository.STATUS_FAILED) {
            cbContent = H5ResponseFactory.createFailedH5Response(message);
        } else if (doneTasks != null && !doneTasks.isEmpty()) {
            JSONArray array = new JSONArray();

            Gson gson = new Gson();
            for (FinishedWrapperTask task : doneTasks) {
                String photoInfoJson = gson.toJson(((QiNiuUploadTask) task.getTask()).getResultPhotoInfo());
                array.put(photoInfoJson);
            }

            cbContent = H5ResponseFactory.createSuccessH5Response(array);
        }
        return cbContent;
    }

    public void getBase64Photo(final String optionsJson, final String path, final String callback) {
        // Parsing, encoding and the callback all run on a pool thread.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    PhotoOptions photoOptions;
                    // An empty optionsJson means a default PhotoOptions.
                    if (TextUtils.isEmpty(optionsJson)) {
                        photoOptions = new PhotoOptions();
                    } else {
                        photoOptions = new Gson().fromJson(optionsJson, PhotoOptions.class);
                    }
                    String base64Data = BitmapUtils.encodePhotoToBase64(mWebPage.getContainerActivity(),
                            photoOptions, path);
                    String callbackStr = H5ResponseFactory.createSuccessH5Response(base64Data);
                    callJS(callback, callbackStr);
                } catch (IOException e) {
                    e.printStackTrace();
                    String callbackStr = H5ResponseFactory.createFailedH5Response("压缩图片失败" + e.getMessage());
                    callJS(callback, callbackStr);
                }
            }
        });
    }

    /**
     * 预览照片
     */
    public void previewPictures(final String arrayString) {
        // An empty argument is only logged, and so is a list that parses to null or empty. Since
        // this method takes no callback, neither case answers the page.
        if (TextUtils.isEmpty(arrayString))
            Logger.t(TAG).i("要预览的图片数组json参数为空，请检查");
        else {
            ArrayList<PhotoPreviewInfo> urls = new Gson().fromJson(arrayString, new TypeToken<ArrayList<PhotoPreviewInfo>>() {
            }.getType());

            if (urls == null || urls.isEmpty()) {
                Logger.t(TAG).i("要预览的图片数组为空，请检查");
                return;
            }
            PreviewActivity.start(mActivity, urls);
        }
    }

    /**
     * 预览
     */
    public void previewPictures(final String arrayString, final String coverUrl) {
        // Applies the same checks as the one-argument form, then also forwards coverUrl to
        // PreviewActivity.
        if (TextUtils.isEmpty(arrayString)) {
            Logger.t(TAG).i("要预览的图片数组json参数为空，请检查");
            return;
        }
        ArrayList<PhotoPreviewInfo> urls = new Gson().fromJson(arrayString, new TypeToken<ArrayList<PhotoPreviewInfo>>() {
        }.getType());
        if (urls == null || urls.isEmpty()) {
            Logger.t(TAG).i("要预览的图片数组为空，请检查");
            return;
        }
        PreviewActivity.start(mActivity, urls, coverUrl);
    }
}
