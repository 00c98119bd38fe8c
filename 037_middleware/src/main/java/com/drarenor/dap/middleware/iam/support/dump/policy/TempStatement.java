/*
 * Holds one statement row for PolicyUpgradeService with every column as text. Tenant and policy
 * sids are the grouping keys of the per-tenant cache, and target sid, effect and type become one
 * "target:code" entry, with type "module" and effect "allow" choosing the code.
 */
package com.drarenor.dap.middleware.iam.support.dump.policy;

public class TempStatement {
    private String tenantSid;
    private String policySid;
    private String targetSid;
    private String effect;
    private String type;

    public String getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(String tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getPolicySid() {
        return policySid;
    }

    public void setPolicySid(String policySid) {
        this.policySid = policySid;
    }

    public String getTargetSid() {
        return targetSid;
    }

    public void setTargetSid(String targetSid) {
        this.targetSid = targetSid;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
