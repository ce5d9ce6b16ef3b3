package com.brivenix.framework.hybrid.utils.joor;

/**
 * jOOR's Reflect (org.joor, joor-java-8) under the project's package: the same calls, with
 * failures thrown as the project's ReflectException.
 */
public class Reflect {

    /**
     * Every call returns a new wrapper, and this one never changes.
     */
    private final org.joor.Reflect reflect;

    private Reflect(org.joor.Reflect reflect) {
        this.reflect = reflect;
    }

    /**
     * Wraps a class, for its constructors and static methods.
     */
    public static Reflect on(Class<?> clazz) {
        return new Reflect(org.joor.Reflect.onClass(clazz));
    }

    /**
     * Calls the constructor that fits the arguments and wraps the new object.
     */
    public Reflect create(Object... args) throws ReflectException {
        try {
            return new Reflect(reflect.create(args));
        } catch (org.joor.ReflectException e) {
            // jOOR's unchecked exception becomes ReflectException with the same message. Its cause
            // becomes the new cause, so callers see the underlying reflective error.
            throw new ReflectException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Calls the method of that name that fits the arguments and wraps its result.
     */
    public Reflect call(String name, Object... args) throws ReflectException {
        try {
            return new Reflect(reflect.call(name, args));
        } catch (org.joor.ReflectException e) {
            throw new ReflectException(e.getMessage(), e.getCause());
        }
    }
}
