/*
 * Holds named regex rules, each with a readable description of the allowed format and the
 * I18nError to raise when input breaks the rule. Callers either test a string with isMatch or call
 * check, which turns a mismatch into a BusinessException.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

import cn.hutool.core.util.ReUtil;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;

/**
 * 正则表达式枚举
 */
public enum RegexRuleEnum {
    REGEX_APP_ID("^[a-zA-Z0-9_-]{2,40}$", "字母、数字、_、-，长度2-40位字符", I18nError.IAM_DEV_APP_ID_MISMATCH_RULE);

    final String regex;
    final String description;
    final I18nError i18nError;

    RegexRuleEnum(String regex, String description, I18nError i18nError) {
        this.regex = regex;
        this.description = description;
        this.i18nError = i18nError;
    }


    public boolean isMatch(String content) {
        return ReUtil.isMatch(regex, content);
    }

    /**
     * Throws instead of returning false. For REGEX_APP_ID, "app_01" passes, while "a" (one
     * character) and "app.01" (dot not allowed) fail.
     */
    public void check(String content) {
        if (!ReUtil.isMatch(regex, content)) {
            throw new BusinessException(i18nError);
        }
    }


    public String getRegex() {
        return regex;
    }

    public String getDescription() {
        return description;
    }

    public I18nError getI18nError() {
        return i18nError;
    }
}
