/*
 * Marks a type or method for DwTenantEnabledAspect, which records value and order for each call;
 * runtime retention lets the aspect read it, and the default order Integer.MAX_VALUE means no
 * explicit order.
 */
package com.drarenor.dap.nest.component.tenant.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DwTenantEnabled {

    /**
     * true：開啟多租戶
     * false：關閉多租戶
     */
    boolean value() default true;

    /**
     * 租戶順序，數字越大，執行順序越慢
     */
    int order() default Integer.MAX_VALUE;
}
