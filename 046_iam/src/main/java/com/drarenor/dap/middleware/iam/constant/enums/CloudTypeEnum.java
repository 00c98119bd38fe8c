/*
 * Deployment environments, each with a numeric code and a label.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum CloudTypeEnum {

    CLOUD(0, "云上部署环境"),
    GROUND_CONSOLE(1, "控制台下地环境"),
    GROUND_MARKET(2, "鼎捷云下地环境"),
    GROUND_COA(9, "COA部署环境")
    ;

    final Integer code;

    final String name;

    CloudTypeEnum(Integer code, String name){
        this.code = code;
        this.name = name;
    }

    /**
     * Uses Integer.equals, so it compares by value and not by reference. isCloud(0) is true, and
     * isCloud(null) or any other code is false.
     */
    public static boolean isCloud(Integer code) {
        return CLOUD.code.equals(code);
    }

    public Integer getCode()  {
        return code;
    }

    public String getName() {
        return name;
    }
}
