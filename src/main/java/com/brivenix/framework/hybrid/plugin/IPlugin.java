/*
 * Common contract for hybrid plugins: each reports a name, which error reports include.
 */
package com.brivenix.framework.hybrid.plugin;

/**
 * Description :总插件的接口类
 */

public interface IPlugin {
    String getPluginName();
}
