/*
 * Maps a row of the action_tenant table that ties an action sid to a tenant sid under a sys sid.
 * It has plain getters and setters and no constraints beyond the column mappings.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "action_tenant")
public class ActionTenant extends BaseEntity{

    /**
     * All three sid columns are primitive longs, so a field that is never set is stored as 0
     * rather than NULL.
     */
    @Column(name = "sys_sid")
    private long sysSid;

    @Column(name = "action_sid")
    private long actionSid;

    @Column(name = "tenant_sid")
    private long tenantSid;

    public long getSysSid() {
        return sysSid;
    }

    public void setSysSid(long sysSid) {
        this.sysSid = sysSid;
    }

    public long getActionSid() {
        return actionSid;
    }

    public void setActionSid(long actionSid) {
        this.actionSid = actionSid;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

}
