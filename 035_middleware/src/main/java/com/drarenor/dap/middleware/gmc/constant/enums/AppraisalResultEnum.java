package com.drarenor.dap.middleware.gmc.constant.enums;

import java.util.Arrays;
import java.util.Objects;

/**
 * Result of a dealer appraisal record, with the text shown in the exported workbook.
 */
public enum AppraisalResultEnum {
    NOT_APPRAISED(0, "未考核"), PASSED(1, "通过"), FAILED(2, "未通过");

    private final Integer code;
    private final String name;

    AppraisalResultEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * The code of a result text; a blank text is not appraised, an unknown one null.
     */
    public static Integer codeOf(String name) {
        // A null or blank text means not appraised (0). Text is trimmed, so " 通过 " still maps to
        // 1.
        if (name == null || name.trim().isEmpty()) {
            return NOT_APPRAISED.code;
        }
        return Arrays.stream(values()).filter(e -> e.name.equals(name.trim())).map(e -> e.code).findFirst().orElse(null);
    }

    public static String of(Integer code) {
        // An unknown or null code gives an empty string, never null.
        return Arrays.stream(values()).filter(e -> Objects.equals(e.code, code)).map(e -> e.name).findFirst().orElse("");
    }
}
