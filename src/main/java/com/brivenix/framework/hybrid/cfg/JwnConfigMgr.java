/*
 * Loads the app's config XML resource into a tree of ConfigGroup and Config nodes and keeps two
 * static indexes built from it. configs maps each key to its value for the entries that fit the
 * current top environment. envs maps each top-level group name to the environments declared below
 * it. Outside prd, values saved in SharedPreferences override JWN_ENV and IS_ONLINE_FOR_H5 when
 * init parses the file; resetEnvForTest also applies its value at once. Until init succeeds, the
 * indexes are empty and rootConfig is null.
 */
package com.brivenix.framework.hybrid.cfg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.brivenix.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.orhanobut.logger.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * @description:
 * <p>
 * 环境配置页
 */
public class JwnConfigMgr {
    protected static final String TAG = JwnConfigMgr.class.getSimpleName();
    //码的配置文件名
    public static String configName = "config";
    //本地持久化配置数据XML名称
    public static final String PREFERENCES = "jwn_env.preferences";

    //环境值参数key

    public static final String JWN_ENV = "JWN_ENV";

    //    是否完成config.xml等文件读取完毕
    public static boolean IS_INIT = false;

    /**
     * 配置项快索引，保存通过init过程中hashMap<key,value> 。
     */
    private static HashMap<String, String> configs = new HashMap();
    /**
     * 环境快速索引，保存通过init过程中hashMap<key,环境Set<String>>
     */
    private static HashMap<String, Set<String>> envs = new HashMap<String, Set<String>>();
    /**
     * 配置文件的根解析
     */
    private static ConfigGroup rootConfig;

    public JwnConfigMgr() {
    }

