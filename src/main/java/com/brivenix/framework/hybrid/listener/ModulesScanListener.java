/*
 * Reports a module integrity failure; code 1 marks a manifest failure and 2 a resource failure,
 * along with a message, the module and the resource path.
 */
package com.brivenix.framework.hybrid.listener;

import com.brivenix.framework.hybrid.entity.ModuleInfo;

/**
 * 检测module资源完整性的监听器
 */
public interface ModulesScanListener {
    int CODE_MANIFEST_FAIL = 1;
    int CODE_RESOURCE_FAIL = 2;

    void onModuleScanException(int code, String msg, ModuleInfo moduleInfo, String resourcePath);
}
