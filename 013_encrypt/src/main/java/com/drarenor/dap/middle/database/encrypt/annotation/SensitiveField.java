package com.drarenor.dap.middle.database.encrypt.annotation;

import com.drarenor.dap.middle.database.encrypt.desensitization.checker.Checker;
import com.drarenor.dap.middle.database.encrypt.desensitization.checker.DefaultAbstractChecker;
import com.drarenor.dap.middle.database.encrypt.enums.DesensitizationModeEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标志需要脱敏字段
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SensitiveField {

    /**
     * 脱敏模式
     */
    DesensitizationModeEnum mode() default DesensitizationModeEnum.AES;

    /**
     * 检查是否需要脱敏
     */
    Class<? extends Checker> checker() default DefaultAbstractChecker.class;
}
