/*
 * Tags a class with the desensitization mode it handles; because it carries @Component, component
 * scanning picks annotated classes up as beans.
 */
package com.drarenor.dap.middle.database.encrypt.annotation;

import com.drarenor.dap.middle.database.encrypt.enums.DesensitizationModeEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 脱敏策略
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface DesensitizationStrategy {

    // Read by the registry, whose processor map is keyed by this value's name().
    DesensitizationModeEnum mode();
}
