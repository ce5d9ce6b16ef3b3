/*
 * Verifies a downloaded module zip by MD5 and unpacks it into the webroot under the module's name,
 * then records the module and cleans up. execute queues the work on the ThreadPoolManager pool;
 * run checks the MD5 first and decompresses only when the check passes. Every outcome goes through
 * setResult, which hands the action to Platform.get().execute instead of calling it on the pool
 * thread. On success the DB row and current config are refreshed, the zip file is deleted and an
 * update finish time is stored for the module.
 */
package com.brivenix.framework.hybrid.manager.update;

import android.text.TextUtils;

import com.brivenix.framework.basiclibrary.utils.FileUtil;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.framework.hybrid.AppGlobal;
import com.brivenix.framework.hybrid.JwnHybrid;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.brivenix.framework.hybrid.entity.ModuleVersionEntity;
import com.brivenix.framework.hybrid.manager.ModulesScaner;
import com.brivenix.framework.hybrid.manager.callback.Action;
import com.brivenix.framework.hybrid.utils.DecompressZip;
import com.brivenix.okhttp.utils.Platform;
import com.orhanobut.logger.Logger;

import java.io.File;

public class DecompressSdcardFileWork implements IWork<ModuleVersionEntity>,Runnable {
    private static final String TAG = "DecompressSdcardFileWork";
    //成功
    public static final int CODE_SUCCESS = 0;
    //md5校验失败
    public static final int CODE_ERROR_MD5_CHECK_FAILED = 10;
    //解压失败
    public static final int CODE_ERROR_DECOMPRESS_FAILED = 11;


    /**
     * The entity supplies the local zip path, the expected MD5, the module name used for the
     * target folder, and the ModuleInfo that is written to the DB.
     */
    private ModuleVersionEntity mModuleVersionEntity;
    private Action mSuccessAction;
    private Action mErrorAction;

    public DecompressSdcardFileWork(ModuleVersionEntity moduleVersionEntity) {
        this.mModuleVersionEntity = moduleVersionEntity;
    }

    @Override
    public DecompressSdcardFileWork success(Action successAction) {
        mSuccessAction = successAction!=null?successAction:Action.DEFAULT;
        return this;
    }

    @Override
    public DecompressSdcardFileWork error(Action errorAction) {
        mErrorAction = errorAction!=null?errorAction:Action.DEFAULT;
        return this;
    }

    @Override
    public void execute() {
        ThreadPoolManager.getInstance().addTask(this);
    }
    @Override
    public void run() {
        // md5 校验
        if (checkMd5(mModuleVersionEntity)) {
            // 解压
            decompressModuleZip(mModuleVersionEntity);
        } else {
            // On a checksum mismatch the zip is neither unpacked nor deleted.
            setResult(mErrorAction, mModuleVersionEntity, CODE_ERROR_MD5_CHECK_FAILED, "解压sd卡中的zip，md5完整性校验失败");
        }
    }
    /**
     * 回调
     */
    private static void setResult(final Action action, final ModuleVersionEntity moduleVersionEntity, final int code, final String msg) {
        // The action runs later on Platform's executor, so the pool thread returns without waiting
        // for the callback.
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                action.doAction(code, msg, moduleVersionEntity);
            }
        });
    }
    /**
     * 执行MD5校验
     */
    private boolean checkMd5(ModuleVersionEntity moduleVersionEntity) {
        // md5 校验
        String zipFilePath = moduleVersionEntity.getLocalPath();
        // An empty result, for example when the file cannot be hashed, fails the check below.
        String localMd5 = ModulesScaner.getInstance().calculationMD5(zipFilePath);
        String md5 = moduleVersionEntity.getMd5();
        // The comparison ignores case, so "AB12" matches "ab12"; a null expected MD5 never
        // matches.
        return !TextUtils.isEmpty(localMd5) && localMd5.equalsIgnoreCase(md5);
    }

    /**
     * 解压zip
     */
    private void decompressModuleZip(ModuleVersionEntity moduleVersionEntity) {
        // The zip is unpacked into webroot/<modulesName>, the same folder naming the asset path
        // uses for its config "name".
        String dest = AppGlobal.getInstance().getWebroot() + File.separator + moduleVersionEntity.getModulesName();
        String zipFile = moduleVersionEntity.getLocalPath();
        DecompressZip decompressZip = new DecompressZip(zipFile, dest, true);
        String result = decompressZip.unzip();
        // As in DecompressZip's other use, "0" is the only success value.
        if (result.equals("0")) {
            Logger.t(TAG).i("成功解压Modules到" + dest);
            // The DB and config are updated before the zip is deleted, and only on success; after
            // a failed unzip the zip stays at its local path.
            updateDBandConfig(moduleVersionEntity.getModuleInfo());
            // 解压成功后删除zip文件
            FileUtil.delete(moduleVersionEntity.getLocalPath());
            // The finish time is keyed by module name.
            UpdateFrequencyMgr.saveUpdateFinishedTime(moduleVersionEntity.getModulesName());
            setResult(mSuccessAction, moduleVersionEntity, CODE_SUCCESS, "解压成功");
        } else {
            setResult(mErrorAction, moduleVersionEntity, CODE_ERROR_DECOMPRESS_FAILED, "解压失败");
        }
    }

    /**
     * 更新数据库和配置表
     */
    private void updateDBandConfig(ModuleInfo moduleInfo) {
        JwnDBController.getInstance().getModuleDao().updateModule(moduleInfo);
        // Reloads the module's config after the DB row changes, so the current config reflects the
        // new version.
        JwnHybrid.getInstance().initCurrentModuleConfig(moduleInfo.getMid());
    }
}
