/*
 * Pairs a named module object with the reflective methods it exposes, and finds one of them by
 * name and parameter types.
 */
package com.brivenix.framework.hybrid.entity;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ModuleInjectInfo {
	String name;
	Object moduleObject;
	List<MethodInfo> methodInfo;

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
		// The list is created lazily, so getMethod can iterate even when no list was ever set.
		if (methodInfo == null) {
			methodInfo = new ArrayList<MethodInfo>();
		}
		return methodInfo;
	}

	public void setMethodInfo(List<MethodInfo> methodInfo) {
		this.methodInfo = methodInfo;
	}

	/***
	 * 获取Method 方法
	 */
	public Method getMethod(String methodName, Class<?>[] paramType) {

		if (!TextUtils.isEmpty(methodName)) {
			List<MethodInfo> methodList = getMethodInfo();
			// The first entry whose isSameMethod accepts the name and parameter types wins. An
			// empty name, or no match, returns null.
			for (MethodInfo methodItem : methodList) {
				if (methodItem.isSameMethod(methodName, paramType)) {
					return methodItem.getMethod();
				}
			}
		}

		return null;
	}

}
