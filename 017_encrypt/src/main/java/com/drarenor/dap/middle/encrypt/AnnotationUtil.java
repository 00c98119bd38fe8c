/*
 * Looks up an annotation for a handler, checking the declaring class or bean type first and the
 * method second. A class-level annotation therefore wins over a method-level one. Returns null
 * when neither carries the annotation.
 */
package com.drarenor.dap.middle.encrypt;

import java.lang.annotation.Annotation;

import org.springframework.core.MethodParameter;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.web.method.HandlerMethod;

public class AnnotationUtil {
	public static <T extends Annotation> T getAnnotation(MethodParameter returnType, Class<T> annotationType) {
		var annotation = AnnotationUtils.findAnnotation(returnType.getDeclaringClass(), annotationType);
		if (annotation == null)
			return returnType.getMethodAnnotation(annotationType);
		else
			return annotation;
	}

	public static <T extends Annotation> T getAnnotation(HandlerMethod handlerMethod, Class<T> annotationType) {
		var annotation = AnnotationUtils.findAnnotation(handlerMethod.getBeanType(), annotationType);
		if (annotation == null)
			return handlerMethod.getMethodAnnotation(annotationType);
		else
			return annotation;
	}
}
