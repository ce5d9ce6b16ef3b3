/*
 * Groups a plugin's name, the object its methods are invoked on, and MethodInfo descriptors.
 * getMethod scans the descriptors in list order and returns the Method of the first one matching
 * the name and parameter types. getMethodInfo creates the list on first access, so callers can add
 * to the returned list directly.
 */
package com.brivenix.framework.hybrid.entity;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PluginInfo {
    String name;

    Object moduleObject;

    List<MethodInfo> methodInfo;

    /* setters and getters*/
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getModuleObject() {
        return moduleObject;
    }

    public void setModuleObject(Object moduleObject) {
        this.moduleObject = moduleObject;
    }

    public List<MethodInfo> getMethodInfo() {
        // Lazy creation means this never returns null unless setMethodInfo stored null and no
        // later get has replaced it.
        if (methodInfo == null)
            methodInfo = new ArrayList<>();
        return methodInfo;
    }

    public void setMethodInfo(List<MethodInfo> methodInfo) {
        this.methodInfo = methodInfo;
    }

    // 根据方法名+参数 找到method
    public Method getMethod(String canonicalName, Class[] p) {
        // An empty or null name returns null without scanning; so does a name with no matching
        // descriptor.
        if (!TextUtils.isEmpty(canonicalName)) {
            List<MethodInfo> methodInfoList = getMethodInfo();

            for (MethodInfo info : methodInfoList) {
                if (info.isSameMethod(canonicalName, p)) {
                    return info.getMethod();
                }
            }
        }
        return null;
    }
}
