package com.drarenor.dap.middleware.omc.constant;

import com.drarenor.dap.middleware.util.I18nUtils;

/**
 * OMC's response codes and texts: the id returned in StdData and the key of the message in
 * i18n/messages.
 */
public enum I18nCode {

    /**
     * The id is the number returned in StdData; the code must match a key in i18n/messages
     * exactly, so renaming a key breaks its message.
     */
    CODE_10001(10001, "omc.code.10001"),
    CODE_10003(10003, "omc.code.10003"),
    CODE_10004(10004, "omc.code.10004"),
    CODE_10011(10011, "omc.code.10011"),
    CODE_10012(10012, "omc.code.10012"),
    CODE_10013(10013, "omc.code.10013"),
    CODE_10014(10014, "omc.code.10014"),
    CODE_10015(10015, "omc.code.10015"),
    CODE_10016(10016, "omc.code.10016"),
    CODE_10017(10017, "omc.code.10017"),
    CODE_30001(30001, "omc.code.30001"),
    CODE_40002(40002, "omc.code.40002"),
    CODE_40003(40003, "omc.code.40003"),
    CODE_40006(40006, "omc.code.40006"),
    CODE_50001(50001, "omc.code.50001"),
    CODE_90001(90001, "omc.code.90001"),
    CODE_APP_NOT_EXISTS(10101, "omc.code.app.not.exists"),
    CODE_APP_NOT_ON_SALE(10102, "omc.code.app.not.on.sale"),
    CODE_AUTH_FAILED(10103, "omc.code.auth.failed"),
    CODE_AUTH_FAILED_WITHOUT_NAME(10104, "omc.code.auth.failed.without.name"),
    CODE_ITEM_MULTIPLE_SALE_STRATEGY(10105, "omc.code.item.multiple.sale.strategy"),
    CODE_ITEM_SALE_STRATEGY_NOT_EXIST(10106, "omc.code.item.sale.strategy.not.exist"),
    CODE_ITEM_WITHOUT_ITEM_NUMBER_SETTING_TYPE(10107, "omc.code.item.without.item.number.setting.type"),
    CODE_ITEM_WITHOUT_OFFLINE_SALE_STRATEGY_SETTING_TYPE(10108, "omc.code.item.without.offline.sale.strategy.setting.type"),
    CODE_ITEM_WITHOUT_SALE_STRATEGY(10109, "omc.code.item.without.sale.strategy"),
    CODE_ITEM_WITHOUT_SALE_STRATEGY_SETTING_TYPE(10110, "omc.code.item.without.sale.strategy.setting.type"),
    CODE_SERVICER_ORDER_OVER_TIME_CONFIRM(10111, "omc.code.servicer.order.over.time.confirm"),
    CODE_STRATEGY_AND_AUTH_NUMBER_DIFFERENCE(10112, "omc.code.strategy.and.auth.number.difference"),
    CODE_TENANT_NOT_EXISTS_DRARENOR_CLOUD(10113, "omc.code.tenant.not.exists.drarenor.cloud"),
    /**
     * Entries with id 0 are texts, used only through getMessage, not codes returned to callers.
     */
    ORDER_ACCESSORY_GOODS(0, "omc.order.accessory.goods"),
    PRE_ORDER_AUTO_AUTH(0, "omc.pre.order.auto.auth"),
    PRE_ORDER_AUTO_AUTH_ACCESSORY(0, "omc.pre.order.auto.auth.accessory"),
    PRE_ORDER_AUTO_SHIPMENT_ORDER_EXISTS(10114, "omc.pre.order.auto.shipment.order.exists"),
    PRE_ORDER_CREATE_BY_SYSTEM(0, "omc.pre.order.create.by.system"),
    PRE_ORDER_REMARK(0, "omc.pre.order.remark");

    private final int id;
    private final String code;

    I18nCode(int id, String code) {
        this.id = id;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    /**
     * The args fill the placeholders of the message.
     */
    public String getMessage(Object... args) {
        return I18nUtils.getMessage(code, args);
    }
}
