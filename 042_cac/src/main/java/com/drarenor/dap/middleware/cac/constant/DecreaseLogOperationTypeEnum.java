package com.drarenor.dap.middleware.cac.constant;

import java.util.Arrays;
import java.util.Objects;

/**
 * Operation of a decrease log: usage returned (ADD) or spent (DEDUCT).
 */
public enum DecreaseLogOperationTypeEnum {
    /**
     * Codes 0 and 1 are the stored values; desc is the Chinese label.
     */
    ADD(0, "返还"), DEDUCT(1, "扣减");

    private final Integer code;
    private final String desc;

    DecreaseLogOperationTypeEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * An unknown or null code gives null, not an exception.
     */
    public static String getDescByCode(Integer code) {
        return Arrays.stream(values()).filter(v -> Objects.equals(v.code, code)).map(v -> v.desc).findFirst().orElse(null);
    }
}
