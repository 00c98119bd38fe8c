package com.drarenor.dap.nest.infrastructure.dubbo.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * Makes the {@code @DwRpcClient} interfaces under the packages (the annotated class's package when none
 * are given) beans that call their provider through the Dubbo dispatcher.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(DwDubboImportSelector.class)
public @interface EnableDwRpcClients {

    /**
     * Empty means the annotated class's package. Subpackages are scanned too.
     */
    String[] basePackages() default {};
}
