package com.drarenor.dap.middleware.lmc.constant.enums;

/**
 * Kinds of emails the log center sends.
 */
public enum MailTypeEnum {
    /**
     * lmc log count email
     */
    LMC_LOG_COUNT_EMAIL,

    /**
     * lmc delete log fail email
     */
    LMC_DELETE_LOG_FAIL_EMAIL,

    /**
     * lmc alert email
     */
    LMC_ALERT_EMAIL
}
