/*
 * Error entries pairing an error code with an i18n message key, exposed through ErrorHandler.
 * Every constant shares the code "20000", so callers and clients can tell them apart only by
 * message key. ERROR_10001 uses an "omc" key prefix while the entries between the lmc markers use
 * "lmc".
 */
package com.drarenor.dap.middleware.lmc.constant.enums;

import com.drarenor.dap.middleware.domain.ErrorHandler;

public enum I18nError implements ErrorHandler {

    ERROR_10001("20000", "omc.redis.connection.refused"),

    //lmc-start//
    APP_SETTING_APP_NOT_EXISTED("20000", "lmc.appsetting.app.not.existed"),

    APP_SETTING_OPERATION_TYPE_EXISTED("20000", "lmc.appsetting.operationType.existed"),
    APP_SETTING_OPERATION_TYPE_NOT_EXISTED("20000", "lmc.appsetting.operationType.not.existed"),

    FIELD_PARSING_FAILED("20000", "lmc.field.parsing.failed"),

    FIELD_IS_EMPTY("20000", "lmc.field.is.empty"),

    DEVLOG_SOURCE_CLOUD_AREA_FAILED("20000", "lmc.devlog.source.cloud.area.failed"),
    /**
     * The two permission keys sit under an eventlog.login path, covering a user-level and a
     * tenant-application-level denial separately.
     */
    USER_NO_PERMISSION_TO_ACCESS("20000", "lmc.eventlog.login.user.no.permission.access"),
    TENANT_APP_NO_PERMISSION_TO_ACCESS("20000", "lmc.eventlog.login.tenant.app.no.permission.access")
    //lmc-end//
    ;

    private String errorCode;

    private String code;

    I18nError(String errorCode, String code) {
        this.errorCode = errorCode;
        this.code = code;
    }

    @Override
    public String getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String getCode() {
        return this.code;
    }
}
