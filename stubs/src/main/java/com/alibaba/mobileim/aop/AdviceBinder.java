/*
 * Stand-in for the IM SDK (no registry serves it): binds the app's customisations, subclasses of
 * the aop.custom classes, made through their (Pointcut) constructor (null, private allowed). The
 * stand-in's screens and notifications ask get(base) and use the base's defaults when none is bound.
 */
package com.alibaba.mobileim.aop;

import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class AdviceBinder {
    private static final Class<?>[] BASES = {IMConversationListUI.class, IMConversationListOperation.class,
            IMNotification.class, YWSDKGlobalConfig.class, IMChattingPageUI.class};
    private static final Map<Class<?>, Object> ADVICES = new HashMap<>();

    /** Binds a subclass of IMConversationListUI, IMConversationListOperation, IMNotification, YWSDKGlobalConfig or IMChattingPageUI. */
    public static synchronized void bindCustomAdvice(Class<?> adviceClass) {
        Object advice = create(adviceClass);
        for (Class<?> base : BASES) {
            if (base.isInstance(advice)) {
                ADVICES.put(base, advice);
            }
        }
    }

    public static synchronized <T> T get(Class<T> base) {
        Object advice = ADVICES.get(base);
        if (advice == null) {
            advice = create(base);
            ADVICES.put(base, advice);
        }
        return base.cast(advice);
    }

    private static Object create(Class<?> adviceClass) {
        try {
            Constructor<?> constructor = adviceClass.getDeclaredConstructor(Pointcut.class);
            constructor.setAccessible(true);
            return constructor.newInstance((Pointcut) null);
        } catch (Exception e) {
            throw new IllegalArgumentException(adviceClass + " has no (Pointcut) constructor", e);
        }
    }
}
