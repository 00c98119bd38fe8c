package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.entity.Tenant;
import lombok.NoArgsConstructor;
import com.drarenor.dap.middleware.iam.domain.auth.AuthDataDO;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * A tenant as returned to callers. auths, userId, superAdminSid and several other fields are never
 * filled by the constructors.
 */
@Data
@NoArgsConstructor
public class TenantVO {
    private Boolean adLogin;
    private String address;
    private Boolean agreeCertificationAgreement;
    private List<AuthDataDO> auths;
    private Boolean casLogin;
    private String cellphonePrefix;
    private String comeFrom;
    private Integer confirm;
    private String contacts;
    private String contactsAddress;
    private Boolean corpDingTalk;
    private Boolean corpFeiShu;
    private String corpId;
    private Boolean corpWechat;
    private String customerId;
    private Boolean dealer;
    private String defaultLanguage;
    private String description;
    private String dingTalkCorpId;
    private String email;
    private String enterpriseIndustry;
    private Integer enterpriseType;
    private Boolean eoc;
    private Boolean experience;
    private String feiShuCorpId;
    private LocalDateTime foundDate;
    private String id;
    private String imageUrl;
    private String industryType;
    private Boolean isv;
    private int isvApplyStatus;
    private Boolean landing;
    private String name;
    private Boolean open;
    private Long ownerUserSid;
    private String passwordAttempts;
    private String passwordSpan;
    private String phone;
    private String potentialCustomerId;
    private Boolean preDeploy;
    private Integer resAcquireMode;
    private Boolean samlLogin;
    private Long sid;
    private long sourceTenantSid;
    private String staffSize;
    private long superAdminSid;
    private String taxCode;
    private String teamId;
    private String telephone;
    private String tenantId;
    private String tenantPurpose;
    private Boolean testTenant;
    private String userId;
    private String website;
    private long devTenantSid;
    private String eocEntrance;
    private String autoEOC;

    /**
     * Returns the boxed flag, so it is null when the object was built with the no-argument
     * constructor.
     */
    public Boolean isDealer() {
        return dealer;
    }

    /**
     * Same as passing false, so the contact e-mail and phone numbers are included.
     */
    public TenantVO(Tenant tenant) {
        this(tenant, false);
    }

    /**
     * The tenant as shown to callers; with excludeSensitiveData the contact e-mail and phone
     * numbers are left out.
     */
    public TenantVO(Tenant tenant, Boolean excludeSensitiveData) {
        // Fields not copied below, such as defaultLanguage, corpId, dingTalkCorpId, feiShuCorpId,
        // taxCode, devTenantSid, eocEntrance and autoEOC, stay at their defaults.
        this.sid = tenant.getSid();
        this.id = tenant.getId();
        this.name = tenant.getName();
        this.customerId = tenant.getCustomerId();
        this.ownerUserSid = tenant.getOwnerUserSid();
        this.open = tenant.isOpen();
        this.confirm = tenant.getConfirm();
        this.industryType = tenant.getIndustryType();
        this.staffSize = tenant.getStaffSize();
        this.contacts = tenant.getContacts();
        this.address = tenant.getAddress();
        this.description = tenant.getDescription();
        this.imageUrl = tenant.getImageUrl();
        this.comeFrom = tenant.getComeFrom();
        this.testTenant = tenant.isTestTenant();
        this.dealer = tenant.isDealer();
        this.sourceTenantSid = tenant.getSourceTenantSid();
        this.eoc = tenant.isEoc();
        this.corpWechat = tenant.isCorpWechat();
        this.corpDingTalk = tenant.isCorpDingTalk();
        this.corpFeiShu = tenant.isCorpFeiShu();
        this.enterpriseType = tenant.getEnterpriseType();
        this.contactsAddress = tenant.getContactsAddress();
        this.enterpriseIndustry = tenant.getEnterpriseIndustry();
        this.teamId = tenant.getTeamId();
        this.preDeploy = tenant.isPreDeploy();
        this.agreeCertificationAgreement = tenant.getAgreeCertificationAgreement();
        this.potentialCustomerId = tenant.getPotentialCustomerId();
        // tenantId is read from the entity's own getter, separately from id above.
        this.tenantId = tenant.getTenantId();
        this.experience = tenant.isExperience();
        this.adLogin = tenant.isAdLogin();
        this.samlLogin = tenant.isSamlLogin();
        this.casLogin = tenant.isCasLogin();
        this.isv = tenant.isIsv();
        this.isvApplyStatus = tenant.getIsvApplyStatus();
        this.resAcquireMode = tenant.getResAcquireMode();
        this.tenantPurpose = tenant.getTenantPurpose();
        this.foundDate = tenant.getFoundDate();
        this.website = tenant.getWebsite();
        // Only Boolean.TRUE excludes the data; null or false keep the e-mail and phone numbers.
        if (!Boolean.TRUE.equals(excludeSensitiveData)) {
            this.email = tenant.getEmail();
            this.cellphonePrefix = tenant.getCellphonePrefix();
            this.telephone = tenant.getTelephone();
            this.phone = tenant.getPhone();
        }
    }
}