    @SuppressLint("NewApi")
    public static void init(Context context) {

        Logger.t(TAG).w(TAG + ".init() IS_INIT=" + IS_INIT + ": " + context);

        if (context == null) {
            Logger.t(TAG).i("There is no Context. Is this on the lock screen?");
            return;
        }

//        避免重复初始化
        if (IS_INIT) {
            return;
        }
        // The flag is set before the resource lookup and parsing, so a missing file or a failed
        // parse is not retried on a later call.
        IS_INIT = true;

        int configId = context.getResources().getIdentifier(configName, "xml", context.getPackageName());
        //读取码文件
        if (configId == 0) {
            Logger.t(TAG).w(configName + ".xml missing. Ignoring...");
            return;
        }
//        xml解析
        Logger.t(TAG).i("init " + TAG + " begin =======================");
        XmlResourceParser configParser = context.getResources().getXml(configId);
        try {

            rootConfig = parseXml(configParser);
            // The index must exist before openLog and isPrdEnv run, because both read values from
            // it.
            makeQuickIndex(rootConfig);
            if (openLog()) {
                printConfigLog(rootConfig);
            }

            // In prd, saved overrides are never applied. The check reads JWN_ENV from the index
            // just built.
            if (!isPrdEnv()) {
                resetBySharedPreference(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        configParser.close();
        Logger.t(TAG).i("init " + TAG + " end =======================");
    }

    /**
     * 是否打印日志
     * 调用时机必须在makeQuickIndex之后
     */
    private static boolean openLog() {
        // 是否开启安全日志
        return !"true".equals(getConfig("IS_SECURITY_LOG"));
    }

    private static void printConfigLog(ConfigGroup group) {
        Logger.t(TAG).i(group.toString());
        for (Config config : group.getConfigs()) {
            if (config.isConfigGroup()) {
                printConfigLog((ConfigGroup) config);
                continue;
            }
            Logger.t(TAG).i(config.toString());
        }
    }


    /**
     * 解析config.xml文件
     *
     * @param configParser 配置文件
     * @return
     */
    private static ConfigGroup parseXml(XmlResourceParser configParser) throws Exception {
        ConfigGroup rootConfig = null;
        ConfigGroup curParent = null;
        // Turns pull-parser events into a tree. Each start tag becomes a node attached to the
        // current group, and a group start tag makes that group current. The first group seen
        // becomes the root.
        int eventType = configParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = configParser.getName();
            //节点开始
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    Config config = parse2ConfigItem(configParser, curParent, nodeName);
                    // Entries that come before the first group have no parent and are attached
                    // nowhere, so they drop out of the tree.
                    if (rootConfig == null && config.isConfigGroup()) {
                        //是ConfigGroup且rootConfig空的时候，赋值给他
                        rootConfig = (ConfigGroup) config;
                    }
                    //添加config到curParent
                    if (curParent != null) {
                        curParent.addConfig(config);
                    }
                    if (config.isConfigGroup()) {
                        // 如果是配置组的话需要把curParent参考下
                        curParent = (ConfigGroup) config;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Only group end tags move curParent back up; after the root's end tag it
                    // becomes null.
                    if (isGroupConfig(nodeName)) {
                        // 配置组结束，curParent回到父级
                        curParent = curParent.getParent();
                    }
                    break;
                default:
                    break;
            }
            eventType = configParser.next();

        }
        Logger.t(TAG).i("init xml finished");
        return rootConfig;
    }

    /**
     * A group reads its name and env attributes. Any other tag becomes a plain entry keyed by its
     * tag name, with host and value attributes; a missing attribute yields null.
     */
    private static Config parse2ConfigItem(XmlResourceParser configParser, ConfigGroup parent, String nodeName) {
        Config config = null;
        if (isGroupConfig(nodeName)) {
            //  名字
            String name = configParser.getAttributeValue(null, "name");
            // 环境
            String env = configParser.getAttributeValue(null, "env");
            config = new ConfigGroup(name, env, parent);
        } else {
            String host = configParser.getAttributeValue(null, "host");
            String value = configParser.getAttributeValue(null, "value");
            config = new Config(nodeName, host, value, parent);
        }
        return config;
    }

    private static boolean isGroupConfig(String configTag) {
        return ConfigGroup.GROUP_CONFIG_TAG.equals(configTag);
    }

    /**
     * Visits the tree depth first in document order. When a key fits more than once, the later put
     * replaces the earlier one, so the last fitting entry wins. Groups are indexed too, under
     * their name with their env as the value.
     */
    private static void makeQuickIndex(Config config) {
        if (config == null) {
            return;
        }
        add2EnvQuickIndex(config);
        add2QuickIndexIfMeetEnv(config);

        if (config.isConfigGroup()) {
            for (Config curConfig : ((ConfigGroup) config).getConfigs()) {
                makeQuickIndex(curConfig);
            }
        }

    }

    /**
     * 把符合条件的Config添加到环境快速索引
     *
     * @param config Config Data Model
     */
    private static void add2QuickIndexIfMeetEnv(Config config) {
        if (config != null && config.isEnvMeetRootEnv()) {
            configs.put(config.getKey(), config.getValue());
        }
    }

    private static void add2EnvQuickIndex(Config config) {
        if (config == null) {
            return;
        }
        // The root and plain entries directly under the root return here, so only nodes below a
        // top-level group are indexed.
        ConfigGroup configGroup = config.getTopEnvConfig();

        if (configGroup == null) {
            return;
        }

        String value = configGroup.getKey();
        String env = config.getEnv();
        // A group named baseUrl with env dev directly under the root adds dev to the set for
        // baseUrl. Nodes without an env, and those with env stg, are left out.
        if (TextUtils.isEmpty(env) || "stg".equals(env)) {
            // stg暂时不提供切换功能
            return;
        }

        // 添加到索引
        putEnv(envs, value, env);
    }

    private static void putEnv(HashMap<String, Set<String>> targetSet, String key, String env) {
        if (targetSet.containsKey(key)) {
            Set<String> curSet = targetSet.get(key);
            curSet.add(env);
        } else {
            Set<String> curSet = new HashSet<String>();
            curSet.add(env);
            targetSet.put(key, curSet);
        }
    }

    /**
     * 获取码的配置项
     *
     * @return 当前环境所有的快速索引
     */
    public static HashMap<String, String> getConfigMap() {
        return configs;
    }

    /**
     * 通过当前环境快速索引获取环境值
     *
     * @param key
     * @return
     */
    public static String getConfig(String key) {
        return configs.get(key);
    }

    /**
     * Returns the child list of the first fitting entry named webresource, which is the tree's own
     * list, or null if that entry is missing or not a group. rootConfig must already be built.
     */
    public static ArrayList<Config> getList() {
        ArrayList<Config> configs = null;
        String key = "webresource";
        Config config = rootConfig.find(key);
        if (config != null && config.isConfigGroup()) {
            configs = ((ConfigGroup) config).getConfigs();
        } else {
            Logger.t(TAG).i("没有找到H5的模块信息");
        }
        return configs;
    }

    /**
     * 获取框架运行的环境
     *
     * @return
     */
    public static String getJwnEnv() {
        return configs.get(JWN_ENV);
    }

    /**
     * 用本地保存的值覆盖配置中的环境值，并重建索引
     *
     * @param context
     */
    private static void resetBySharedPreference(Context context) {

        // The current indexed values serve as defaults. With nothing saved, getResetEnv returns
        // them unchanged and the method returns early.
        String currentEnv = getConfig(JWN_ENV);
        String currentOnlineH5 = getConfig("IS_ONLINE_FOR_H5");
        getConfig("url_baseUrl");

        String resetEnv = getResetEnv(context, JWN_ENV, currentEnv);
        String resetOnlineH5 = getResetEnv(context, "IS_ONLINE_FOR_H5", currentOnlineH5);

        if (currentEnv.equals(resetEnv)
                && currentOnlineH5.equals(resetOnlineH5)
                ) {
            return;
        }
        // The index is cleared and rebuilt, because a new group env changes which entries fit and
        // old values would otherwise remain.
        configs.clear();
        // 以下代码用目前两个逻辑填充
        resetConfig(JWN_ENV, resetEnv);
        resetConfig("IS_ONLINE_FOR_H5", resetOnlineH5);
        // 重建索引
        makeQuickIndex(rootConfig);
    }

    private static void resetConfig(String key, String value) {
        // find only returns an entry that fits the current environment. A plain entry has its
        // value replaced; a group has its env replaced, which changes every later match below it.
        Config config = rootConfig.find(key);
        if (config != null) {
            config.resetLogicValue(value);
        } else {
            Logger.t(TAG).i("没有找到配置修改配置失败，key ＝ " + key);
        }
    }

    public static void resetOnlineH5(Context context, String isOnlineForH5) {
        saveResetConfig(context, "IS_ONLINE_FOR_H5", isOnlineForH5);
    }

    /**
     * 设置环境
     *
     * @param context
     * @param env
     */
    public static void resetEnv(Context context, String env) {
        saveResetConfig(context, JWN_ENV, env);
    }

    /**
     * 设置修改配置
     *
     * @param context
     * @param key
     * @param value
     */
    public static void resetConfig(Context context, String key, String value) {
        saveResetConfig(context, key, value);
    }

    /**
     * Applies JWN_ENV in memory at once and then saves it. The save is skipped when the rebuilt
     * index reports prd.
     */
    public static void resetEnvForTest(Context context, String env) {
        configs.clear();
        resetConfig(JWN_ENV, env);
        makeQuickIndex(rootConfig);
        saveResetConfig(context, JWN_ENV, env);
    }

    /**
     * The comparison ignores case, and a missing JWN_ENV counts as not prd.
     */
    public static boolean isPrdEnv() {
        String env = configs.get(JWN_ENV);
        return "prd".equalsIgnoreCase(env);
    }

    /**
     * 获得框架的环境配置
     *
     * @return null的时候代表没有可选项
     */
    public static String[] getEnvironments(String key) {
        // Returns the sorted environments recorded for a top-level group name. Outside prd, prd is
        // removed from the stored set, so {prd, sit, dev} gives [dev, sit].
        Set<String> envSet = envs.get(key);
        if (envSet == null || envSet.isEmpty()) {
            return null;
        }
        if (!isPrdEnv()) {
            envSet.remove("prd");
        }
        String[] environments = envSet.toArray(new String[envSet.size()]);
        Arrays.sort(environments);
        return environments;
    }

    // -------------私有方法开始--------------------------------------

    private static void saveResetConfig(Context context, String key, String value) {
        // 正式环境不支持
        if (isPrdEnv()) {
            return;
        }
        // The value is stored under the key in the PREFERENCES file, and getResetEnv reads it back
        // during a later init.
        SharedPreferencesUtil.setValue(context, PREFERENCES, key, value);
    }

    private static String getResetEnv(Context context, String env, String defaultEnv) {
        return SharedPreferencesUtil.getValue(context, PREFERENCES, env, defaultEnv);
    }

    // -------------私有方法结束--------------------------------------
	
}
