/*
 * Enum tying each message constant to a dotted i18n key; callers either read the raw key with
 * getCode or hand it to I18nUtils for a localized string, optionally with an argument array for
 * substitution. Constants hold no state besides the key, so adding a message means adding one
 * entry with its key string.
 */
package com.drarenor.dap.middleware.cac.constant;

import com.drarenor.dap.middleware.util.I18nUtils;

public enum I18nCode {

    CODE_10001("cac.dealer.order.remark"),
    ADD_AUTHORIZATION_ERROR("cac.user.add.authorization.error"),
    ADD_AUTHORIZATION_ERROR1("cac.user.add.authorization.error1"),
    EXPIRATION_SYSTEM_BUFFER_EXTENSION("cac.tenant.app.authorization.buffer.extension"),
    EXPORT_RECORD_DATA01("cac.export.record.data01"),
    EXPORT_AUTH_STATUS_EXPIRED("cac.export.auth.status.expired"),
    EXPORT_AUTH_STATUS_NO_EXPIRED("cac.export.auth.status.no.expired"),
    PAYMENTTYPE_0("cac.productCode.paymentType.0"),
    PAYMENTTYPE_1("cac.productCode.paymentType.1"),
    PAYMENTTYPE_2("cac.productCode.paymentType.2"),
    PAYMENTTYPE_21("cac.productCode.paymentType.21"),
    PAYMENTTYPE_3("cac.productCode.paymentType.3"),
    PAYMENTTYPE_4("cac.productCode.paymentType.4"),
    /**
     * csv 匯出使用
     **/
    CAC_AUTH_INFO_EXPORT_0("cac.auth.info.export.0"),
    CAC_AUTH_INFO_EXPORT_1("cac.auth.info.export.1"),
    CAC_AUTH_INFO_EXPORT_2("cac.auth.info.export.2"),
    CAC_AUTH_INFO_EXPORT_3("cac.auth.info.export.3"),
    CAC_AUTH_INFO_EXPORT_4("cac.auth.info.export.4"),
    CAC_AUTH_INFO_EXPORT_5("cac.auth.info.export.5"),
    CAC_AUTH_INFO_EXPORT_6("cac.auth.info.export.6"),
    CAC_AUTH_INFO_EXPORT_7("cac.auth.info.export.7"),
    CAC_AUTH_INFO_EXPORT_8("cac.auth.info.export.8"),
    CAC_AUTH_INFO_EXPORT_9("cac.auth.info.export.9"),
    CAC_AUTH_INFO_EXPORT_10("cac.auth.info.export.10"),
    CAC_AUTH_INFO_EXPORT_11("cac.auth.info.export.11"),
    CAC_AUTH_INFO_EXPORT_12("cac.auth.info.export.12"),
    CAC_AUTH_INFO_EXPORT_13("cac.auth.info.export.13"),
    /**
     * csv 匯出 資源類型 使用
     **/
    CAC_RESOURCE_PURCHASE("cac.resource.purchase"),
    CAC_RESOURCE_GIFT("cac.resource.gift"),
    ;

    /**
     * Key fixed at construction; every entry's key string is distinct, though all but none share
     * the cac. prefix pattern.
     */
    private String code;

    private I18nCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Lookup is delegated on every call; the enum caches no resolved text.
     */
    public String getMessage() {
        return I18nUtils.getMessage(this.code);
    }

    /**
     * Same lookup as getMessage() but forwards args to I18nUtils so they can be substituted into
     * the resolved message.
     */
    public String getMessage(Object[] args) {
        return I18nUtils.getMessage(this.code, args);
    }
}
