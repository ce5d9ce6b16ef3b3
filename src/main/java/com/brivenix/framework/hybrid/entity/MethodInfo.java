package com.brivenix.framework.hybrid.entity;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * One method a plugin exposes: its name, parameter and return types, and the method itself.
 */
public class MethodInfo {
    private String name;
    private Class<?>[] parameters;
    private Class<?> returnType;
    private Method method;

    public void setName(String name) {
        this.name = name;
    }

    public void setParameters(Class<?>[] parameters) {
        this.parameters = parameters;
    }

    public void setReturnType(Class<?> returnType) {
        this.returnType = returnType;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    /**
     * Same name and the same parameter types in the same order.
     */
    public boolean isSameMethod(String name, Class<?>[] paramTypes) {
        // Types must match exactly: int and Integer differ, and a subtype does not match its
        // declared parameter. A null name never matches; two null type arrays do.
        return name != null && name.equals(this.name) && Arrays.equals(parameters, paramTypes);
    }
}
