package com.drarenor.dap.middleware.gmc.constant.enums;

import java.util.Arrays;

/**
 * Status of a goods consultation (goods_counsel.counsel_status).
 */
public enum GoodsCounselStatusEnum {
    PENDING("0", "待处理"), PROCESSING("1", "处理中"), COMPLETED("2", "已完成");

    private final String code;
    private final String value;

    GoodsCounselStatusEnum(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public static String getValueByCode(String code) {
        // An unknown code comes back unchanged, so "9" gives "9" and null gives null.
        return Arrays.stream(values()).filter(e -> e.code.equals(code)).map(e -> e.value).findFirst().orElse(code);
    }
}
