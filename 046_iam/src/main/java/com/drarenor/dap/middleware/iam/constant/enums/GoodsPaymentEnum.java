/*
 * Billing kinds, each with a numeric code and a display unit. The codes 0 to 4 equal the ordinals
 * of the same-named PaymentTypeEnum constants.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

/**
 * @Description 商品计费Enum
 */
public enum GoodsPaymentEnum {
    Count(0, "次"),
    PersonMonth(1, "人/月"),
    CountByMonth(2, "单位/月"),
    NoControl(3, "不控制"),
    Month(4, "月");

    private final int code;
    private final String description;

    GoodsPaymentEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Matches the description exactly: "人/月" gives 1. Null or unmatched text gives -1, which no
     * constant uses.
     */
    public static int getCodeByDescription(String description) {
        for (GoodsPaymentEnum item : GoodsPaymentEnum.values()) {
            if (item.getDescription().equals(description)) {
                return item.getCode();
            }
        }
        return -1; // 没有匹配的描述时返回-1
    }

}
