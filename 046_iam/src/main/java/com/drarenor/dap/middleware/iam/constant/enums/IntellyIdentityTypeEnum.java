/*
 * Identity document types. Each constant can render a document number, and only ID overrides the
 * rendering to mask it. Static lookups find a constant by its id and delegate to it, and an
 * unknown id falls back to a neutral result.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

import cn.hutool.core.text.CharSequenceUtil;

import org.springframework.util.ObjectUtils;

public enum IntellyIdentityTypeEnum {

    /**
     * Constant-specific body that overrides showCode; the other constants keep the default.
     */
    ID("id", "身份证") {
        /**
         * 掩码时只保留首尾各一位
         */
        @Override
        public String showCode(String code, boolean mask) {
            if (mask) {
                // Masks the characters from index 1 up to, but not including, the last one, so
                // "123456" becomes "1****6".
                return CharSequenceUtil.hide(code, 1, code.length() - 1);
            }
            return code;
        }
    },
    STUDENT("student", "学生证"),
    OTHER("other", "其他");

    private final String id;
    private final String name;

    /**
     * Default rendering: returns the code unchanged whatever the mask flag is.
     */
    public String showCode(String code, boolean mask) {
        return code;
    }
    IntellyIdentityTypeEnum(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Returns "" for a null or empty id, and for an id that matches no constant.
     */
    public static String getName(String id) {
        if (ObjectUtils.isEmpty(id)) {
            return "";
        }

        for (IntellyIdentityTypeEnum objEnum : IntellyIdentityTypeEnum.values()) {
            if (objEnum.id.equals(id)) {
                return objEnum.name;
            }
        }

        return "";
    }

    /**
     * A null, empty or unknown id returns the code unmasked. Only the id "id" reaches the masking
     * override.
     */
    public static String getShowCode(String id,String code,boolean mask) {
        if (ObjectUtils.isEmpty(id)) {
            return code;
        }

        for (IntellyIdentityTypeEnum objEnum : IntellyIdentityTypeEnum.values()) {
            if (objEnum.id.equals(id)) {
                return objEnum.showCode(code,mask);
            }
        }

        return code;
    }

    public String getId() {
        return id;
    }
}
