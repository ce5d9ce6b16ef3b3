/*
 * Central constants for activity request codes, the broadcast action and extra keys that carry an
 * init result, and SharedPreferences file names and keys. All values are compile-time constants,
 * so changing a string changes which stored data is read.
 */
package com.brivenix.app;

public class AppConfig {
    /**
     * 渠道信息key
     */
    public static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * 请求Code
     */
    public interface Code {
        /* 自定义code请放在此顺序 */
        int CODE_TAKE_PHOTOS = 10001;
        /**
         * Each code is the previous one plus one, so the chain runs 10001, 10002, 10003, 10004,
         * 10005. Add new codes at the end so the existing values stay the same.
         */
        int CODE_GET_AREA = CODE_TAKE_PHOTOS + 1;
        int CODE_TAKE_PHOTO = CODE_GET_AREA + 1;
        int CODE_PICK_PHOTO = CODE_TAKE_PHOTO + 1;
        int SHARE_WXCHAT_CODE = CODE_PICK_PHOTO + 1;
    }

    /**
     * 广播相关
     */
    public interface BroadCastAction {

        String BROADCAST_WEB_URL_LOAD_TIMEOUT = "BROADCAST_WEB_URL_LOAD_TIMEOUT";

        /**
         * 广播对应的code 和 key
         */
        interface KEY {
            String KEY_INIT_RESULT_CODE = "KEY_INIT_RESULT_CODE";
            String KEY_INIT_RESULT_MSG = "KEY_INIT_RESULT_MSG";
        }

        /**
         * Result values sent under KEY_INIT_RESULT_CODE, with the matching text under
         * KEY_INIT_RESULT_MSG.
         */
        interface Code {
            int CODE_INIT_FAILED_BUT_CAN_ENTER = 1001;
            int CODE_INIT_FAILED_CAN_NOT_ENTER = 1002;
            int CODE_INIT_SUCCESS = 1003;
        }
    }

    /**
     * sp文件名称
     */
    public interface JwnSP {

        /**
         * APP状态信息文件的名字  eg:是否第一次登陆
         */
        String SP_NAME_APP_STATE = "app_state_info";
        String APP_FIRST_OPEN = "app_first_open";

        /**
         * 用户登录信息文件的名字  eg:包含  登录状态  是否第一次登录  用户uid 用户手机etc...
         */
        String SP_NAME_USER_LOGIN_INFO = "user_login_info";
        /*是否第一次登录用的*/
        String SP_KEY_USER_LOGIN_APP_OPEN = "user_login_info_open";
        String SP_KEY_USER_LOGIN_INFO_UID = "user_login_info_uid";
        String SP_KEY_USER_LOGIN_INFO_TOKEN = "user_login_info_token";
        String SP_KEY_USER_LOGIN_INFO_ROLE = "user_login_info_role";

        String SP_KEY_USER_MOBILE = "user_login_NUMBER";

        String SP_KEY_USER_LOGIN_HAS_MESSAGE = "user_login_has_message";
        String SP_KEY_USER_LOGIN_REGISTER_TIME = "user_login_register_time";

        /**
         * 用户设置信息的文件名称
         */
        String SP_NAME_USER_SETTING_INFO = "user_setting";


        /**
         * 蒙层状态的sp
         */
        String MONGOLIA_LAYER = "Mongolia_layer_state";
        /**
         * Holds the same string as MONGOLIA_LAYER.
         */
        String MONGOLIA_LAYER_STATE = "Mongolia_layer_state";

        /**
         * 页面广告图是否已经展现过
         */
        String ADS_IS_SHOW = "ads_is_show";

    }
}
