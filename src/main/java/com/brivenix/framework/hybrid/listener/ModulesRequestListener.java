/*
 * Reports a module update check. onRequestFinish gives a result code with the modules to update
 * and the full module list; onCheckFinish gives a code for one module and whether the update is
 * forced. Codes run from -1 (exception) to 4.
 */
package com.brivenix.framework.hybrid.listener;

import com.brivenix.framework.hybrid.entity.ModuleInfo;

import java.util.ArrayList;

/**
 * 检测模块更新的监听器
 */
public interface ModulesRequestListener {
    int NET_EXCEPTION_MODULE_UPDATE = -1; // 检测更新过程中出现问题
    int NO_NEW_MODULE_UPDATE = 0; // 没有模块需要更新
    int SUGGEST_MODULE_UPDATE = 1; // 建议更新
    int FORCE_MODULE_UPDATE = 2; // 强制更新
    int MODULE_REQUEST_EXCEPTION = 3; // Modules数据请求失败
    /**
     * Shares the meaning of SUGGEST_MODULE_UPDATE with a distinct value, letting a receiver treat
     * the two cases differently.
     */
    int SUGGEST_MODULE_UPDATE_OTHER_MODULE = 4; // 建议更新

    void onRequestFinish(int code, ArrayList<ModuleInfo> moduleName, ArrayList<ModuleInfo> allModules);

    void onCheckFinish(int code, String moduleName, boolean isForce);
}
