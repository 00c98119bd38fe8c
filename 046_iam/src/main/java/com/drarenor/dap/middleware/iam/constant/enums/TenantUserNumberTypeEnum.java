/*
 * Enumerates the tenant user counts that can be asked for. Each carries an integer type from 0 to
 * 8, and getByType maps that type back to a constant.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum TenantUserNumberTypeEnum {
    TOTAL_REVIEWS(0),  //实名用户总数
    PENDING_REVIEW_COUNT(1), //待审核的用户
    TOTAL_INVITATIONS(2), //邀请用户总数
    PENDING_JOIN_COUNT(3), //待加入的用户
    TENANT_USER_TOTAL(4), //未停用的用户总数
    TENANT_USER_VISIBLE_TOTAL(5), //当前视角用户总数
    TENANT_ENABLE_USER_TOTAL(6), //停用的用户总数
    AUTH_USER_NUMBER(7), //当前租户内授权用户总数
    AUTH_TOTAL_USER_NUMBER(8); //所有租户内授权用户总数
    private final Integer type;

    TenantUserNumberTypeEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Returns null, not an exception, when type is null or outside 0 to 8. equals is invoked on
     * the constant's Integer, so a null argument is just a non-match.
     */
    public static TenantUserNumberTypeEnum getByType(Integer type) {
        for (TenantUserNumberTypeEnum value : TenantUserNumberTypeEnum.values()) {
            if (value.getType().equals(type)) {
                return value;
            }
        }
        return null;
    }
}
