package com.drarenor.dap.middleware.omc.support.esign.domain;

/**
 * Carries just a flowId; it stays null until setFlowId is called.
 */
public class SignFlowRs {

    private String flowId;

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }
}
