/*
 * Query options for orgs: a type string and a cascade flag that defaults to false.
 */
package com.drarenor.dap.middleware.iam.domain.org;

public class OrgQueryParameter {

    private String orgType;
 
    private boolean isTypeCascade;

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public String getOrgType() {
        return orgType;
    }

    /**
     * Accessors named getIsTypeCascade and setIsTypeCascade make JavaBeans-based tools see a
     * property called isTypeCascade.
     */
    public void setIsTypeCascade(boolean isTypeCascade){
        this.isTypeCascade = isTypeCascade;
    }

    public boolean getIsTypeCascade() {
        return isTypeCascade;
    }
}
