/*
 * Carries the tenant identity and user token returned after a token change. The values come either
 * from the authenticated user alone or from a separately given tenant entity plus that user.
 */
package com.drarenor.dap.middleware.iam.domain.token;

import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

public class ChangedTokenVO {

    private long tenantSid;

    private String tenantId;

    private String tenantName;

    private String user_token;
    IamAuthoredUser authoredUser;

    public ChangedTokenVO(){};

    /**
     * Copies the tenant sid, id and name from the user itself; authoredUser must be non-null.
     */
    public ChangedTokenVO(IamAuthoredUser authoredUser){
        this.setTenantSid(authoredUser.getTenantSid());
        this.setTenantId(authoredUser.getTenantId());
        this.setTenantName(authoredUser.getTenantName());
        this.setUser_token(authoredUser.getToken());
        this.authoredUser = authoredUser;
    }

    /**
     * A non-null tenant overrides the user's own tenant fields. With a null tenant, id and name
     * become empty strings and tenantSid stays at the long default 0. The token still comes from
     * authoredUser, which must be non-null.
     */
    public ChangedTokenVO(Tenant tenant,IamAuthoredUser authoredUser){
        if(tenant != null) {
            this.setTenantSid(tenant.getSid());
            this.setTenantId(tenant.getId());
            this.setTenantName(tenant.getName());
        } else {
            this.setTenantId("");
            this.setTenantName("");
        }
        this.setUser_token(authoredUser.getToken());
        this.authoredUser = authoredUser;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public IamAuthoredUser getAuthoredUser() {
        return authoredUser;
    }

    public void setAuthoredUser(IamAuthoredUser authoredUser) {
        this.authoredUser = authoredUser;
    }
}
