/*
 * Models one entry of the XML configuration as a node in a tree whose inner nodes are ConfigGroup
 * objects. Each entry knows its parent, finds the root by walking upward and caches it, and takes
 * its environment from its parent group. A lookup by name matches only when that environment fits
 * the environment of the group directly under the root. A value can be prefixed with the value of
 * another entry named by host, resolved from the root.
 */
package com.brivenix.framework.hybrid.cfg;

import android.text.TextUtils;

import com.brivenix.framework.hybrid.cfg.exception.ConfigNotFoundException;

/**
 * @description:
 * <p>
 * <ConfigGroup name="baseUrl" env="dev" >
 * <bm_baseUrl value="//settlement-dev.example" />
 * </ConfigGroup>
 * <p/>
 * 标签名：ConfigGroup 表示配置组，其他标签名即配置项的关键字
 * name ：配置组的名称
 * value ：配置项的值
 * host ：配置项值的前缀，取自根配置中以此为名的配置值
 * env ：组中的环境，或者环境的版本
 */
public class Config {

    /**
     * 配置文件中配置项的标签名
     */
    private String configTag;

    /**
     * 获取ConfigGroup中配置项环境值的key
     */
    private String configHost;

    /**
     * Config的逻辑存储值
     */
    private String configValue;

    /**
     * Config对象的父级
     */
    public ConfigGroup parent;

    /**
     * 根配置
     */
    public ConfigGroup rootConfig;

    /**
     * @param configTag   配置文件中配置项的标签名
     * @param configValue Config的逻辑存储值
     * @param configHost  获取ConfigGroup中配置项环境值的key
     * @param parent      Config对象的父级容器
     */
    Config(String configTag, String configHost, String configValue, ConfigGroup parent) {
        this.configTag = configTag;
        this.configHost = configHost;
        this.configValue = configValue;
        this.parent = parent;
    }

    protected String getConfigTag() {
        return configTag;
    }

    boolean isConfigGroup() {
        return this instanceof ConfigGroup;
    }

    /**
     * 返回直接父级
     *
     * @return
     */
    protected ConfigGroup getParent() {
        return parent;
    }

    /**
     * 是否有父级容器
     *
     * @return
     */
    boolean hasParent() {
        return parent != null;
    }

    /**
     * 获取根配置
     *
     * @return
     */
    ConfigGroup getRootConfig() {
        // The root is found once and cached. If there is none, the exception is printed and null
        // is returned, and the search runs again on the next call.
        if (rootConfig == null) {
            try {
                rootConfig = findRootConfig();
            } catch (ConfigNotFoundException e) {
                e.printStackTrace();
            }
        }
        return rootConfig;
    }

    /**
     * 找到根配置
     *
     * @return
     * @throws ConfigNotFoundException
     */
    private ConfigGroup findRootConfig() throws ConfigNotFoundException {
        // Recursing through parent.getRootConfig lets each ancestor cache the root as well. A
        // plain entry with no parent throws, which getRootConfig turns into null.
        if (hasParent()) {
            //递归查找父容器的，找到根配置为止
            return parent.getRootConfig();
        } else if (isConfigGroup()) {
            //无父容器自己是配置组，返回
            return (ConfigGroup) this;
        } else {
            throw new ConfigNotFoundException("当前子配置对象，没有父级ConfigGroup对象，请检查配置文件");
        }
    }

    /**
     * 获取当前环境
     *
     * @param name
     * @return 当前环境的config的逻辑存储值 != null 则代表正确，否则找不到当前环境。
     */
    public String getConfigValueNamed(String name) {
        //是否当前的config ，返回配置，否则返回空
        return isCurConfig(name) ? getValue() : null;
    }

    /**
     * 获取Config的标识key，getConfigValueNamed(key)
     *
     * @return
     */
    protected String getKey() {
        return configTag;
    }


    /**
     * 获取逻辑存储值
     *
     * @return
     */
    protected String getValue() {
        // With no host the stored value is returned as it is. With host h, the root's value for
        // the entry named h comes first: a root value "a" for h and a stored "b" give "ab".
        return getHostIfExists() + configValue;
    }

