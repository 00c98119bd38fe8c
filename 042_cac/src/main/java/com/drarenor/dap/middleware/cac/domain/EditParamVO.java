package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Edit of one tenant's authorization (BOSS or OMC); mails go out when emails are given or the tenant is the caller's.
 */
@Data
public class EditParamVO {
    private String tenantId;
    private String tenantName;
    private String productCode;
    private String categoryId;
    private int paymentType;
    private Integer totalUsage;
    private Integer remainingUsage;
    private Integer monthlyUsage;
    private LocalDateTime effectiveTime;
    private LocalDateTime expiredTime;
    private Boolean bufferPeriod;
    private String memo;
    private String sourceId;
    private String sourceCode;
    private String expireNotice;
    private String batchCode;
    private Long purchaseCountSid;
    private Map<String, Object> customAttributes;
    private List<AuthorizationModuleVO> modules;
    /**
     * Defaults to false and emails to an empty list, so with neither sent, neither of the two mail
     * conditions holds.
     */
    private Boolean currentTenant = false;
    private List<String> emails = new ArrayList<>();
}
