package com.drarenor.dap.middleware.omc.constant;

import com.drarenor.dap.middleware.domain.ErrorHandler;

/**
 * OMC's errors: the code returned to callers and the key of the message in i18n/messages.
 */
public enum I18nError implements ErrorHandler {

    /**
     * errorCode is the string returned to callers. Each value here is used only once, and some
     * numbers are the same as ids in I18nCode, which is a separate enum.
     */
    DEV_SYS_AUTHORIZATION_ERROR("20100", "omc.dev.sys.authorization.error"),
    DEV_SYS_AUTHORIZATION_GOODS_ERROR("20101", "omc.dev.sys.authorization.goods.error"),
    DEV_SYS_AUTHORIZATION_NOT_EXISTED("20102", "omc.dev.sys.authorization.not.existed"),
    DEV_SYS_AUTHORIZATION_STATUS_ERROR("20103", "omc.dev.sys.authorization.status.error"),
    DEV_SYS_AUTHORIZATION_STOPP("20104", "omc.dev.sys.authorization.stopp"),
    DEV_SYS_AUTHORIZATION_STRATEGY_ERROR("20105", "omc.dev.sys.authorization.strategy.error"),
    DEV_SYS_AUTHORIZATION_USED("20106", "omc.dev.sys.authorization.used"),
    ERROR_10001("10001", "omc.error.10001"),
    ERROR_10002("10002", "omc.error.10002"),
    ERROR_10006("10006", "omc.error.10006"),
    ERROR_10007("10007", "omc.error.10007"),
    ERROR_10008("10008", "omc.error.10008"),
    ERROR_10009("10009", "omc.error.10009"),
    ERROR_10010("10010", "omc.error.10010"),
    ERROR_10011("10011", "omc.error.10011"),
    ERROR_10012("10012", "omc.error.10012"),
    ERROR_20004("20004", "omc.error.20004"),
    ERROR_20005("20005", "omc.error.20005"),
    ERROR_20006("20006", "omc.error.20006"),
    ERROR_20007("20007", "omc.error.20007"),
    ERROR_30001("30001", "omc.error.30001"),
    ERROR_40001("40001", "omc.error.40001"),
    ERROR_50002("50002", "omc.error.50002"),
    ERROR_90006("90006", "omc.error.90006"),
    /**
     * 90000 is the general error and takes its text from the caller, as registerDevice does.
     */
    ERROR_GENERAL("90000", "omc.error.general"),
    ERROR_PRE_ORDER_COMPANY_SOURCE_BILL_CODE_NOT_EXISTED("10013", "omc.error.pre.order.company.source.bill.code.not.existed"),
    ERROR_PRE_ORDER_CUSTOMER_ID_TENANT("10014", "omc.error.pre.order.customer.id.tenant"),
    ERROR_PRE_ORDER_CUSTOMER_ID_TENANT_NOT_EXISTED("10015", "omc.error.pre.order.customer.id.tenant.not.existed"),
    ERROR_PRE_ORDER_MULTI_TENANT_EXISTED("10016", "omc.error.pre.order.multi.tenant.existed"),
    ERROR_PRE_ORDER_POTENTIAL_CUSTOMER_ID_NOT_EXISTED("10017", "omc.error.pre.order.potential.customer.id.not.existed"),
    /**
     * Keys are used as they stand, the repeated "omc." prefix included; they must match
     * i18n/messages.
     */
    OMC_ERROR_PRE_ORDER_CODE_NOT_EXIST("10018", "omc.omc.error.pre.order.code.not.exist"),
    OMC_ERROR_PRE_ORDER_PAYMENT_TYPE_WRONG("10019", "omc.omc.error.pre.order.payment.type.wrong"),
    OMC_ORDER_ACCESSORY_STRATEGY_NULL("10020", "omc.omc.order.accessory.strategy.null"),
    OMC_ORDER_BNPL_DELETE_ERROR("10021", "omc.omc.order.bnpl.delete.error"),
    OMC_ORDER_BNPL_NOT_EXIST("10022", "omc.omc.order.bnpl.not.exist"),
    OMC_ORDER_BNPL_USED("10023", "omc.omc.order.bnpl.used"),
    OMC_ORDER_CREATE_BNPL_NULL("10024", "omc.omc.order.create.bnpl.null"),
    OMC_PRE_ORDER_BORROW_NO_EMAIL("10025", "omc.omc.pre.order.borrow.no.email"),
    OMC_PRE_ORDER_ORDER_TYPE_ERROR("10026", "omc.omc.pre.order.order.type.error"),
    OMC_USER_PERMISSION_COMMON_ERROR_LOG("90010", "omc.omc.user.permission.common.error.log"),
    ORDER_PRICE_SECURITY_CHECK_ERROR("10030", "omc.order.price.security.check.error"),
    TENANT_ID_ERROR("10031", "omc.tenant.id.error"),
    TENANT_SID_ERROR("10032", "omc.tenant.sid.error");

    private final String errorCode;
    private final String code;

    I18nError(String errorCode, String code) {
        this.errorCode = errorCode;
        this.code = code;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getCode() {
        return code;
    }
}
