/*
 * Request body for saving several target policies in one call for a single target and system. Bean
 * Validation requires type to be non-blank and targetSid and sysSid to be present. tenantSid and
 * targets carry no constraints and may arrive null.
 */
package com.drarenor.dap.middleware.iam.domain.policy;

import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetPolicy;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * 批量保存的入参VO
 *
 */
public class BatchSaveTargetPolicyRequestVO {

    private Long tenantSid;

    @NotBlank
    private String type;

    @NotNull
    private Long targetSid;

    @NotNull
    private Long sysSid;

    /**
     * Left null rather than empty when the request omits it, because the field has no initializer.
     */
    private List<TargetPolicy> targets;

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getTargetSid() {
        return targetSid;
    }

    public void setTargetSid(Long targetSid) {
        this.targetSid = targetSid;
    }

    public Long getSysSid() {
        return sysSid;
    }

    public void setSysSid(Long sysSid) {
        this.sysSid = sysSid;
    }

    public List<TargetPolicy> getTargets() {
        return targets;
    }

    public void setTargets(List<TargetPolicy> targets) {
        this.targets = targets;
    }
}
