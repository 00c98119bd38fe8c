package com.drarenor.dap.middleware.iam.domain.policy;

import java.util.List;

import lombok.Data;

/**
 * Targets in one tenant and app, with the attachment they go to.
 */
@Data
public class PolicyTargetVO {
    private long tenantSid;
    private String tenantId;
    private String appId;
    private AttachedVO attachment;
    private List<PolicyTargetAction> targets;
}
