/*
 * Reads named settings from JwnConfigMgr; each boolean flag is true only when the stored text is
 * exactly "true", so any other value or null reads as false.
 */
package com.brivenix.common.utils;

import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;

public class AppConfigFlags {

    public static boolean isOnlineForH5() {
        return "true".equals(JwnConfigMgr.getConfig("IS_ONLINE_FOR_H5"));
    }

    /** 前端 API 网站地址 **/
    public static String getBaseUrl() {
        return JwnConfigMgr.getConfig("url_baseUrl");
    }

    public static boolean isUpdateResource() {
        return "true".equals(JwnConfigMgr.getConfig("isUpdateResource"));
    }

    public static boolean isUpdateApk() {
        return "true".equals(JwnConfigMgr.getConfig("isUpdateApk"));
    }
}
