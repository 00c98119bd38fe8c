package com.drarenor.dap.nest.kernel.core.util.bytecode.aop;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInvocation;

/**
 * Older name of {@link DwAopUtil}.
 */
public class JaAopUtil extends DwAopUtil {

    private JaAopUtil() {
    }

    /**
     * @return SimpleClassName.method of a {@link MethodInvocation}
     */
    public static String getSimpleName(Object invocation) {
        Method method = ((MethodInvocation) invocation).getMethod();
        return method.getDeclaringClass().getSimpleName() + "." + method.getName();
    }
}
