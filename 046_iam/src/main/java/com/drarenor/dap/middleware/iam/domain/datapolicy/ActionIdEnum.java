/*
 * Maps each action constant to a fixed kebab-case string id, which callers read through getId.
 */
package com.drarenor.dap.middleware.iam.domain.datapolicy;

public enum ActionIdEnum {
    BOSS_GOODS_MANAGEMENT("boss-goods-management"),
    DJC_MANG_SERVICE("djc-mang-service"),
    BOSS_NOTIFIER_MANAGEMENT("boss-notifier-management"),
    ISV_GOODS("isv-goods"),
    BOSS_LETTER_STATUS("boss-letter-status"),
    BOSS_CONSULTATION_MANAGEMENT("boss-consultation-management"),
    /**
     * The id here ends in "-visual", a suffix that the constant name does not carry.
     */
    DEV_APPLICATION_MANAGEMENT("dev-application-management-visual"),
    BOSS_API_PRODUCT_SUBSCRIBE("boss-api-product-subscribe");

    private String id;
    ActionIdEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }


}
