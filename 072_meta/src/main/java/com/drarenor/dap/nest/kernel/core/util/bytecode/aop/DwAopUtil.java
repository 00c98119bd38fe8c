package com.drarenor.dap.nest.kernel.core.util.bytecode.aop;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.support.AopUtils;
import org.springframework.core.annotation.AnnotationUtils;

public class DwAopUtil {

    protected DwAopUtil() {
    }

    /**
     * @return the annotation on the invoked bean's class (its supertypes and meta-annotations included), else
     * on the invoked method's declaring type (the interface of a client proxy)
     */
    public static <A extends Annotation> A getClassAnnotation(MethodInvocation invocation, Class<A> type) {
        // getThis can be null when there is no target object; then only the declaring type is
        // searched.
        A annotation = null == invocation.getThis() ? null : AnnotationUtils.findAnnotation(AopUtils.getTargetClass(invocation.getThis()), type);
        return null != annotation ? annotation : AnnotationUtils.findAnnotation(invocation.getMethod().getDeclaringClass(), type);
    }

    public static String getFullName(Method method) {
        // Uses the declaring class, not the runtime one, so an inherited method names its
        // superclass.
        return method.getDeclaringClass().getName() + "." + method.getName();
    }
}
