/*
 * Numbered business operation types, each carrying an integer code, a Chinese label and an English
 * lower-case word. Static lookups map an Integer code back to its label or word, test membership,
 * and group the login and logout codes. Each lookup is a linear scan over values() comparing with
 * equals.
 */
package com.drarenor.dap.middleware.lmc.constant.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 业务操作类型
 * 
 */
public enum BusinessTypeEnum {
    /**
     * 其他
     */
    OTHER(0, "其他", "other"),

    /**
     * 查询
     */
    QUERY(1, "查询", "query"),

    /**
     * 新增
     */
    INSERT(2, "新增", "insert"),

    /**
     * 修改
     */
    UPDATE(3, "修改", "update"),

    /**
     * 删除
     */
    DELETE(4, "删除", "delete"),

    /**
     * 授权
     */
    GRANT(5, "授权", "grant"),
    /**
     * 导入
     */
    IMPORT(6, "导入", "import"),
    /**
     * 导出
     */
    EXPORT(7, "导出", "export"),

    /**
     * 登入
     */
    LOGIN(8, "登入", "login"),
    /**
     * 登出
     */
    LOGOUT(9, "登出", "logout"),

    /**
     * 清空数据
     */
    CLEAN(10, "清空数据", "clean");

    /**
     * Boxed code compared with equals in every lookup, never with ==.
     */
    private final Integer value;
    private final String name;
    private final String describe;

    BusinessTypeEnum(Integer value, String name, String describe) {
        this.value = value;
        this.name = name;
        this.describe = describe;
    }

    public Integer getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    /**
     * Returns the label field, not Enum.name(): getName(3) gives UPDATE's Chinese label, while a
     * null or unknown code such as 11 gives "", never null.
     */
    public static String getName(Integer val) {
        if (val == null) {
            return "";
        }
        for (BusinessTypeEnum objEnum : BusinessTypeEnum.values()) {
            if (objEnum.getValue().equals(val)) {
                return objEnum.name;
            }
        }
        return "";
    }

    /**
     * Same scan as getName but returns the English word: getDescribe(8) gives "login", and null or
     * an unknown code gives "".
     */
    public static String getDescribe(Integer val) {
        if (val == null) {
            return "";
        }
        for (BusinessTypeEnum objEnum : BusinessTypeEnum.values()) {
            if (objEnum.getValue().equals(val)) {
                return objEnum.describe;
            }
        }
        return "";
    }

    /**
     * No null guard is needed, because equals(null) is false for every code, so contains(null)
     * returns false.
     */
    public static boolean contains(Integer val) {
        for (BusinessTypeEnum objEnum : BusinessTypeEnum.values()) {
            if (objEnum.getValue().equals(val)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for 8 or 9; null gives false since it is passed to equals rather than
     * dereferenced.
     */
    public static boolean loginEvent(Integer val) {
        return BusinessTypeEnum.LOGIN.getValue().equals(val) || BusinessTypeEnum.LOGOUT.getValue().equals(val);
    }

    /**
     * Builds a new mutable list [8, 9] on each call, so a caller may change its copy without
     * affecting others.
     */
    public static List<Integer> getLoginEventValues(){
        return new ArrayList<>(Arrays.asList(BusinessTypeEnum.LOGIN.getValue(), BusinessTypeEnum.LOGOUT.getValue()));
    }
    @Override
    public String toString() {
        return "BusinessTypeEnum{" +
            "value=" + value +
            ", name='" + name + '\'' +
            ", describe='" + describe + '\'' +
            '}';
    }
}