    /**
     * 重置逻辑值
     */
    protected void resetLogicValue(String logicValue) {
        configValue = logicValue;
    }

    /**
     * 获取环境配置
     *
     * @return
     */
    private String getHostIfExists() {
        return TextUtils.isEmpty(configHost) ? "" : getRootConfig().getConfigValueNamed(configHost);
    }


    /**
     * 从根配置里找到对了的config
     *
     * @param name configTag
     * @return
     */
    protected Config find(String name) {
        //如果是当前Config且当前环境适合使用。如果当前环境是任意的都返回。否则判断是否适合当前环境。
        return isCurConfig(name) ? this : null;
    }

    /**
     * 如果当前Config且适合当前环境返回true。否则false
     *
     * @param name config标识
     * @return
     */
    protected boolean isCurConfig(String name) {
        return isNamed(name) && isEnvMeetRootEnv();
    }

    /**
     * Config是否满足在跟配置获取到的环境
     *
     * @return
     */
    protected boolean isEnvMeetRootEnv() {
        // An entry whose getEnv is null fits every environment. Otherwise its environment must be
        // a prefix of the top group's environment.
        return meetAllEnv() || suitFor(getTopEnv());
    }

    /**
     * Config.env不为空，且适合RootEnv,则返回true
     *
     * @param rootEnv
     * @return
     */
    private boolean suitFor(String rootEnv) {
        // suitFor is only reached when getEnv is non-null, so startsWith never receives null.
        String env = getEnv();
        // 有些是用父级的环境作为当前标准的
        // TODO 这用法不规范，需要优化严格匹配
        // 配置：ios -> 0.6.1
        // 环境： ios -> 0.6.1.9999
        return rootEnv != null && rootEnv.startsWith(env);
    }

    /**
     * Config的环境,符合所有环境时
     *
     * @return
     */
    private boolean meetAllEnv() {
        return getEnv() == null;
    }

    /**
     * A plain entry returns its parent group's env attribute. ConfigGroup overrides getEnv to
     * return only its own attribute, so the lookup stops at that parent even when it has no env.
     */
    protected String getEnv() {
        return hasParent() ? getParent().getEnv() : null;
    }

    /**
     * 判断Config是否和Name是同一个东东
     *
     * @param name
     * @return
     */
    boolean isNamed(String name) {
        // ConfigGroup overrides getKey, so groups match on their name attribute and plain entries
        // match on their tag name.
        return !TextUtils.isEmpty(name) && getKey().equals(name);
    }

    /**
     * 获取环境
     *
     * @return
     */
    protected String getTopEnv() {
        // The top environment is the env of the ancestor directly under the root. It is null if
        // that ancestor is not a group, or if this node is the root.
        ConfigGroup topEnvConfig = getTopEnvConfig();
        return topEnvConfig == null ? null : topEnvConfig.getEnv();
    }

    /**
     * 获取顶级容器化
     *
     * @return
     */
    protected ConfigGroup getTopEnvConfig() {
        Config configJustBehindRootConfig = getConfigJustBehindRootConfig();
        return configJustBehindRootConfig != null && configJustBehindRootConfig.isConfigGroup() ? (ConfigGroup) configJustBehindRootConfig : null;
    }

    /**
     * 获取
     *
     * @return 当前配置项的根下第一个孩子，如果没有返回空
     */
    private Config getConfigJustBehindRootConfig() {
        // Walks up until it reaches the node whose parent is the root. For root > group dev >
        // group x > entry y, the walk from y passes x and stops at dev. The root itself yields
        // null.
        Config result = this;
        if (!hasParent()) {
            result = null;
        } else {
            while (!result.isConfigJustBehindRootConfig()) {
                result = result.getParent();
            }
        }
        return result;
    }

    /**
     * 此Config是否为当前根容器的第一个孩子
     *
     * @return
     */
    private boolean isConfigJustBehindRootConfig() {
        return parent != null && parent == getRootConfig();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("<").append(configTag)
                .append(configHost == null ? "" : " host=" + configHost)
                .append(configValue == null ? "" : " value=" + configValue)
                .append(" />");
        return builder.toString();
    }
}
