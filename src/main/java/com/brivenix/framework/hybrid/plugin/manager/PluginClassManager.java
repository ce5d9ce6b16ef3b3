package com.brivenix.framework.hybrid.plugin.manager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plugin classes by their JS name (the class's static NAME, else its simple name), kept for the
 * JWN protocol, which names the plugin to build for a call.
 */
public class PluginClassManager {

    private static final Map<String, Class<?>> pluginClasses = new HashMap<String, Class<?>>();

    /**
     * Registers the classes and returns them by JS name.
     */
    public static Map<String, Class<?>> getPluginClassMap(List<Class<?>> classes) {
        Map<String, Class<?>> map = new HashMap<String, Class<?>>();
        for (Class<?> clazz : classes) {
            // Two classes with the same JS name: the later one in the list wins.
            map.put(getPluginName(clazz), clazz);
        }
        synchronized (pluginClasses) {
            // Added to the shared registry, replacing an earlier class under the same name.
            // Entries are never removed.
            pluginClasses.putAll(map);
        }
        return map;
    }

    /**
     * @return the registered class of that JS name, or null
     */
    public static Class<?> getPluginClass(String pluginName) {
        synchronized (pluginClasses) {
            return pluginClasses.get(pluginName);
        }
    }

    private static String getPluginName(Class<?> clazz) {
        try {
            // getField also finds inherited public fields, so a subclass without its own NAME
            // takes its superclass's name.
            return (String) clazz.getField("NAME").get(null);
        } catch (ReflectiveOperationException e) {
            return clazz.getSimpleName();
        }
    }
}
