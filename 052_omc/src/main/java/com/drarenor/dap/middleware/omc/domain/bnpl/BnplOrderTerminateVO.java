/*
 * Request to end a buy-now-pay-later plan: sid names the plan and terminateReason carries the
 * free-text reason, and both stay null until set.
 */
package com.drarenor.dap.middleware.omc.domain.bnpl;

public class BnplOrderTerminateVO {

    /** BNPL计划id */
    private Long sid;
    /** 终止原因 */
    private String terminateReason;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getTerminateReason() {
        return terminateReason;
    }

    public void setTerminateReason(String terminateReason) {
        this.terminateReason = terminateReason;
    }
}
