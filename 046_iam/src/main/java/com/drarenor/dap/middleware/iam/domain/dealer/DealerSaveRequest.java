/*
 * Mutable holder of a sid, a tenantSid and a remark. It has no validation, and every field starts
 * null, so any code reading it has to handle null values itself.
 */
package com.drarenor.dap.middleware.iam.domain.dealer;

public class DealerSaveRequest {

    private Long sid;
    private Long tenantSid;
    private String remark;

    public DealerSaveRequest() {
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
