/*
 * Drives the resource update of a list of modules and reports to one OnUpdateFinishedListener.
 * checkModulesUpdate picks a path from the isUpdateResource config: unless it is exactly "true",
 * each module only has its preset asset zip unpacked. Otherwise each module goes through the gate
 * in checkModuleUpdate, then through asset decompression, the update-json request, the zip
 * download and the sdcard decompression. Each of these steps is an IWork whose callbacks start the
 * next one, so control hops between worker threads and callback threads. The listener field is
 * shared by every callback and is set before any work starts, and in update mode the listener's
 * count is raised by the module count first.
 */
package com.brivenix.framework.hybrid.manager.update;

import android.text.TextUtils;

import com.brivenix.framework.hybrid.JwnHybrid;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.framework.hybrid.entity.ModuleDependEntity;
import com.brivenix.framework.hybrid.entity.ModuleDependsPacket;
import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.brivenix.framework.hybrid.entity.ModuleVersionEntity;
import com.brivenix.framework.hybrid.manager.ModulesManager;
import com.brivenix.framework.hybrid.manager.callback.Action;
import com.brivenix.framework.hybrid.manager.callback.OnUpdateFinishedListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModuleResourceUpdater {
    public static int size ;
    private static final String TAG = ModuleResourceUpdater.class.getSimpleName();
    /**
     * Defaults to false; forceCheck must be called before checkModulesUpdate to affect the gate.
     */
    private boolean isForce;
    private OnUpdateFinishedListener mOnUpdateFinishedListener;
    /**
     * Module names from the constructor varargs; these may be null or empty, and both are handled
     * in checkModulesUpdate.
     */
    private String[] mModuleNeedCheckUpdate;

    /**
     * @param moduleNeedCheckUpdate 需要检查更新的模块
     */
    public ModuleResourceUpdater(String... moduleNeedCheckUpdate) {
        mModuleNeedCheckUpdate = moduleNeedCheckUpdate;
    }


    /**
     * Returns this so it can be chained with the constructor before checkModulesUpdate.
     */
    public ModuleResourceUpdater forceCheck(boolean enable) {
        this.isForce = enable;
        return this;
    }

    /**
     * 检测模块更新
     */
    public void checkModulesUpdate(OnUpdateFinishedListener onUpdateFinishedListener) {
        // 1.检测参数
        if (onUpdateFinishedListener != null) {
            mOnUpdateFinishedListener = onUpdateFinishedListener;
        } else {
            // With no listener nothing runs and nothing is reported, because every later callback
            // needs the listener.
            return;
        }
        if (mModuleNeedCheckUpdate == null || mModuleNeedCheckUpdate.length == 0) {
            // Finishes at once; the data passed is the same null or empty array.
            mOnUpdateFinishedListener.success(OnUpdateFinishedListener.UPDATE_FINISHED, "没有需要检查更新的模块", mModuleNeedCheckUpdate);
            return;
        }
        // 2.开始检测并更新
        String isUpdateResource = JwnConfigMgr.getConfig("isUpdateResource");
        //资源更新模式不为true时，不检测更新，只检测解压
        if (!"true".equals(isUpdateResource)) {
            // This path does not call addCount, but each module still produces exactly one success
            // call, whether decompression succeeds or fails.
            for (String name : mModuleNeedCheckUpdate) {
                ModuleInfo moduleInfo = ModulesManager.getInstance().getModuleForUpdate(name);
                decompressAssetsNotUpdate(moduleInfo);
            }
        } else {
            Logger.t(TAG).i("需要检查更新的模块有：" + Arrays.toString(mModuleNeedCheckUpdate));
            // Adds one expected result per module before any check starts; for 3 modules, the
            // count goes up by 3.
            mOnUpdateFinishedListener.addCount(mModuleNeedCheckUpdate.length);
            for (String name : mModuleNeedCheckUpdate) {
                checkModuleUpdate(name);
            }
        }
    }
    /**
     * 检测单个模块 资源更新
     *
     * @param moduleName 模块名称
     */
    private void checkModuleUpdate(String moduleName) {
        boolean onUpdate = false;
        ModuleInfo module = ModulesManager.getInstance().getModuleForUpdate(moduleName);
        // Any one of three conditions opens the gate, tried in order: forced, resources modified,
        // or the module's update-time check.
        if (isForce) {
            onUpdate = true;
        }
        if (!onUpdate && JwnHybrid.getInstance().isResourceModified()) {
            onUpdate = true;
        }
        if (!onUpdate && UpdateFrequencyMgr.isTimeContrast(moduleName)) {
            onUpdate = true;
        }
        if (!onUpdate) {
            // A gated-out module still reports one finish, so the count set in checkModulesUpdate
            // is matched.
            mOnUpdateFinishedListener.success(OnUpdateFinishedListener.UPDATE_FINISHED,"时间差以内不做资源更新",null);
            return;
        }
        update(module);
    }
    /**
     * 更新流程
     *
     * @param module 模块信息
     */
    private void update(ModuleInfo module) {
        // Every update starts from the assets step, so a newer preset zip is unpacked before the
        // server is asked.
        decompressAssets(module);
    }

    private void decompressAssetsNotUpdate(final ModuleInfo module) {
        Logger.t(TAG).i("开始检查解压assets下的模块资源，" + module);
        new DecompressAssetsFileWork(module)
                .success(new Action<ModuleInfo>() {
                    @Override
                    public void doAction(int requestId, String message, ModuleInfo data) {
                        // On success the data is the module record, and the module is marked
                        // initialised.
                        ModulesManager.getInstance().addInitedModule(data.getMid());
                        mOnUpdateFinishedListener.success(OnUpdateFinishedListener.UPDATE_FINISHED,"配置已设置为不更新资源",null);
                    }
                })
                .error(new Action() {
                    @Override
                    public void doAction(int requestId, String message, Object data) {
                        // Uses the captured module because error data can be a String rather than
                        // a ModuleInfo; failures still count as finished here.
                        ModulesManager.getInstance().addInitedModule(module.getMid());
                        mOnUpdateFinishedListener.success(OnUpdateFinishedListener.UPDATE_FINISHED,"配置已设置为不更新资源",null);
                    }
                })
                .execute();
    }
    /**
     * 检测解压assets目录下的文件
     */
    private void decompressAssets(final ModuleInfo module) {
        Logger.t(TAG).i("开始检查解压assets下的模块资源，" + module);
        new DecompressAssetsFileWork(module)
                .success(new Action<ModuleInfo>() {
                    @Override
                    public void doAction(int requestId, String message, ModuleInfo data) {
                        ModulesManager.getInstance().addInitedModule(data.getMid());
                        // true because the module's content is already present locally, either
                        // from the preset zip or from an earlier unpack.
                        requestUpdateJson(data, true);
                    }
                })
                .error(new Action() {
                    @Override
                    public void doAction(int requestId, String message, Object data) {
                        switch (requestId) {
                            // No preset zip is not fatal: the module is fetched from the server,
                            // and the download runs in the foreground because hasZip is false.
                            case DecompressAssetsFileWork.CODE_ERROR_ASSETS_FILE_NOT_EXIST:
                                requestUpdateJson(module, false);
                                break;
                            default:
                                // Any other error code, such as a failed unzip, ends this module's
                                // chain with UPDATE_FAILED and the code as data.
                                mOnUpdateFinishedListener.error(OnUpdateFinishedListener.UPDATE_FAILED, message, requestId);
                                break;
                        }
                    }
                })
                .execute();
    }
    /**
     * 开始请求依赖包的json
     */
    private void requestDependsJson(final ModuleInfo module) {
        Logger.t(TAG).i("开始请求依赖表" + module);
        new RelyJsonDownloadWork(module)
                .success(new Action<ModuleDependsPacket>() {
                    @Override
                    public void doAction(int requestId, String message, ModuleDependsPacket entity) {
                    }
                })
                .error(new Action() {
                    @Override
                    public void doAction(int requestId, String message, Object data) {
                        // The requestId is passed as the data of the failure report.
                        mOnUpdateFinishedListener.error(OnUpdateFinishedListener.UPDATE_FAILED, message, requestId);
                    }
                })
                .execute();
    }

    /**
     * @param dependPackage 依赖表
     * @param module 目标模块
     */
    private List<ModuleInfo> getModulesNeedUpdate(int requestId, ModuleDependsPacket dependPackage, ModuleInfo module) {
        // The target module is always first; dependencies are appended only when the depends
        // response reports updates.
        List<ModuleInfo> modules = new ArrayList<>();
        modules.add(module);
        if (requestId == RelyJsonDownloadWork.HAS_DEPENDS_MODULE_UPDATE) {
            List<ModuleDependEntity> entities = dependPackage.getListDependsEntity();
            for (ModuleDependEntity moduleDependEntity : entities) {
                String moduleMid = moduleDependEntity.getModuleMid();
                ModuleInfo moduleInfo = JwnDBController.getInstance().getModuleDao().getModule(moduleMid);
                // A dependency is added when it has no DB row, has an empty minVersion, or its
                // stored version is numerically lower; stored "3" against min "5" is added. Both
                // values go through Long.parseLong, so a non-numeric version throws.
                if (moduleInfo == null || TextUtils.isEmpty(moduleDependEntity.getMinVersion())
                        || Long.parseLong(moduleInfo.getVersion()) < Long.parseLong(moduleDependEntity.getMinVersion())) {
                    // modules表中没有对应响应的模块信息，或者模块的版本号小于依赖package表依赖的模块的版本号
                    // 缺失依赖的模块需要加入到更新容器里面
                    ModuleInfo dependModule = new ModuleInfo();
                    dependModule.setMid(moduleDependEntity.getModuleMid());
                    modules.add(dependModule);
                    // Each added dependency raises the listener's count by one.
                    mOnUpdateFinishedListener.addCount(1);
                }
            }
        }
        return modules;
    }

    /**
     * 开始请求更新包的json
     *
     * @param hasZip true when this module's preset zip existed, so an update can run in the
     *               background
     */
    private void requestUpdateJson(ModuleInfo module, final boolean hasZip) {
        Logger.t(TAG).i("开始请求更新json" + module);
        new UpdateJsonDownloadWork(module)
                .success(new Action<ModuleVersionEntity>() {
                    @Override
                    public void doAction(int requestId, String message, ModuleVersionEntity data) {
                        switch (requestId) {
                            case UpdateJsonDownloadWork.SUGGEST_MODULE_UPDATE:
                                // A module with a preset zip updates in the background unless
                                // resources are modified, which forces a foreground download; for
                                // example, hasZip true with modified resources gives false.
                                boolean isHasZip = hasZip;
                                if (JwnHybrid.getInstance().isResourceModified()) {
                                    isHasZip = false;
                                }
                                if (isHasZip) {
                                    //后台下载更新
                                    mOnUpdateFinishedListener.success(OnUpdateFinishedListener.UPDATE_FINISHED, "后台下载更新", null);
                                }
                                download(data, isHasZip);
                                break;
                            case UpdateJsonDownloadWork.NO_NEW_MODULE_UPDATE:
                                mOnUpdateFinishedListener.success(OnUpdateFinishedListener.UPDATE_FINISHED,"不需要升级",null);
                                break;
                            case UpdateJsonDownloadWork.FORCE_MODULE_UPDATE:
                                // A forced update shows the dialog and always downloads in the
                                // foreground, so its result is reported.
                                mOnUpdateFinishedListener.onUpdateDialog();
                                download(data, false);
                                break;
                        }
                    }
                })
                .error(new Action() {
                    @Override
                    public void doAction(int requestId, String message, Object data) {
                        switch (requestId) {
                            default:
                                // Every error code maps to UPDATE_FAILED with null data.
                                mOnUpdateFinishedListener.error(OnUpdateFinishedListener.UPDATE_FAILED, message, null);
                                break;
                        }
                    }
                })
                .execute();
    }

    private void download(final ModuleVersionEntity versionEntity, final boolean isBackGroundDownLoad) {
        Logger.t(TAG).i("开始下载zip包" + versionEntity);
        new ZipDownloadWork(versionEntity)
                .success(new Action<ModuleVersionEntity>() {
                    @Override
                    public void doAction(int requestId, String message, ModuleVersionEntity data) {
                        // Only DOWNLOAD_SUCCESS continues to the unzip; any other success code
                        // produces no listener call.
                        if (requestId == ZipDownloadWork.DOWNLOAD_SUCCESS) {
                            unZip(data, isBackGroundDownLoad);
                        }
                    }
                })
                .error(new Action() {
                    @Override
                    public void doAction(int requestId, String message, Object data) {
                        // Download failures are reported even in background mode, with
                        // FORCE_UPDATE_FAILED for forced versions.
                        if (versionEntity != null && versionEntity.isForce()) {
                            mOnUpdateFinishedListener.error(OnUpdateFinishedListener.FORCE_UPDATE_FAILED, message, versionEntity);
                        } else {
                            mOnUpdateFinishedListener.error(OnUpdateFinishedListener.UPDATE_FAILED, message, versionEntity);
                        }
                    }
                })
                .execute();
    }

    private void unZip(final ModuleVersionEntity versionEntity, final boolean isBackGroundDownLoad) {
        Logger.t(TAG).i("开始解压zip包" + versionEntity);
        new DecompressSdcardFileWork(versionEntity)
                .success(new Action<ModuleVersionEntity>() {
                    @Override
                    public void doAction(int requestId, String message, ModuleVersionEntity data) {
                        // The module name is used as the mid when marking the module initialised.
                        if (requestId == DecompressSdcardFileWork.CODE_SUCCESS) {
                            String mid = data.getModulesName();
                            ModulesManager.getInstance().addInitedModule(mid);
                            // In background mode success was already reported in
                            // requestUpdateJson, so it is skipped here.
                            if (!isBackGroundDownLoad) {
                                mOnUpdateFinishedListener.success(OnUpdateFinishedListener.UPDATE_FINISHED,mid + " 模块更新完成", data);
                            }
                        }
                    }
                })
                .error(new Action() {
                    @Override
                    public void doAction(int requestId, String message, Object data) {
                        // Unzip failures in background mode are not reported, for forced and
                        // normal versions alike.
                        if (versionEntity != null && versionEntity.isForce()) {
                            if (!isBackGroundDownLoad) {
                                mOnUpdateFinishedListener.error(OnUpdateFinishedListener.FORCE_UPDATE_FAILED, message, versionEntity);
                            }
                        } else {
                            if (!isBackGroundDownLoad) {
                                mOnUpdateFinishedListener.error(OnUpdateFinishedListener.UPDATE_FAILED, message, versionEntity);
                            }
                        }
                    }
                })
                .execute();
    }
}
