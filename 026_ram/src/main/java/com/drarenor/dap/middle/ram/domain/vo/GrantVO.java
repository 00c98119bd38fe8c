package com.drarenor.dap.middle.ram.domain.vo;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A grant target; read through a policy it also carries that policy's id and the link date.
 */
public class GrantVO implements Serializable {

    /**
     * Boxed, so a sid that is not set stays null rather than 0.
     */
    private Long sid;
    private String app;
    /**
     * A plain string here, unlike the TargetType enum in TargetInfo.
     */
    private String type;
    private String targetId;
    /**
     * policyId and attachDate are filled only when the grant is read through a policy, and are
     * null otherwise.
     */
    private String policyId;
    private LocalDateTime attachDate;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public LocalDateTime getAttachDate() {
        return attachDate;
    }

    public void setAttachDate(LocalDateTime attachDate) {
        this.attachDate = attachDate;
    }
}
