package com.drarenor.dap.middleware.iam.domain.tenant;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * A tenant update. The boxed fields can be null, unlike the primitive sid, which defaults to 0.
 */
@Data
public class UpdateTenantInfoVO {
    private Boolean adLogin;
    private String address;
    private Boolean casLogin;
    private String contacts;
    private Boolean corpDingTalk;
    private Boolean corpFeiShu;
    private String corpId;
    private Boolean corpWechat;
    private String customerId;
    private Boolean dealer;
    private String defaultLanguage;
    private String description;
    private String dingTalkCorpId;
    private Boolean doubleCheck;
    private String email;
    private Boolean enableMapping;
    private Boolean eoc;
    private Boolean experience;
    private String explain;
    private LocalDateTime foundDate;
    private String identityCodeAcceptType;
    private String imageUrl;
    private String name;
    private Boolean oidcLogin;
    private Boolean open;
    private String potentialCustomerId;
    private Integer resAcquireMode;
    private Boolean samlLogin;
    private long sid;
    private String staffSize;
    private String telephone;
    private String tenantPurpose;
    private Boolean testTenant;
    private String version;
    private String website;

    /**
     * Returns the boxed flag unchanged, so callers must handle null as well as true and false.
     */
    public Boolean getOpen() {
        return open;
    }

    /**
     * Returns the boxed flag unchanged, so null is possible when it was never set.
     */
    public Boolean getTestTenant() {
        return testTenant;
    }
}
