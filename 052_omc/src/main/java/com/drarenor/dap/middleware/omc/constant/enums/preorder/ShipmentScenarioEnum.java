/*
 * Maps the string codes "0" to "16" to shipment scenario labels, and getName resolves a code to
 * its label.
 */
package com.drarenor.dap.middleware.omc.constant.enums.preorder;

public enum ShipmentScenarioEnum {
    TRIAL("0", "试用"),
    PURCHASE("1", "新购"),
    EXTENSION("2", "续约"),
    RETURN("3", "回流"),
    OTHER("4", "其他"),
    DELAY_EXPIRE("5", "讫日延长"),
    ADVANCE_EXPIRE("6", "讫日提前"),
    ADVANCE_START("7", "起日提前"),
    DELAY_START("8", "推迟起日"),
    COUNT_MOD("9", "变更数量(u数)"),
    ADD_MODULE("10", "新增模块"),
    DROP_MODULE("11", "减少模块"),
    RENEWAL("12", "断约续约"),
    EXCHANGE("13", "换货"),
    TRANSFERENCE("14", "转让"),
    BORROWING("15", "借货"),
    ADD("16", "加购")
    ;

    private final String value;
    private final String name;

    public String getValue() {
        return value;
    }

    ShipmentScenarioEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Codes are compared as strings with equals, so "05" does not match "5"; a null code matches
     * nothing, and a null or unknown code returns an empty string.
     */
    public static String getName(String code) {
        for (ShipmentScenarioEnum value : ShipmentScenarioEnum.values()) {
            if (value.value.equals(code)) {
                return value.name;
            }
        }
        return "";
    }
}
