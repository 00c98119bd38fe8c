package com.drarenor.dap.middleware.gmc.constant.enums;

/**
 * Business types of goods consultations (goods_counsel.business_type); the consulting service
 * type needs no contact mail.
 */
public enum GoodsCounselBusinessTypeEnum {
    GMC_GOODS_CONSULTING(1), GMC_ZHIKE_CONSULTING(2);

    /**
     * These are Integer values, so compare them with equals rather than ==.
     */
    private final Integer value;

    GoodsCounselBusinessTypeEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
