package com.drarenor.dap.nest.kernel.core.util.bytecode.aop;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.aop.support.AopUtils;
import org.springframework.core.annotation.AnnotationUtils;

public class DwAspectUtil {

    private DwAspectUtil() {
    }

    /**
     * @return the annotation on the called method, else on its class
     */
    public static <A extends Annotation> A getAnnotation(ProceedingJoinPoint joinPoint, Class<A> type) {
        // getTargetClass looks through Spring proxies to the user class.
        Class<?> targetClass = AopUtils.getTargetClass(joinPoint.getTarget());
        A annotation = AnnotationUtils.findAnnotation(method(joinPoint), type);
        return null != annotation ? annotation : AnnotationUtils.findAnnotation(targetClass, type);
    }

    public static String getFullName(ProceedingJoinPoint joinPoint) {
        return DwAopUtil.getFullName(method(joinPoint));
    }

    private static Method method(ProceedingJoinPoint joinPoint) {
        // Resolves an interface method to the target class's override, so annotations on the
        // implementation are found.
        return AopUtils.getMostSpecificMethod(((MethodSignature) joinPoint.getSignature()).getMethod(), AopUtils.getTargetClass(joinPoint.getTarget()));
    }
}
