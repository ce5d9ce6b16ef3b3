/*
 * Downloads a module's zip from the update URL in its ModuleVersionEntity into the download folder
 * of external storage. On success it records the local file path on the entity and then calls the
 * success action. The file name comes from the module name and is checked to resolve inside that
 * folder before any request is made. success and error must be set before execute.
 */
package com.brivenix.framework.hybrid.manager.update;

import android.os.Environment;

import com.brivenix.framework.hybrid.entity.ModuleVersionEntity;
import com.brivenix.framework.hybrid.manager.callback.Action;
import com.brivenix.okhttp.OkHttpUtils;
import com.brivenix.okhttp.callback.FileCallBack;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

public class ZipDownloadWork implements IWork<ModuleVersionEntity> {

    //下载成功
    public static final int  DOWNLOAD_SUCCESS = 1;
    //下载失败
    public static final int DOWNLOAD_FAILED = 2;

    private static final String TAG = "ZipDownloadWork";

    private ModuleVersionEntity mModuleVersionEntity;
    private Action mSuccessAction;
    private Action mErrorAction;

    public ZipDownloadWork(ModuleVersionEntity moduleVersionEntity){
        mModuleVersionEntity = moduleVersionEntity;
    }

    @Override
    public ZipDownloadWork success(Action successAction) {
        mSuccessAction = successAction == null ? Action.DEFAULT : successAction;
        return this;
    }

    @Override
    public ZipDownloadWork error(Action errorAction) {
        mErrorAction = errorAction == null ? Action.DEFAULT : errorAction;
        return this;
    }

    @Override
    public void execute()
    {
        downLoadModule(mModuleVersionEntity);
    }


    /**
     *下载模块升级
     *
     */
    private void downLoadModule(final ModuleVersionEntity moduleVersionEntity)
    {
        // A timestamp query keeps each request URL distinct, so an HTTP cache cannot return an
        // earlier zip.
        String url = moduleVersionEntity.getUpdateUrl()+"?t="+System.currentTimeMillis();

        String savePath =  Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download";
        final String fileName = moduleVersionEntity.getModulesName() + ".zip";

        File file=new File(savePath+"/"+fileName);
        // A module name such as "../x" resolves outside the folder and is rejected with
        // DOWNLOAD_FAILED before any request is sent.
        if (!isInsideDir(savePath, file))
        {
            mErrorAction.doAction(DOWNLOAD_FAILED, "zip下载失败,模块名称不正确", moduleVersionEntity);
            return;
        }
        // Removes a leftover zip of the same name before the new download is written.
        if (file.exists())
        {
            file.delete();
        }

        Logger.t(TAG).i("下载最新资源-----savePath："+savePath);
        Logger.t(TAG).i("下载最新资源-----UpdateUrl："+moduleVersionEntity.getUpdateUrl());

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .executeOnThread(new FileCallBack(savePath, fileName) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                mErrorAction.doAction(DOWNLOAD_FAILED, "zip下载失败," + e.getMessage(), moduleVersionEntity);
                            }

                            @Override
                            public void onResponse(Call call, File response, int id) {
                                //把下载路径保存
                                moduleVersionEntity.setLocalPath(response.getAbsolutePath());
                                mSuccessAction.doAction(DOWNLOAD_SUCCESS, "zip下载成功", moduleVersionEntity);
                            }
                        }

                );
    }

    private static boolean isInsideDir(String dirPath, File file)
    {
        try {
            // The trailing separator keeps a sibling such as ".../download2/a.zip" from matching
            // the prefix ".../download". An IOException counts as outside the folder.
            String dir = new File(dirPath).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dir);
        } catch (IOException e) {
            return false;
        }
    }

}
