package com.drarenor.dap.middleware.iam.domain.sys.tree;

import com.drarenor.dap.middleware.iam.domain.app.TenantActionFilterable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * An action of the app tree with its conditions; condition maps condition key to value.
 */
@Data
public class ActionNode extends BaseNode implements TenantActionFilterable {
    private Long moduleSid;
    private String moduleId;
    private String uri;
    private Boolean regardlessAuth;
    private Map<String, String> condition;
    private List<ConditionNode> conditions;
    private long tenantSid;

    /**
     * Meets TenantActionFilterable with the node's own sid. It may be null, since the BaseNode sid
     * is a Long.
     */
    @Override
    public Long getActionSid() {
        return getSid();
    }
}
