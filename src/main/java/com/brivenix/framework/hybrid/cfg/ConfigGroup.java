/*
 * A configuration group is a Config whose key is its name attribute, whose value and environment
 * are both its env attribute, and which holds child entries in document order. A lookup by name
 * tests the group itself first, then searches its children depth first and returns the first
 * match.
 */
package com.brivenix.framework.hybrid.cfg;

import java.util.ArrayList;

/**
 * @description:
 *
 * 配置组
 * <ConfigGroup name="baseUrl">
 * Config
 * ConfigGroup
 * </ConfigGroup>
 */
public class ConfigGroup extends Config {

    /**
     * 配置组在配置文件中的标签名
     */
    public static final String GROUP_CONFIG_TAG = "ConfigGroup";

    private ArrayList<Config> configs;

    private String configName;

    private String configEnv;

    ConfigGroup(String name, String env, ConfigGroup parent) {
        // Every group gets GROUP_CONFIG_TAG as its tag, which toString prints. Host and value stay
        // null because getValue is overridden.
        super(GROUP_CONFIG_TAG, null, null, parent);
        this.configs = new ArrayList<Config>();
        configName = name;
        configEnv = env;
    }

    /**
     * 获取当前ConfigGroup的环境配置
     *
     * @return
     */
    protected String getEnv() {
        return configEnv;
    }

    /**
     * 重置逻辑值，这里是重置此ConfigGroup的环境值
     */
    protected void resetLogicValue(String logicValue) {
        // A new env here changes the environment reported by every plain child, and so which of
        // them match later lookups.
        configEnv = logicValue;
    }

    /**
     * ConfigGroup是用name来表示的
     *
     * @return
     */
    protected String getKey() {
        return configName;
    }

    /**
     * 当前的ConfigGroup的环境名。
     * 如果需要获取其下的有名Config，需要使用getConfigValueNamed(String key)
     *
     * @return
     */
    protected String getValue() {
        return getEnv();
    }

    ArrayList<Config> getConfigs() {
        return configs;
    }

    /**
     * 添加孩子
     *
     * @param config
     */
    void addConfig(Config config) {
        configs.add(config);
    }

    /**
     * 获取当前环境
     *
     * @param name
     * @return 当前环境的config的逻辑存储值
     * 或者
     * 空代表：找不到当前环境
     */
    public String getConfigValueNamed(String name) {
        Config targetConfig = find(name);
        return targetConfig == null ? null : targetConfig.getValue();
    }

    /**
     * 从根配置里找到对了的config
     *
     * @param name configTag
     * @return 当前环境的Config值，或者空。
     */
    protected Config find(String name) {
        Config target = null;
        // Children are searched in insertion order and the first hit wins. When two entries share
        // a name, the earlier one whose environment fits is returned, even if the group's own name
        // matched but its environment did not.
        if (isCurConfig(name)) {
            target = this;
        } else {
            for (Config curConfig : getConfigs()) {
                target = curConfig.find(name);
                if (target != null) {
                    break;
                }
            }
        }
        return target;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("<").append(getConfigTag())
                .append(configName == null ? "" : " name=" + configName)
                .append(configEnv == null ? "" : " env=" + configEnv)
                .append(" >");
        return builder.toString();
    }
}
