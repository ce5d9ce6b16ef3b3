/*
 * Maps an error string to a three-digit code for JS error callbacks; HttpPluginImpl passes it the
 * failing exception's toString().
 */
package com.brivenix.framework.hybrid.plugin.impl;

/**
 * Description : 获取错误码的工具类，返回默认的错误码
 */

public class WebViewErrorCode {
    public static final String UNKNOWN = "001"; // 未知错误
    public static final String NO_NETWORK_CONNECTION = "002"; // 无网络连接
    public static final String NETWORK_TIMEOUT = "003"; // 网络链接超时
    public static final String SERVER_ABNORMAL = "004"; // 服务器异常

    /**
     *  功能：根据error内容返回错误码
     * @param error 错误内容
     * @return
     *      "002" UnknownHostException
     *      "004" reponse's code is
     *      "003" TimeoutException
     *      "001" 默认未知错误
     */
    public static String getWebViewCode(String error) {
        String errCode = "";
        // Checks run in this order and the first match wins; for example,
        // "java.net.UnknownHostException: ..." gives "002".
        if (error.contains("UnknownHostException")) {
            errCode = NO_NETWORK_CONNECTION;
        } else if (error.contains("reponse's code is")) {
            errCode = SERVER_ABNORMAL;
        } else if (error.contains("TimeoutException")) {
            errCode = NETWORK_TIMEOUT;
        } else {
            // Any text matching none of the checks gives "001".
            errCode = UNKNOWN;
        }
        return errCode;
    }
}
