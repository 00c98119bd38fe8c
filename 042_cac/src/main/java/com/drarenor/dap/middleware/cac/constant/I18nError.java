/*
 * Error catalogue implementing ErrorHandler: each constant pairs an error code with an i18n
 * message key, and the two overridden getters expose them to code that consumes ErrorHandler
 * values. Most entries share error code "20000", so they are told apart by their message key; only
 * the resource-usage and unit-conversion entries carry their own codes, 29001 and 29002.
 */
package com.drarenor.dap.middleware.cac.constant;

import com.drarenor.dap.middleware.domain.ErrorHandler;

public enum I18nError implements ErrorHandler {

    ERROR_10001("20000","cac.redis.connection.refused"),
    ERROR_10002("20000","cac.delete.data.change"),
    ERROR_10003("20000","cac.delete.count.fail"),
    ERROR_10004("20000","cac.delete.user.fail"),
    ERROR_10005("20000","cac.purchase.error"),
    ERROR_10006("20000","cac.iam.no.userToken"),
    ERROR_10007("20000","cac.iam.no.appId"),
    ERROR_10008("20000","cac.iam.userToken.error"),
    ERROR_10009("20000","cac.app.id.empty"),
    ERROR_10010("20000","cac.user.id.empty"),
    ERROR_10011("20000","cac.tenant.id.list.empty"),
    ERROR_10012("20000","cac.tenant.not.purchase.app"),
    ERROR_10013("20000","cac.authorization.to.user.error"),
    ERROR_10014("20000","cac.param.parse.error"),
    ERROR_10015("20000","cac.service.course.authorization.not.exist"),
    ERROR_10016("20000","cac.update.service.course.expire.time"),
    ERROR_10017("20000","cac.tenant.app.authorization.not.exist"),
    ERROR_10018("20000","cac.update.app.expire.time"),
    ERROR_10019("20000","cac.tenant.id.empty"),
    ERROR_10020("20000","cac.attribute.parse.error"),
    ERROR_10021("20000","cac.modules.empty"),
    ERROR_10022("20000","cac.sid.empty.can.not.update"),
    ERROR_10023("20000","cac.authorization.app.empty"),
    ERROR_10024("20000","cac.modules.tenants.empty"),
    ERROR_10025("20000","cac.not.app.can.not.update.buffer.period"),
    ERROR_10026("20000","cac.app.in.buffer.period.can.not.extend.buffer.period"),
    ERROR_10027("20000","cac.get.tenant.info.failed"),
    ERROR_10028("20000","cac.get.strategy.failed"),
    ERROR_10029("20000","cac.get.product.of.service.provider.failed"),
    ERROR_10030("20000","cac.get.tenant.by.app.failed"),
    ERROR_10031("20000","cac.tenant.no.purchase.app.count"),
    PURCHASE_DATA_CHECK("20000","cac.purchase.data.check"),
    ORDER_ADD_AUTH_FAIL("20000","order.add.auth.fail"),
    CAC_PARAM_EMPTY("20000","cac.param.empty"),
    CAC_USER_PERMISSION_ERROR("20000","cac.user.permission.error"),
    /**
     * {0}不足
     * */
    CAC_TENANT_RESOURCE_USAGE_EXHAUSTED_ERROR("29001","cac.tenant.resource.usage.exhausted.error"),
     /**
     * 查無資源{0}單位轉換
     * */
    DECREASE_UNIT_CONVERSION_NULL("29002","cac.decrease.unit.conversion.null"),
    /**
     * Entries after the two 29xxx ones return to the shared "20000" code.
     */
    CAC_RESOURCE_DECREASE_ERROR("20000","cac.resource.decrease.error"),
    CAC_PARAMS_SIZE_ERROR("20000","cac.params.size.error"),
    ;

    /**
     * Group code returned by getErrorCode; it is not unique per constant, e.g. ERROR_10001 and
     * ERROR_10031 both hold "20000".
     */
    private String errorCode;

    /**
     * Message key, distinct for every constant, returned by getCode.
     */
    private String code;

    private I18nError(String errorCode, String code) {
        this.errorCode = errorCode;
        this.code = code;
    }

    /**
     * Both getters just return the constructor-set fields; no message lookup or formatting happens
     * here, unlike I18nCode.getMessage.
     */
    @Override
    public String getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String getCode() {
        return this.code;
    }
}
