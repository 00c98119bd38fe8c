package com.drarenor.dap.middle.cloud.conditional;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Conditional;

/**
 * On a {@code @Bean} method: matches unless another configuration declares a bean of the same
 * type while carrying one of the given annotations on its methods (for example a
 * {@code @LoadBalanced} RestTemplate).
 */
@Documented
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Conditional(MissingBeanWithAnnotationCondition.class)
public @interface ConditionalOnMissingBeanWithAnnotation {

    /**
     * The bean type; {@code Void} means the return type of the annotated method.
     */
    Class<?> value() default Void.class;

    // Has no default, so every use must name the annotations to look for.
    Class<? extends Annotation>[] annotation();
}
