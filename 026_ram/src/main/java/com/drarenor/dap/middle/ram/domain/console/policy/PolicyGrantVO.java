package com.drarenor.dap.middle.ram.domain.console.policy;

import com.drarenor.dap.middle.ram.domain.access.ApiAccessUser;
import com.drarenor.dap.middleware.exception.BusinessException;

import java.util.List;

/**
 * A policy granted to a target.
 */
public class PolicyGrantVO {

    private String policyId;
    private String targetType;
    private String targetId;

    /**
     * Throws unless one of the grants names the caller's tenant.
     */
    public static void checkValidGrant(List<PolicyGrantVO> grants, ApiAccessUser request) {
        // A null list, or no grant whose targetId equals the tenant id, denies. A null tenant
        // never matches, and the target type is not checked.
        boolean granted = grants != null && grants.stream()
                .anyMatch(grant -> grant.getTargetId() != null && grant.getTargetId().equals(request.getTenantId()));
        if (!granted) {
            // The message, in Chinese, names the tenant, the HTTP method and the path.
            throw new BusinessException(String.format("租户[%s]未被授权访问接口[%s %s]", request.getTenantId(),
                    request.getMethod(), request.getPath()));
        }
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
