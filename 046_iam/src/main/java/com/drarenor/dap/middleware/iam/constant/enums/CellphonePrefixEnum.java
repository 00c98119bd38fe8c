/*
 * Phone country prefixes, with checks for whether a prefix is known and whether SMS may be sent to
 * it.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

/**
 用户手机号前缀
 */
public enum CellphonePrefixEnum {
    MAINLAND("+86"),// 中国大陆
    TAIWAN("+886"),// 中国台湾
    MALAYSIA("+60"),//马来西亚
    VIETNAM("+84"),//越南
    THAILAND("+66"),//泰国
    INDIA("+91"),//印度
    INDONISIA("+62"),//印尼
    PHILIPPINGS("+63");//菲律宾
    private String prefix;

    CellphonePrefixEnum(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Needs the exact stored form including "+": "+86" is valid, but "86" returns false, and so
     * does null.
     */
    public static boolean prefixValid(String cellphonePrefix) {
        for (CellphonePrefixEnum prefixEnum : CellphonePrefixEnum.values()) {
            if (prefixEnum.prefix.equals(cellphonePrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 只有中国大陆 & 台湾地区可以发送短信
     */
    public static boolean canSendSMS(String cellphonePrefix) {
        // Returns false early for null. Only "+86" and "+886" pass; every other listed prefix
        // returns false.
        if (cellphonePrefix == null) {
            return false;
        }
        return MAINLAND.prefix.equals(cellphonePrefix) || TAIWAN.prefix.equals(cellphonePrefix);
    }
}
