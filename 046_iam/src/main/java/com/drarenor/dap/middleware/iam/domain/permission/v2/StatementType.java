/*
 * The four statement kinds; their ordinals 0 to 3 are the type numbers stored in statement
 * strings, so the parity rule and the type <= 1 rule in StatementInfo depend on this exact order.
 */
package com.drarenor.dap.middleware.iam.domain.permission.v2;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;

/**
 * 权限节点类型枚举
 *
 */
public enum StatementType {
    ACTION_DENY(MenuType.action, false),
    ACTION_ALLOW(MenuType.action, true),
    MODULE_DENY(MenuType.module, false),
    MODULE_ALLOW(MenuType.module, true);

    private final MenuType type;
    private final boolean effect;

    StatementType(MenuType type, boolean effect) {
        this.type = type;
        this.effect = effect;
    }

    /**
     * Every non-null type with either effect matches one constant, so the BusinessException is
     * reached only when type is null.
     */
    public static  StatementType  valueOf(MenuType type,boolean effect){
        for (StatementType statementType : values()) {
            if (statementType.type == type && statementType.effect == effect) {
                return statementType;
            }
        }
        throw new BusinessException(I18nError.PARAM_ERROR);
    }

    public MenuType type() {
        return type;
    }

    public boolean effect() {
        return effect;
    }

    
}
