/*
 * Separates the two user ownership kinds by an Integer code, 0 or 1, and resolves that code to a
 * display name through getName.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

/**
 * 用户归属类型枚举
 */
public enum UserTypeEnum {

    NORMAL(0, "鼎捷云用户"),
    INTERNAL(1, "企业用户");

    final Integer code;
    final String name;

    UserTypeEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * 通过值获取名称
     *
     * @param code 值
     * @return 名称
     */
    public static String getName(Integer code) {
        // Null or an unmatched code such as 2 gives an empty string. Integer.equals compares
        // values, so a boxed code matches whatever instance it is.
        if (code == null) {
            return "";
        }
        for (UserTypeEnum objEnum : UserTypeEnum.values()) {
            if (objEnum.getCode().equals(code)) {
                return objEnum.name;
            }
        }
        return "";
    }

    public Integer getCode() {
        return code;
    }
}
