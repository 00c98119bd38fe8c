/*
 * Two-way flag for whether the pre-order authorizer is the responsible person.
 */
package com.drarenor.dap.middleware.omc.constant.enums.preorder;

public enum PreOrderAuthTypeEnum {

    /**
     * 非负责人
     */
    OTHER,
    /**
     * 负责人
     */
    BOSS
}
