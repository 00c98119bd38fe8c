/*
 * Membership states, each pairing a stored code with a display description, plus a lookup from
 * code back to constant.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

import java.util.Objects;

/**
 * 加入状态
 */
public enum AcceptedStatusEnum {

    /**
     * 未加入
     */
    INVITED_WAIT_AGREE("InvitedWaitAgree", "未加入"),

    /**
     * 待审批（已申请待审批）
     */
    APPLY_WAIT_AGREE("ApplyWaitAgree", "待审批"),

    /**
     * 已加入
     */
    AGREE("Agree", "已加入"),

    /**
     * 拒绝
     */
    REFUSE("Refuse", "拒绝"),

    /**
     * 已正式加入
     */
    JOINED("Joined", "已正式加入"),

    /**
     * 新建
     */
    CREATE("Create", "新建"),

    /**
     * 委派
     */
    DELEGATE("Delegate", "委派"),
    ;

    private final String code;

    private final String description;

    AcceptedStatusEnum(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Compares codes with Objects.equals, so a null code is tolerated. The match is
     * case-sensitive, and a null or unknown code falls back to INVITED_WAIT_AGREE rather than
     * null; for example, of("agree") returns INVITED_WAIT_AGREE.
     */
    public static AcceptedStatusEnum of(String code) {
        for (AcceptedStatusEnum value : AcceptedStatusEnum.values()) {
            if (Objects.equals(value.code, code)) {
                return value;
            }
        }
        return INVITED_WAIT_AGREE;
    }
}
