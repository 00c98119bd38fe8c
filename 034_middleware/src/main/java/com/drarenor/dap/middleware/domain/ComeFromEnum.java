/*
 * Lists the sources a user can come from, each pairing a numeric code, a lowercase string id and a
 * display name.
 */
package com.drarenor.dap.middleware.domain;

/**
 * 用户来源 enum.
 */
public enum ComeFromEnum {
    /**
     * Codes run 0 to 7 in declaration order and so match ordinal(), but getCode stays correct even
     * if constants are reordered.
     */
    DRARENOR(0, "drarenor", "鼎捷云"),
    ILINK(1, "ilink", "上汽"),
    DINGDING(2, "dingding", "钉钉"),
    WECOM(3, "wecom", "企业微信"),
    WECHAT(4, "wechat", "微信"),
    LINE(5, "line", "LINE"),
    HUAWEI(6, "huawei", "华为"),
    FEISHU(7, "feishu", "飞书"),
    ;

    private final Integer code;
    private final String id;
    private final String name;

    ComeFromEnum(Integer code, String id, String name) {
        this.code = code;
        this.id = id;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
