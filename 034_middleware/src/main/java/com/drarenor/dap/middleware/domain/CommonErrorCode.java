package com.drarenor.dap.middleware.domain;

import com.drarenor.dap.middleware.util.I18nUtils;

/**
 * Errors of the shared core: an error code and the message key of its localized text.
 */
public enum CommonErrorCode implements ErrorHandler {
    /**
     * The first digits group the codes: 10xxx unexpected faults, 20xxx request and data checks,
     * 401xx credentials, and 40400 and 42900 follow HTTP 404 and 429.
     */
    UNEXPECTED("10000", "dap.middleware.error.unexpected"),
    HTTP_MESSAGE_CONVERSION("10001", "dap.middleware.error.http.message.conversion"),
    REMOTE_UNEXPECTED("10002", "dap.middleware.error.remote.unexpected"),
    BUSINESS("20000", "dap.middleware.error.business"),
    VALIDATION("20001", "dap.middleware.error.validation"),
    PARAM_EMPTY("20002", "dap.middleware.error.param.empty"),
    PARAM_ALL_EMPTY("20003", "dap.middleware.error.param.all.empty"),
    DATA_CHECK("20005", "dap.middleware.error.data.check"),
    PARTITION_CHECK("20006", "dap.middleware.error.partition.check"),
    USER_TOKEN_INVALID("40101", "dap.middleware.error.user.token.invalid"),
    APP_TOKEN_INVALID("40102", "dap.middleware.error.app.token.invalid"),
    APP_TOKEN_NONE("40103", "dap.middleware.error.app.token.none"),
    APP_SECRET_NONE("40104", "dap.middleware.error.app.secret.none"),
    APP_ID_NONE("40105", "dap.middleware.error.app.id.none"),
    APP_ID_SECRET_NONE("40106", "dap.middleware.error.app.id.secret.none"),
    DEVICE_ID_INVALID("40107", "dap.middleware.error.device.id.invalid"),
    SIGN_INCONSISTENT_SIGNATURE("40108", "dap.middleware.error.sign.inconsistent"),
    SIGN_HEADER_ARG_PARSING_FAILED("40109", "dap.middleware.error.sign.header.parsing"),
    ENCRYPT_REQUEST_BODY_EMPTY("40110", "dap.middleware.error.encrypt.body.empty"),
    NOT_FOUND("40400", "dap.middleware.error.not.found"),
    TOO_MANY_REQUESTS("42900", "dap.middleware.error.too.many.requests"),
    AUTH_CHECK_21006("21006", "dap.middleware.auth.check.21006"),
    AUTH_CHECK_21007("21007", "dap.middleware.auth.check.21007"),
    AUTH_CHECK_21008("21008", "dap.middleware.auth.check.21008");

    /**
     * errorCode is the number callers receive. code is the key of the localized text.
     */
    private final String errorCode;
    private final String code;

    CommonErrorCode(String errorCode, String code) {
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
    public String getErrorMessage(Object... args) {
        return I18nUtils.getMessage(code, args);
    }
}
