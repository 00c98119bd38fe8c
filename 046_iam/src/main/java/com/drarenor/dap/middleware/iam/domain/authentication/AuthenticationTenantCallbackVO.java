/*
 * Carries a tenant authentication callback as four independent values: a service id, an agent
 * account id, an org account id and a status flag, each stored as given with no validation.
 */
package com.drarenor.dap.middleware.iam.domain.authentication;

public class AuthenticationTenantCallbackVO {

    private String serviceId;

    private String agentAccountId;

    private String orgAccountId;

    /**
     * A boxed Boolean, so it can be null as well as true or false; unboxing it while unset throws
     * NullPointerException.
     */
    private Boolean status;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getAgentAccountId() {
        return agentAccountId;
    }

    public void setAgentAccountId(String agentAccountId) {
        this.agentAccountId = agentAccountId;
    }

    public String getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(String orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
