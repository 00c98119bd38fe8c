package com.drarenor.dap.middleware.iam.domain.app;

import java.util.List;

import lombok.Data;

@Data
public class ActionQueryResultVO implements TenantActionFilterable {
    private List<ConditionQueryResultVO> condition;
    private String id;
    private String moduleId;
    private Long moduleSid;
    private String name;
    private String path;
    private List<String> paths;
    private Boolean regardlessAuth;
    private String resourceId;
    private String resourceType;
    private Long sid;
    private long tenantSid;

    /**
     * Serves this VO's own sid as the action sid for filtering. It is a Long, so it may be null.
     */
    @Override
    public Long getActionSid() {
        return sid;
    }
}
