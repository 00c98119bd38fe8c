/*
 * Maps the four team categories to string ids "1" to "4" and Chinese display names. Its lookups by
 * id differ in how they treat unknown input.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum TeamEnum {

    INTERNAL_ISV("1", "内部ISV"),
    EXTERNAL_ISV("2", "外部ISV"),
    SELF_DEV_ENTERPRISE_CUSTOMERS("3", "自研企客"),
    DEV_PARTNER("4", "开发伙伴");

    private final String id;
    private final String name;      //中文名称

    TeamEnum(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Strict lookup: an id that matches no constant, null included, throws
     * IllegalArgumentException, so "5" fails.
     */
    public static TeamEnum fromValue(String id) {
        for (TeamEnum booleanStrEnum : values()) {
            if (booleanStrEnum.id.equals(id)) {
                return booleanStrEnum;
            }
        }
        throw new IllegalArgumentException("Invalid id: " + id);
    }

    /**
     * 通过值获取名称
     *
     * @param val 值
     * @return 名称
     */
    public static String getName(String val) {
        // Lenient lookup: null or an unknown id yields an empty string rather than an exception,
        // so "3" gives 自研企客 and "9" gives "".
        if (val == null) {
            return "";
        }
        for (TeamEnum objEnum : TeamEnum.values()) {
            if (objEnum.getId().equals(val)) {
                return objEnum.name;
            }
        }
        return "";
    }

    /**
     * 判断值是否存在
     *
     * @param val 值
     * @return true or false
     */
    public static boolean contains(String val) {
        // equals is called on the constant's id, so a null argument returns false instead of
        // throwing.
        for (TeamEnum objEnum : TeamEnum.values()) {
            if (objEnum.getId().equals(val)) {
                return true;
            }
        }
        return false;
    }
}
