package com.drarenor.dap.middleware.omc.constant.enums.preorder;

import com.drarenor.dap.middleware.util.I18nUtils;

/**
 * Labels resolve through I18nUtils on each call, so the text can differ per call.
 */
public enum PreOrderTypeExcelEnum {
    STATE_0("omc.pre.order.type.0"),
    STATE_1("omc.pre.order.type.1");

    private final String code;

    PreOrderTypeExcelEnum(String code) {
        this.code = code;
    }

    public String getMessage() {
        return I18nUtils.getMessage(code);
    }
}
