package com.drarenor.dap.middleware.gmc.constant.enums;

/**
 * Notice events GMC sends to the message stream; the name is the operation type.
 */
public enum NoticeTypeEnum {
    /**
     * The constant name is sent as the operation type, so renaming a constant changes the event.
     */
    GMC_GOODS_SHELVE,
    GMC_GOODS_SHELVE_PASS,
    GMC_GOODS_SHELVE_REJECT,
    GMC_GOODS_UNSHELVE,
    GMC_CHANGE_PAYMENT_TYPE,
    GMC_GOODS_EXPIRE_TENANT,
    GMC_GOODS_EXPIRE_TENANT_EN_US,
    GMC_GOODS_EXPIRE_TENANT_EXPERIENCE,
    GMC_PERIOD_GOODS_EXPIRE_TENANT,
    /**
     * Mails without an event of their own in the code: expiry lists to goods admins, monthly
     * expiry summaries, exclusive and expiring coupons, overdue consultations and marketing config
     * changes.
     */
    GMC_GOODS_EXPIRE_ADMIN,
    GMC_AUTH_EXPIRE_GOODS,
    GMC_EXCLUSIVE_COUPON,
    GMC_COUPON_EXPIRE,
    GMC_GOODS_COUNSEL_OVERDUE,
    GMC_MARKET_CONFIG_CHANGE
}
