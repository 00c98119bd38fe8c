package com.drarenor.dap.middle.ram.constant;

import com.drarenor.dap.middle.ram.support.RamMessageSource;
import com.drarenor.dap.middleware.domain.ErrorHandler;

/**
 * Errors of the RAM policy checks; the texts are in com/drarenor/dap/middle/ram/messages*.
 */
public enum RamI18nError implements ErrorHandler {

    /**
     * CYBER_SECURITY and API_POLICY_ACCESS_DENY share error code 20004, so only the message key
     * tells them apart.
     */
    CYBER_SECURITY("20004", "dap.middleware.ram.cyber.security"),
    API_POLICY_ACCESS_DENY("20004", "dap.middleware.ram.api.access.deny"),
    IAM_AUTH_CODE_INVALID("20007", "dap.middleware.ram.auth.code.invalid"),
    API_DEV_SECRET_NONE("20008", "dap.middleware.ram.dev.secret.none"),
    API_DEV_TENANT_NONE("20009", "dap.middleware.ram.dev.tenant.none"),
    API_SUBSCRIBE_NONE("21006", "dap.middleware.ram.api.subscribe.none"),
    API_SUBSCRIBE_EXPIRED("21008", "dap.middleware.ram.api.subscribe.expired"),
    CAC_AUTH_GET_FAIL("21009", "dap.middleware.ram.cac.auth.get.fail"),
    CAC_AUTH_COUNT_ZERO("21010", "dap.middleware.ram.cac.auth.count.zero");

    /**
     * errorCode is the code reported to callers; code is the message key looked up in the bundle.
     */
    private final String errorCode;
    private final String code;

    RamI18nError(String errorCode, String code) {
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

    @Override
    public String getErrorMessage() {
        // Looked up through the RAM message source at each call, not stored in the constant.
        return RamMessageSource.getAccessor().getMessage(code);
    }

    @Override
    public String getErrorMessage(Object[] args) {
        // args fill the placeholders of the message text.
        return RamMessageSource.getAccessor().getMessage(code, args);
    }
}
