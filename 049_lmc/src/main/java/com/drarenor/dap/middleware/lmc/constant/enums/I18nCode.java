/*
 * Wraps a message key and resolves it through I18nUtils on every call, either plain or with format
 * arguments, so the text follows whatever locale that utility applies.
 */
package com.drarenor.dap.middleware.lmc.constant.enums;

import com.drarenor.dap.middleware.util.I18nUtils;

public enum I18nCode {

    CODE_10001("omc.dealer.order.remark");

    private String code;

    I18nCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return I18nUtils.getMessage(code);
    }

    public String getMessage(Object[] args) {
        return I18nUtils.getMessage(code,args);
    }
}
