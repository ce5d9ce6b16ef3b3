/*
 * Checks whether a preset module's zip in the app assets must be unpacked into the webroot, and
 * reports the outcome through the success and error actions. Callers set both actions, then call
 * execute, which queues this object on the ThreadPoolManager pool so that run does all the work
 * off the calling thread. A module passes through a shared set of already-unpacked mids, then its
 * Config (version, path, name), then a version comparison against the DB record, then the unzip,
 * the DB and config update, and finally registration in that set. Each callback is invoked
 * directly on the pool thread.
 */
package com.brivenix.framework.hybrid.manager.update;

import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.framework.hybrid.AppGlobal;
import com.brivenix.framework.hybrid.JwnHybrid;
import com.brivenix.framework.hybrid.cfg.Config;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.brivenix.framework.hybrid.manager.ModulesManager;
import com.brivenix.framework.hybrid.manager.callback.Action;
import com.brivenix.framework.hybrid.utils.DecompressZip;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 检测并解压assets下的资源, 用于预置模块的解压
 */
public class DecompressAssetsFileWork implements IWork<ModuleInfo>,Runnable{
    /**
     * Result codes are passed as the requestId of the actions; ModuleResourceUpdater treats 12 as
     * "fetch from server" and other error codes as failure.
     */
    private static final String TAG = "DecompressAssetsFileWork";
    //解压成功
    public static final int CODE_SUCCESS = 0;
    //解压失败
    public static final int CODE_ERROR_DECOMPRESS_FAILED = 11;
    //assets文件不存在
    public static final int CODE_ERROR_ASSETS_FILE_NOT_EXIST = 12;
    //安装插件失败
    public static final int CODE_ERROR_INSTALL_PLUGIN_FAILED = 13;
    /**
     * The module to check; only its mid is read, and the other values come from its Config and the
     * DB.
     */
    private ModuleInfo mModuleInfo;
    /**
     * Both actions start null, so success and error must be called before execute, or the first
     * callback hits a null action.
     */
    private Action<ModuleInfo> mSuccessAction;
    private Action mErrorAction;
    public DecompressAssetsFileWork(ModuleInfo moduleInfo) {
        this.mModuleInfo = moduleInfo;
    }

    @Override
    public DecompressAssetsFileWork success(Action<ModuleInfo> successAction) {
        // A null argument falls back to Action.DEFAULT, so later calls never dereference a null
        // action from this setter.
        mSuccessAction = successAction!=null?successAction: Action.DEFAULT;
        return this;
    }

    @Override
    public DecompressAssetsFileWork error(Action errorAction) {
        mErrorAction = errorAction!=null?errorAction:Action.DEFAULT;
        return this;
    }

