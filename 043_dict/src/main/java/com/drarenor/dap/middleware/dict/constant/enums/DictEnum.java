package com.drarenor.dap.middleware.dict.constant.enums;

import java.util.Arrays;

/**
 * The dictionaries the applications create in their upgrades: id, name and description.
 */
public enum DictEnum {

    /**
     * getDescribe matches these ids exactly and case-sensitively.
     */
    COMPANY("company", "公司别", "用于和资管对接的公司别维护"),
    GOODS("goods", "商品类别", "商品类别维护"),
    PLATFORM("platform", "平台", "商品所属的平台"),
    SOURCE_TYPE("source_type", "租户用户来源", "租户、用户来源类型"),
    TEAM("team", "团队类型", "租户的团队类型"),
    TRIAL_SOURCE("trial_source", "试用来源", "商品的试用来源，如何得知试用信息");

    private final String id;
    private final String name;
    private final String describe;

    DictEnum(String id, String name, String describe) {
        this.id = id;
        this.name = name;
        this.describe = describe;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The description of the dictionary with this id, or null for an id no constant has.
     */
    public static String getDescribe(String id) {
        // A null id matches nothing and gives null; if two constants shared an id, the first
        // declared would win.
        return Arrays.stream(values()).filter(e -> e.id.equals(id)).map(e -> e.describe).findFirst().orElse(null);
    }
}
