package com.drarenor.dap.middleware.omc.support.esign.domain;

import java.util.List;

/**
 * One signer with the documents it signs. The boxed fields (signOrder, accountType, autoSign) stay
 * null when unset rather than reading as 0 or false, and signDocDetails keeps the very list passed
 * to its setter, so later changes to that list show here.
 */
public class Signer {

    private Integer signOrder;
    private Integer accountType;
    private String accountId;
    private String authorizationOrganizeId;
    private Boolean autoSign;
    private List<SignDocDetail> signDocDetails;

    public Integer getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(Integer signOrder) {
        this.signOrder = signOrder;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAuthorizationOrganizeId() {
        return authorizationOrganizeId;
    }

    public void setAuthorizationOrganizeId(String authorizationOrganizeId) {
        this.authorizationOrganizeId = authorizationOrganizeId;
    }

    public Boolean getAutoSign() {
        return autoSign;
    }

    public void setAutoSign(Boolean autoSign) {
        this.autoSign = autoSign;
    }

    public List<SignDocDetail> getSignDocDetails() {
        return signDocDetails;
    }

    public void setSignDocDetails(List<SignDocDetail> signDocDetails) {
        this.signDocDetails = signDocDetails;
    }
}
