/*
 * Singleton for module bookkeeping. It builds ModuleInfo objects from the bundled config list once
 * and caches them, looks up a config entry by name, and reads module records from the database for
 * update requests. When there is no database row or resources are marked modified, version "0000"
 * is used so the module is treated as freshly installed. It also records in memory which modules
 * have been initialised; that set starts empty in each process.
 */
package com.brivenix.framework.hybrid.manager;

import android.text.TextUtils;

import com.brivenix.framework.hybrid.JwnHybrid;
import com.brivenix.framework.hybrid.cfg.Config;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 模块管理类。
 */
public class ModulesManager {
    private static final String TAG = ModulesManager.class.getSimpleName();
    public static final String OUTER_MODULE = "OuterModule";

    private static ModulesManager mModulesManager;

    private Set<String> initedModuleSet;

    /**
     * Filled by the first readModuleListFromConfig call and returned unchanged afterwards.
     */
    private ArrayList<ModuleInfo> modulesInConfig;

    private ModulesManager() {
        initedModuleSet = new HashSet<>();
    }

    /**
     * Double-checked creation: the lock is taken only while the instance is still null.
     */
    public static ModulesManager getInstance() {
        if (mModulesManager == null) {
            synchronized (ModulesManager.class) {
                if (mModulesManager == null) {
                    mModulesManager = new ModulesManager();
                }
            }
        }
        return mModulesManager;
    }

    private String getModuleLocalVersion(String mid) {
        ModuleInfo localModuleInfo = JwnDBController.getInstance().getModuleDao().getModule(mid);
        // A missing row or modified resources both give "0000", the same version a first install
        // uses.
        return (localModuleInfo == null || JwnHybrid.getInstance().isResourceModified()) ? "0000" : localModuleInfo.getVersion();
    }

    /**
     * 读取apk内 configuration文件，条理化module信息
     *
     * @return ArrayList<ModuleInfo> modules的集合
     */
    public List<ModuleInfo> readModuleListFromConfig() {
        // Built once; later changes to the config list are not picked up.
        if (modulesInConfig == null) {
            Logger.t(TAG).i("开始读取apk配置文件，解析模块信息");
            modulesInConfig = new ArrayList<>();
            List<Config> configs = JwnConfigMgr.getList();
            for (int i = 0; i < configs.size(); i++) {
                Config config = configs.get(i);
                ModuleInfo moduleInfo = new ModuleInfo();
                moduleInfo.setMid(config.getConfigValueNamed("name"));
                moduleInfo.setVersion(config.getConfigValueNamed("version"));

                String isModule = config.getConfigValueNamed("isModule");
                // The match is exact and case-sensitive: only "Y" gives App, and any other value,
                // including "y", gives Core.
                if (isModule.equals("Y")) {
                    moduleInfo.setType(ModuleInfo.ModuleType.App);
                } else {
                    moduleInfo.setType(ModuleInfo.ModuleType.Core);
                }
                moduleInfo.setAssetPath(config.getConfigValueNamed("path"));
                modulesInConfig.add(moduleInfo);
                Logger.t(TAG).i("成功读取：" + moduleInfo.getMid());
            }
            Logger.t(TAG).i("开始读取apk配置文件，完成");
        }
        return modulesInConfig;
    }

    /**
     * 从config文件中读取出模块名称
     *
     * @return modules的名字数组
     */
    public String[] readModuleArrayFromConfig() {
        List<ModuleInfo> moduleList = readModuleListFromConfig();
        int arrayLen = moduleList.size();
        String[] modules = null;
        // An empty config gives null instead of an empty array, so callers must check for null.
        if (moduleList != null && arrayLen != 0) {
            modules = new String[arrayLen];
            for (int i = 0; i < arrayLen; i++) {
                modules[i] = moduleList.get(i).getMid();
            }
        }
        return modules;
    }

    /**
     * 获取config文件中以xxx命名的Config Item项
     *
     * @param name 需要获取的Config项名字
     * @return 具体的Config实例
     */
    public Config getConfigItemNamed(String name) {
        Config result = null;
        if (!TextUtils.isEmpty(name)) {
            List<Config> configs = JwnConfigMgr.getList();
            for (int i = 0; i < configs.size(); i++) {
                Config config = configs.get(i);
                String paramName = config.getConfigValueNamed("name");
                // Names compare ignoring case, and the first match wins; for example "home"
                // matches an entry named "Home".
                if (paramName.equalsIgnoreCase(name)) {
                    result = config;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 更新数据库、Config文件
     */
    public void updateDBandConfig(ModuleInfo moduleInfo) {
        // The database is updated first, then the module's config is reinitialised by mid.
        JwnDBController.getInstance().getModuleDao().updateModule(moduleInfo);
        JwnHybrid.getInstance().initCurrentModuleConfig(moduleInfo.getMid());
    }

    /**
     * 获取模块信息，用来发起更新请求
     */
    public ModuleInfo getModuleForUpdate(String moduleName) {
        ModuleInfo moduleInfo = JwnDBController.getInstance().getModuleDao().getModule(moduleName);
        // This check also discards an existing row when resources are modified, so the update
        // request starts from "0000".
        if (null == moduleInfo || JwnHybrid.getInstance().isResourceModified()) { // 数据库没有，说明是第一次安装
            moduleInfo = new ModuleInfo();
            moduleInfo.setMid(moduleName);
            moduleInfo.setVersion("0000");
        }
        return moduleInfo;
    }

    /**
     * 是否是外部模块名
     */
    public boolean isOuterModule(String moduleName) {
        return OUTER_MODULE.equals(moduleName);
    }

    public boolean isHomeModuleInited() {
        // Initialised only once addInitedModule has been called with the home module id.
        return getInstance().isModuleInited(JwnHybrid.getInstance().getHomeModuleId());
    }

    public boolean isModuleInited(String mid) {
        // An empty mid is never reported as initialised.
        return !TextUtils.isEmpty(mid) && initedModuleSet.contains(mid);
    }

    public void addInitedModule(String mid) {
        // Empty ids are ignored, and adding a duplicate leaves the set unchanged.
        if (!TextUtils.isEmpty(mid)) {
            initedModuleSet.add(mid);
        }
    }
}
