/*
 * Argument guards that throw BusinessException with CAC_PARAM_EMPTY and the parameter name when a
 * value is missing.
 */
package com.drarenor.dap.middleware.cac.util;

import com.drarenor.dap.middleware.cac.constant.I18nError;
import com.drarenor.dap.middleware.exception.BusinessException;

import java.util.Objects;

import org.springframework.util.StringUtils;

/**
 * 验证
 */
public class ValidUtil {
    public static void mustHasText(String param, String paramName) {
        // Rejects null, empty and whitespace-only strings, so "  " throws.
        if(!StringUtils.hasText(param)) {
            throw new BusinessException(I18nError.CAC_PARAM_EMPTY, new Object[]{paramName});
        }
    }

    public static void mustNotNull(Object param, String paramName) {
        // Only null fails; an empty string passes.
        if(Objects.isNull(param)) {
            throw new BusinessException(I18nError.CAC_PARAM_EMPTY, new Object[]{paramName});
        }
    }
}