    @Override
    public void execute() {
        // Returns at once; results arrive later through the actions on the pool thread.
        ThreadPoolManager.getInstance().addTask(this);
    }
    @Override
    public void run() {
        decompressPreInstalledModule(mModuleInfo);
    }
    /**
     * 解压预置模块
     */
    public void decompressPreInstalledModule(ModuleInfo moduleInfo) {
        final String mid = moduleInfo.getMid();
        // The set lives on the JwnHybrid singleton and is shared by every instance, so a module
        // unpacked once reports success on every later check without reading assets.
        if (JwnHybrid.getInstance().getPreCompressModules().contains(mid)) {
            sendSuccessResult2MainThread(CODE_SUCCESS, "已解压过预置模块", moduleInfo);
            return;
        }
        Logger.t(TAG).i("开始检测解压--");
        Config config = ModulesManager.getInstance().getConfigItemNamed(mid);
        // A missing config entry is reported with the "asset missing" code, so callers handle it
        // the same way as an absent zip.
        if (config == null) {
            sendErrorResult2MainThread(CODE_ERROR_ASSETS_FILE_NOT_EXIST, "在config中没有找到对应模块的配置", moduleInfo);
            return;
        }
        String version = config.getConfigValueNamed("version");
        String assetsPath = config.getConfigValueNamed("path");
        try {
            // Version parsing throws on a non-numeric version; that lands in the catch below as a
            // decompress failure.
            if (shouldDecompressLocalModule(version,mid)) {
                // Null means the asset was not found; any other IOException from opening it
                // propagates to the catch below and becomes a decompress failure.
                InputStream localStream = openAssetsFileStream(assetsPath);
                if (localStream == null) {
                    // 配置的预置模块，但是assets里面没有放对应的资源包，告知外面
                    Logger.t(TAG).i("预置模块资源包不存在 " + moduleInfo);
                    sendErrorResult2MainThread(CODE_ERROR_ASSETS_FILE_NOT_EXIST, "预置模块资源包不存在", moduleInfo);
                    return;
                }
                Logger.t(TAG).i("开始解压--" + mid);
                // The target folder is webroot plus the config's "name" value, not the mid.
                String dest = AppGlobal.getInstance().getWebroot() + File.separator + config.getConfigValueNamed("name");
                DecompressZip decompressZip = new DecompressZip(localStream, dest);
                String result = decompressZip.unzip();
                // DecompressZip signals success with the string "0"; any other string counts as
                // failure and leaves the DB untouched.
                if (result.equals("0")) {
                    Logger.t(TAG).i("解压成功--- "+dest);
                    // The DB record and mid set change only after a successful unzip, so a failed
                    // unzip is retried on the next check.
                    updateModuleDB(mid,version);
                    JwnHybrid.getInstance().getPreCompressModules().add(mid);
                    if (JwnHybrid.getInstance().isExistAppUpdate()) {
                        // 如果存在app升级，则持久化版本号
                        JwnHybrid.getInstance().persistAppVersion();
                    }
                    // The data is re-read from the DB, so the callback receives the stored record
                    // rather than the input module.
                    sendSuccessResult2MainThread(CODE_SUCCESS, "解压完成", JwnDBController.getInstance().getModuleDao().getModule(mid));
                } else {
                    // Unlike the other error paths, the data here is the asset path string, so
                    // error handlers must not cast it to ModuleInfo.
                    sendErrorResult2MainThread(CODE_ERROR_DECOMPRESS_FAILED, "解压assets下的资源失败了",assetsPath);
                }
            } else {
                // The DB already holds the same or a newer version, so nothing is unpacked and the
                // original module is passed on.
                sendSuccessResult2MainThread(CODE_SUCCESS, "不需要解压", moduleInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorResult2MainThread(CODE_ERROR_DECOMPRESS_FAILED, "解压出现异常"+e.getMessage(), mid);
        }
        Logger.t(TAG).i("检测解压完成--");
    }
    /**
     * Calls the action synchronously on the current thread, the pool thread when reached through
     * run.
     */
    private void sendErrorResult2MainThread(final int code, final String msg, final Object data){
        mErrorAction.doAction(code,msg,data);
    }
    private void sendSuccessResult2MainThread(final int code, final String msg, final ModuleInfo data){
        mSuccessAction.doAction(code,msg,data);
    }
    /**
     * 读取assets下一个文件，
     *  当前线程在子线程中调用
     * @param assetsFileName assets 文件名
     * @return 文件流，文件不存在时为null
     */
    private InputStream openAssetsFileStream(String assetsFileName) throws IOException {
        // Only FileNotFoundException is swallowed, turning a missing asset into null.
        InputStream inputStream = null;
        try {
            inputStream = AppGlobal.getInstance().getApplicationContext().getAssets().open(assetsFileName);
        } catch (FileNotFoundException e) {
            // 文件不存在时返回null
        }
        return inputStream;
    }
    /**
     * 当前线程在子线程中调用 判断是否需要解压本地的模块资源
     */
    private boolean shouldDecompressLocalModule(String version, String mid) {
        // Versions compare part by part as numbers (compareVersion), so "1.10" counts as higher
        // than "1.9", and "1.0" equals "1".
        ModuleInfo moduleInfo = JwnDBController.getInstance().getModuleDao().getModule(mid);
        // A throwaway ModuleInfo carrying only the preset version lets the DB record use
        // compareVersion; a DB record at "2" against a preset "3" compares below zero, so the
        // preset is unpacked.
        ModuleInfo preset = new ModuleInfo();
        preset.setVersion(version);
        //1.数据库中没有对应模块的记录，解压
        //2.assets文件的version值 大于 DB中的情况，解压
        return moduleInfo == null || moduleInfo.compareVersion(preset) < 0;
    }
    /**
     * 当前线程在子线程中调用   更新本地db和config表中信息
     */
    private void updateModuleDB(String mid, String version) {
        // Only mid and version are set; ModulesManager writes these to the DB and config.
        ModuleInfo moduleInfo =  new ModuleInfo();
        moduleInfo.setMid(mid);
        moduleInfo.setVersion(version);
        ModulesManager.getInstance().updateDBandConfig(moduleInfo);
    }
}
