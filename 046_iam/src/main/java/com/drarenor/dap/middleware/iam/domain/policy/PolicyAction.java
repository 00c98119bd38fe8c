package com.drarenor.dap.middleware.iam.domain.policy;

import java.util.List;

import lombok.Data;

@Data
public class PolicyAction {
    private List<PolicyCondition> condition;
    private String id;
    private String moduleId;
    /**
     * moduleSid is primitive and reads 0 when unset, while sid may be null.
     */
    private long moduleSid;
    private String name;
    private Long sid;
    private String uri;
}
