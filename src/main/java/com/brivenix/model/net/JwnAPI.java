/*
 * Central table of backend addresses: a root URL chosen by environment, plus relative paths that
 * the getters join onto it. Interactors and the upload task call these getters rather than
 * building addresses themselves, so a path change here reaches every caller. Joining is plain
 * string concatenation with no separator handling, so rootUrl must not end with "/" because every
 * relative path already starts with one.
 */
package com.brivenix.model.net;

import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;

public class JwnAPI {
    /**
     * "getUpToken" is the same value QiNiuUploadTask writes literally as the type parameter of its
     * upload-token request.
     */
    interface JwnURLType {
        String SERVER_URL_TYPE_GET_UP_TOKEN = "getUpToken";
    }

    public static final String UPLOAD_CHAT_RECORD = "/confucius";
    public static final String SIGN_URL = "/capital/payment/llpay/sign";
    public static final String NOTIFY_URL = "/external/capital/llpay/notify";

    /**
     * 接口根地址
     */
    public static String rootUrl;

    static {
        // Production reads the https_root setting and any other environment reads http_root; the
        // choice is made once, when the class is first loaded.
        if (JwnConfigMgr.isPrdEnv()) {
            rootUrl = JwnConfigMgr.getConfig("https_root");
        } else {
            rootUrl = JwnConfigMgr.getConfig("http_root");
        }
    }

    /**
     * 接口相对地址
     */
    public static String URL_POST_REGISTER = "/passport/register";
    public static String URL_POST_FIND_PASSWORD = "/passport/forgetpassword";
    public static String URL_POST_VALIDATE_CODE = "/passport/code";
    public static String OBTAIN_DATA_URL = "/tool/sjwn";//获取数据理念包地址
    public static String UPLOAD_DATA = "/tool/jwn";//上传数据
    public static final String APP_UPDATE_URL = "/package/apk.json";

    public static String URL_POST_LOGIN = "/passport/login";

    public static String URL_POST_CODE_LOGIN = "/passport/codelogin";

    /**
     * This path already carries a query string, so anyone adding parameters to getCityListUrl()
     * must join them with "&", not "?".
     */
    public static String URL_GET_CITY_LIST = "/search?type=getCityList";

    public static String URL_GET_QINIU_UPLOAD_TOKEN = "/file";

    public static String URL_GET_IM_LOGIN_INFO = "/im/passwd";

    public static String URL_GET_SEARCH_WORD = "/search/suggest";

    /**
     * 获取接口根地址
     *
     * @return
     */
    public static String getRootUrl() {
        // Returns whatever rootUrl holds now; rootUrl and most path fields are public and not
        // final, so any assignment to them changes every address built afterwards.
        return rootUrl;
    }

    /**
     * 验证码地址
     *
     * @return
     */
    public static String getValidateCodeUrl() {
        // If rootUrl is R, the result is R immediately followed by /passport/code; every getter
        // below follows the same pattern.
        return rootUrl + URL_POST_VALIDATE_CODE;
    }

    /**
     * 获取数据理念包的接口
     *
     * @return
     */
    public static String getObtainUrl() {
        return rootUrl + OBTAIN_DATA_URL;
    }

    /**
     * 上传数据的接口
     *
     * @return
     */
    public static String getUploadData() {
        return rootUrl + UPLOAD_DATA;
    }

    /**
     * 注册地址
     *
     * @return
     */
    public static String getRegisterUrl() {
        return rootUrl + URL_POST_REGISTER;
    }

    /**
     * 找回密码地址
     *
     * @return
     */
    public static String getFindPasswordUrl() {
        return rootUrl + URL_POST_FIND_PASSWORD;
    }

    /**
     * 登录地址
     *
     * @return
     */
    public static String getLoginUrl() {
        return rootUrl + URL_POST_LOGIN;
    }

    /**
     * 登录地址
     *
     * @return
     */
    public static String getCodeLoginUrl() {
        // Same root as getLoginUrl but the code-login path; LoginInteractor sends one body shape
        // that fits either.
        return rootUrl + URL_POST_CODE_LOGIN;
    }

    /**
     * 获取城市信息的接口
     *
     * @return
     */
    public static String getCityListUrl() {
        return rootUrl + URL_GET_CITY_LIST;
    }

    public static String getQiniuUploadTokenUrl() {
        return rootUrl + URL_GET_QINIU_UPLOAD_TOKEN;
    }

    public static String getQiniuUploadUrl() {
        // Absolute upload address from the config setting "url_qiniu_upload" (per environment),
        // independent of rootUrl.
        return JwnConfigMgr.getConfig("url_qiniu_upload");
    }

    public static String getIMLoginInfoUrl() {
        return rootUrl + URL_GET_IM_LOGIN_INFO;
    }

    public static String getWordSearchUrl() {
        return rootUrl + URL_GET_SEARCH_WORD;
    }

    /**
     * SIGN_URL, NOTIFY_URL and APP_UPDATE_URL are final, so unlike the other paths they cannot be
     * reassigned, yet they still follow the environment-chosen root.
     */
    public static String getSignUrl() {
        return rootUrl + SIGN_URL;
    }

    public static String getNotifyUrl() {
        return rootUrl + NOTIFY_URL;
    }

    public static String getUpdateUrl() {
        return rootUrl + APP_UPDATE_URL;
    }
}
