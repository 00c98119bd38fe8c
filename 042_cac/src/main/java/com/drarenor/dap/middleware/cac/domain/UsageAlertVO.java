package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.util.List;

/**
 * Usage alerts of one tenant.
 */
@Data
public class UsageAlertVO {
    private String tenantId;
    private String tenantName;
    /**
     * Both are kept as the raw strings that were received.
     */
    private String separateSendEmail;
    private String additionalContacts;
    private List<UsageAlertDetailVO> usageAlertDetailList;
}
