package com.brivenix.framework.hybrid.plugin;

import java.util.List;
import java.util.Map;

/**
 * 功能：插件工厂接口
 */
public interface IPluginFactory {
    // 获取该插件工厂类所有的插件的类，存放到Map中
    Map<String, Class<?>> getPluginClass();
    // 获取类中定义的所有插件，存放到List集合中
    List<IPlugin> getPlugins();
}
