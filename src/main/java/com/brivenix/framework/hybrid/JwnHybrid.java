/*
 * Coordinates module bookkeeping across config, database and ModulesScaner. During start-up
 * Initializer calls loadPreModules, initModulesDatabase and initModulesConfig in that order.
 * Module ids from config are gathered into preModules, the module table is emptied when the stored
 * app version differs from the installed one, and each core module's manifest is loaded from its
 * database record. isExistAppUpdate compares the stored and installed app versions, and
 * persistAppVersion writes the installed one. The class also holds the device id, an application
 * context set once by init, and the resource-modified flag that Initializer sets.
 */
package com.brivenix.framework.hybrid;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.brivenix.framework.basiclibrary.utils.ApplicationUtil;
import com.brivenix.framework.basiclibrary.utils.MD5;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.brivenix.framework.hybrid.listener.ModulesRequestListener;
import com.brivenix.framework.hybrid.listener.ModulesScanListener;
import com.brivenix.framework.hybrid.manager.ModulesManager;
import com.brivenix.framework.hybrid.manager.ModulesScaner;
import com.brivenix.framework.hybrid.manager.callback.OnUpdateFinishedListener;
import com.orhanobut.logger.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class JwnHybrid {
    private static String TAG = JwnHybrid.class.getSimpleName();

    private static JwnHybrid sInstance;
    private Context applicationContext;

    /**
     * A set, so duplicate module ids from config collapse into one; loadPreModules adds without
     * clearing, so a later call keeps the ids from earlier calls.
     */
    private Set<String> preModules = new HashSet<>();
    private Set<String> preCompressModules = new HashSet<>();

    private StringBuilder mUpdateInfoBuilder;

    private boolean isResourceModified;
    private String deviceId;
    private String mLastModuleId;
    private String mTestUrl;
    private ModuleInfo mModuleInfo;//当前测试模块信息

    private JwnHybrid() {
    }

    public static JwnHybrid getInstance() {
        if (sInstance == null) {
            synchronized (JwnHybrid.class) {
                if (sInstance == null) {
                    sInstance = new JwnHybrid();
                }
            }
        }
        return sInstance;
    }

    /**
     * Passes the application context on to AppGlobal and does not set this class's own
     * applicationContext field; a null context is skipped, but a call off the main thread still
     * throws.
     */
    public void setApplicationContext(Context context) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (context != null) {
                AppGlobal.getInstance().setApplicationContext(context.getApplicationContext());
            }
        } else {
            throw new RuntimeException("该方法必须在主线程中执行");
        }
    }

    /**
     * Only the first call takes effect, so a different deviceId passed later is ignored; a null
     * application on that first call throws NullPointerException.
     */
    public void init(Context application, String deviceId) {
        if (applicationContext == null) {
            applicationContext = application.getApplicationContext();
            getInstance().setDeviceId(deviceId);
        }
    }

    public void initResTask(Context application, String deviceId, OnUpdateFinishedListener listener) {
        Initializer.getInstance().init(application, deviceId, listener);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * 如果数据无值，先插入新版本号；否则更新版本号
     */
    public void persistAppVersion() {
        // Relies on applicationContext set by init; it writes only when the stored value is empty
        // or different, so an equal version causes no database write.
        String appVersion = ApplicationUtil.getAppVersion(applicationContext);
        String text = JwnDBController.getInstance().getFinanceConfigDao().getConfig("app_version");

        if (TextUtils.isEmpty(text) || !text.equals(appVersion)) {
            JwnDBController.getInstance().getFinanceConfigDao().updateConfig("app_version", appVersion);
        }
    }

    /**
     * 判断APP是否存在升级
     *
     * @return 是否存在App升级
     */
    public boolean isExistAppUpdate() {
        boolean result = false;

        String appVersion = ApplicationUtil.getAppVersion(applicationContext);
        String text = JwnDBController.getInstance().getFinanceConfigDao().getConfig("app_version");

        // For example, stored "1.2" against installed "1.3" gives true, a missing row gives true,
        // and "1.3" against "1.3" gives false.
        if (TextUtils.isEmpty(text) || !text.equals(appVersion)) {
            result = true;
        }

        return result;
    }


    /**
     * 初始化模块配置信息重新覆盖旧版本的模块数据
     */
    public boolean initModulesConfig() {
        // Starts true, so a config with no core modules counts as consistent; non-core modules are
        // skipped, and the loop stops at the first core module whose manifest load fails.
        boolean isConsistent = true;
        List<ModuleInfo> tempModuleInfoList = ModulesManager.getInstance().readModuleListFromConfig();
        for (ModuleInfo moduleInfo : tempModuleInfoList) {
            if (ModuleInfo.ModuleType.Core.equals(moduleInfo.getType())) {
                isConsistent = initCurrentModuleConfig(moduleInfo.getMid());

                if (!isConsistent) {
                    break;
                }
            }
        }
        return isConsistent;
    }

    public Set<String> getPreCompressModules() {
        return preCompressModules;
    }

    public String getHomeModuleId() {
        return JwnConfigMgr.getConfig("home_module");
    }

    public ModuleInfo getModuleInfo(String moduleId) {
        return JwnDBController.getInstance().getModuleDao().getModule(moduleId);
    }

    /**
     * Returns false only when the lookup or loadManifest throws; a module with no database record
     * returns true without loading anything.
     */
    public boolean initCurrentModuleConfig(String moduleId) {
        boolean isSuccess = true;
        try {
            ModuleInfo moduleInfo = JwnDBController.getInstance().getModuleDao().getModule(moduleId);
            if (moduleInfo != null) {
                Logger.t(TAG).i("开始加载" + moduleInfo.getMid() + " 的清单文件");
                // 将本地config文件中的信息（流信息）加载到内存中
                ModulesScaner.getInstance().loadManifest(moduleInfo);
                Logger.t(TAG).i("完成加载" + moduleInfo.getMid() + " 的清单文件");
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Follows the same steps as initCurrentModuleConfig but without logging.
     */
    private boolean initCurrentModuleConfigZED(String moduleId) {
        boolean isSuccess = true;

        try {
            ModuleInfo moduleInfo = JwnDBController.getInstance().getModuleDao().getModule(moduleId);
            if (moduleInfo != null) {
                // 将APP集成的信息加载到内存中
                ModulesScaner.getInstance().loadManifest(moduleInfo);
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }

        return isSuccess;
    }


    /**
     * 校验本地文件的MD5和配置文件中的MD5是否一致
     *
     * @param data     文件流
     * @param filePath 文件路径
     * @return 是否校验成功
     */
    private boolean validateFileMD5(byte[] data, String filePath) {
        boolean isValidate = true;
        // When isCheckFileMD5 is not "true" (in any case) the check is skipped and the file counts
        // as valid.
        if ("true".equalsIgnoreCase(JwnConfigMgr.getConfig("isCheckFileMD5"))) {
            filePath = "file://" + filePath;

            //获取文件流的MD5值
            String localFileMD5 = MD5.GetMD5Code(data);

            String jsonConfigMD5 = ModulesScaner.getInstance().getFileMD5(filePath);

            // If either digest is null the file fails the check.
            if (localFileMD5 != null && jsonConfigMD5 != null) {
                isValidate = localFileMD5.equals(jsonConfigMD5);
            } else {
                isValidate = false;
            }
        }
        return isValidate;
    }

    public void setModulesScanListener(ModulesScanListener moduleScanListener) {
        ModulesScaner.getInstance().setModulesScanListener(moduleScanListener);
    }

    public void removeModulesScanListener(ModulesScanListener moduleScanListener) {
        ModulesScaner.getInstance().removeModulesScanListener(moduleScanListener);
    }

    /**
     * @return 资源版本是否需要顺延
     */
    public boolean isResourceModified() {
        return isResourceModified;
    }

    /**
     * Initializer clears this at the start of each init result and sets it to true when a core
     * manifest failed to load.
     */
    public void setResourceModified(boolean isResourceModified) {
        this.isResourceModified = isResourceModified;
    }

    public boolean checkModulesUpgradeNew(ModulesRequestListener listener, ModuleInfo moduleInfo, boolean isSendBroadCast) {
        boolean isOnFresh = false;

        return isOnFresh;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void loadPreModules() {
        List<ModuleInfo> moduleInfoList = ModulesManager.getInstance().readModuleListFromConfig();
        for (ModuleInfo module : moduleInfoList) {
            preModules.add(module.getMid());
        }
    }

    /**
     * Reads the preModules count, so loadPreModules must run first for the table to be cleared at
     * all.
     */
    public void initModulesDatabase() {
        //moduleIds存放当前需要初始化的模块
        final int moduleCount = preModules.size();
        //App版本有更新时清空模块表
        if (isExistAppUpdate()) {
            // The table is emptied only when the app version changed and at least one module id
            // was gathered; with zero ids it is left intact even after an app upgrade.
            if (moduleCount > 0) {
                String[] moduleIds = new String[moduleCount];
                int index = 0;
                Iterator<String> iterator = getPreModules().iterator();
                while (iterator.hasNext()) {
                    moduleIds[index] = iterator.next();
                    index++;
                }

                // The version is not recorded here, so isExistAppUpdate keeps returning true until
                // persistAppVersion writes the installed version.
                JwnDBController.getInstance().getModuleDao().deleteAll();
            }
        }
    }

    /**
     * 获取当前要更新模块的集合
     *
     * @return 当前要更新的模块id列表
     */
    public Set<String> getPreModules() {
        // Returns the live set rather than a copy, so changes made by callers affect later reads
        // of the count in initModulesDatabase.
        return preModules;
    }
}
