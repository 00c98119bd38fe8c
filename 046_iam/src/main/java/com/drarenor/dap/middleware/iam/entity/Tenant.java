/*
 * Persistent tenant record, mapped by JPA to the tenant table. It holds profile and contact data,
 * login switches and integration flags, on top of the sid and id kept by the base entity.
 * Instances come from four constructors: an empty one, a sid/id/name one, one filled from an
 * import record, and one copied from a TenantVO that turns nullable flags into false and fills
 * defaults for team and resource mode. Every constructor sets version to "v1". After construction,
 * state changes only through plain setters, and certainFieldChanged compares a fixed set of
 * feature flags against a previously stored copy of the same tenant.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import com.drarenor.dap.middleware.iam.constant.enums.ResAcquireModeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TeamEnum;
import com.drarenor.dap.middleware.iam.domain.escloud.vo.UserImportInfo;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;

import java.time.LocalDateTime;
import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.springframework.util.StringUtils;

/**
 * Maps to the "tenant" table. The unique constraint names an id column that this class does not
 * declare, so that column, like the sid, comes from BaseEntityWithId.
 */
@Entity
@Table(name = "tenant",
        uniqueConstraints = {
                @UniqueConstraint(name = "uk_tenant_id", columnNames = {"id"})
        }
)
public class Tenant extends BaseEntityWithId {

    // Required display name of at most 100 characters. The TenantVO constructor also copies this
    // same value into fullNameCH, so the two start out equal for tenants built that way.
    @Column(nullable = false, length = 100)
    private String name;

    // The import constructor stores the tenant id here as well, so imported tenants have
    // customerId equal to their id; other constructors copy it from the view object or leave it
    // null.
    @Column(length = 40)
    private String customerId;

    // Primitive long, so an owner that was never set is stored as 0 rather than NULL. The TenantVO
    // constructor keeps 0 when the view object carries no owner sid.
    @Column(nullable = false)
    private long ownerUserSid;

    /** 启用或禁用组织 */
    @Column(name = "[open]", columnDefinition = "bit(1) DEFAULT 1")
    private boolean open = Boolean.TRUE;

    // Stored in column ISCONFIRM and not nullable. Only the import constructor sets it, to 1;
    // every other constructor leaves the int default 0.
    @Column(name = "ISCONFIRM", nullable = false)
    private int confirm;

    @Column(columnDefinition = "VARCHAR(40) DEFAULT NULL COMMENT '行业类型'")
    private String industryType;

    @Column(columnDefinition = "VARCHAR(40) DEFAULT NULL COMMENT '人员规模'")
    private String staffSize;

    @Column(columnDefinition = "VARCHAR(40) DEFAULT NULL COMMENT '联系人'")
    private String contacts;

    @Column(columnDefinition = "VARCHAR(40) DEFAULT NULL COMMENT '邮箱'")
    private String email;

    @Column(columnDefinition = "VARCHAR(40) DEFAULT NULL COMMENT '国码'")
    private String cellphonePrefix;

    @Column(columnDefinition = "VARCHAR(20) DEFAULT NULL COMMENT '联系电话'")
    private String phone;

    @Column(columnDefinition = "VARCHAR(40) DEFAULT NULL COMMENT '电话号码'")
    private String telephone;

    @Column(columnDefinition = "VARCHAR(200) DEFAULT NULL COMMENT '企业所在地'")
    private String address;

    @Column(columnDefinition = "TEXT")
    private String description;

    @Column(columnDefinition = "VARCHAR(300) DEFAULT NULL COMMENT '企业Logo链接'")
    private String imageUrl;

    @Column(columnDefinition = "VARCHAR(40) DEFAULT NULL COMMENT '租户来源'")
    private String comeFrom;

    // No constructor sets this flag, so it stays false until setTestTenant is called; the column
    // default is also 0.
    @Column(columnDefinition = "bit(1) DEFAULT 0")
    private boolean testTenant;

    @Column(columnDefinition = "bit(1) DEFAULT 0 COMMENT '是否为经销商身份'")
    private boolean dealer;

    // Primitive long that starts at 0 in Java and in the column default; only the TenantVO
    // constructor and the setter change it.
    @Column(columnDefinition = "bigint(20) DEFAULT 0 COMMENT '是否为经销商身份'")
    private long sourceTenantSid;

    @Column(columnDefinition = "bit(1) default 0 COMMENT '是否启用企业运营'")
    private boolean eoc;

    @Column(name = "corp_wechat", columnDefinition = "bit(1) default 0 COMMENT '是否启用企业微信,默认0'")
    private boolean corpWechat;

    @Column(name = "corp_ding_talk", columnDefinition = "bit(1) default 0 COMMENT '是否启用钉钉内部应用,默认0'")
    private boolean corpDingTalk;

    @Column(name = "corp_fei_shu", columnDefinition = "bit(1) default 0 COMMENT '是否启用飞书自建应用,默认0'")
    private boolean corpFeiShu;

    // Boxed Integer. The column comment gives 0 for a personal tenant and 1 for an enterprise
    // tenant. The import constructor always sets 0 or 1, but the TenantVO constructor copies the
    // view value unchanged, so it can be null there and with the no-arg constructor.
    @Column(name = "enterprise_type", columnDefinition = "INT(2) default 1 COMMENT '企业类型(0-个人租户，1-企业租户)'")
    private Integer enterpriseType;

    @Column(name = "contacts_address", columnDefinition = "VARCHAR(200) DEFAULT NULL COMMENT '企业联络人地址'")
    private String contactsAddress;

    @Column(name = "enterprise_industry", columnDefinition = "VARCHAR(50) DEFAULT NULL COMMENT '企业行业'")
    private String enterpriseIndustry;

    @Column(name = "`explain`", columnDefinition = "TEXT NULL COMMENT '审核原因'")
    private String explain;

    @Column(name = "team_id", columnDefinition = "varchar(40) DEFAULT NULL COMMENT '团队类型id'")
    private String teamId;

    @Column(name = "pre_deploy",columnDefinition = "bit(1) DEFAULT 0 COMMENT '是否部署预生产区'")
    private boolean preDeploy;

    // Boxed Boolean, so it can be null. The TenantVO constructor turns a missing value into false,
    // while the other constructors leave it null.
    @Column(name = "agree_certification_agreement",columnDefinition = "bit(0) DEFAULT 0 COMMENT '是否同意实名认证协议(0未同意，1已同意)默认0'")
    private Boolean agreeCertificationAgreement;

    // Filled from the import record by the import constructor, and from the plain name by the
    // TenantVO constructor.
    @Column(name = "full_name_ch",columnDefinition = "varchar(200) DEFAULT NULL COMMENT '中文租户全名称'")
    private String fullNameCH;

    @Column(name = "full_name_en",columnDefinition = "varchar(200) DEFAULT NULL COMMENT '英文租户全名称'")
    private String fullNameEN;

    @Column(name = "potential_customer_id",columnDefinition = "varchar(100) DEFAULT NULL COMMENT '潜客代号'")
    private String potentialCustomerId;

    @Column(name = "domain_name", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '华为-认证中心域名地址'")
    private String domainName;

    @Column(name = "tenant_code", columnDefinition = "VARCHAR(64) NULL DEFAULT NULL COMMENT '华为-租户标识'")
    private String tenantCode;

    // A string column separate from the inherited id. Only the TenantVO constructor and the setter
    // fill it; the three-part constructors leave it null.
    @Column(name = "tenant_id", columnDefinition = "VARCHAR(64) NULL DEFAULT NULL COMMENT '华为-租户ID'")
    private String tenantId;

    @Column(name = "isv", columnDefinition = "bit(1) default 0 comment '是否外部ISV伙伴'")
    private boolean isv;

    // Plain int, so it starts at 0; the TenantVO constructor copies the view value directly.
    @Column(name = "isv_apply_status", columnDefinition = "tinyint(1) default 0 comment '申請狀態'")
    private int isvApplyStatus;


    // Boxed and set by no constructor, so in memory it reads null until setEnableMapping is
    // called, even though the column default is 0.
    @Column(name = "enable_mapping", columnDefinition = "bit(1) default 0 COMMENT '是否启用归户'")
    private Boolean enableMapping;

    @Column(name = "experience", columnDefinition = "bit(1) default 0 COMMENT '是否体验租户'")
    private boolean experience;

    @Column(name = "offline", columnDefinition = "bit(1) default 0 COMMENT '是否启用线下存储'")
    private boolean offline;

    @Column(name = "back_uri", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '后台地址'")
    private String backUri;

    /**
     * 是否开启ad域登入
     */
    @Column(name = "ad_login",columnDefinition = "bit(1) DEFAULT 0 COMMENT '是否开启ad域登入'")
    private boolean adLogin;

    /**
     * 是否开启saml登录
     */
    @Column(name = "saml_login",columnDefinition = "bit(1) DEFAULT 0 COMMENT '是否开启saml登入'")
    private boolean samlLogin;

    /**
     * 是否开启casLogin登录
     */
    @Column(name = "cas_login",columnDefinition = "bit(1) DEFAULT 0 COMMENT '是否开启cas登入'")
    private boolean casLogin;


    /**
     * 是否开启OidcLogin登录
     */
    @Column(name = "oidc_login",columnDefinition = "bit(1) DEFAULT 0 COMMENT '是否开启oidc登入'")
    private boolean oidcLogin;

    /**
     * 是否开启双重校验
     */
    @Column(name = "double_check",columnDefinition = "bit(1) DEFAULT 0 comment '是否开启双重校验'")
    private boolean doubleCheck;

    /**
     * 证件号码接入方式
     */
    @Column(name = "identity_code_accept_type")
    private String identityCodeAcceptType;

    /**
     * 版本
     */
    @Column(name = "version")
    private String version;

    /**
     * 云资源申请方式:
     * 1：开发订阅，默认
     * 2：运维申请
     */
    @Column(name = "res_acquire_mode", columnDefinition = "tinyint default 1 comment '云资源申请方式 1：开发订阅 2：运维申请'")
    private Integer resAcquireMode;

    // The last three columns have no column definition; only the TenantVO constructor and the
    // setters fill them, and otherwise they stay null.
    @Column(name = "tenant_purpose")
    private String tenantPurpose;

    @Column(name = "found_date")
    private LocalDateTime foundDate;

    @Column(name = "website")
    private String website;

    // Leaves every field at its Java default apart from version; open starts true through its
    // field initializer.
    public Tenant() {
        this.version = "v1";
    }

    // Sets sid and id through the base entity, plus name. Everything else keeps its Java default,
    // so open is true and confirm is 0.
    public Tenant(long sid, String id, String name) {
        super.setSid(sid);
        this.setId(id);
        this.name = name;
        this.version = "v1";
    }

    // Builds an already-confirmed tenant from an import record. userImportInfo is dereferenced at
    // once, so it must not be null. The tenant id is used both as the entity id and as customerId.
    public Tenant(String tenantId, String tenantName, long ownerUserSid, String comeFrom, UserImportInfo userImportInfo) {
        this.setId(tenantId);
        this.customerId = tenantId;
        this.name = tenantName;
        // 租户已经确认
        this.confirm = 1;
        this.ownerUserSid = ownerUserSid;
        this.comeFrom = comeFrom;
        // Maps the import flag to the column codes: isEnterprise() true gives 1, false gives 0.
        this.enterpriseType = userImportInfo.isEnterprise() ? 1 : 0;
        this.fullNameCH = userImportInfo.getCustomerFullNameCH();
        this.fullNameEN = userImportInfo.getCustomerFullNameEN();
        this.potentialCustomerId = userImportInfo.getPotentialCustomerId();
        // Imported tenants always get the default team id, whatever the import record holds.
        this.teamId = TeamEnum.SELF_DEV_ENTERPRISE_CUSTOMERS.getId();
        this.contacts = userImportInfo.getContacts();
        this.email = userImportInfo.getTenantEmail();
        this.telephone = userImportInfo.getTenantTelephone();
        this.address = userImportInfo.getAddress();
        this.version = "v1";
    }

    // Copies a view object into a new entity, replacing missing values with defaults. tenantVO
    // must not be null. Fields the view does not feed, such as fullNameEN, oidcLogin, doubleCheck,
    // testTenant, preDeploy, offline, enableMapping and explain, keep their Java defaults.
    public Tenant(TenantVO tenantVO) {
        // A view without a sid produces sid 0; for example, a VO with getSid() null yields a
        // Tenant whose sid is 0L.
        if (null==tenantVO.getSid()) {
            super.setSid(0L);
        } else {
            super.setSid(tenantVO.getSid());
        }
        super.setId(tenantVO.getId());
        this.name = tenantVO.getName();
        this.customerId = tenantVO.getCustomerId();
        this.industryType = tenantVO.getIndustryType();
        this.staffSize = tenantVO.getStaffSize();
        this.contacts = tenantVO.getContacts();
        this.email = tenantVO.getEmail();
        this.cellphonePrefix = tenantVO.getCellphonePrefix();
        this.phone = tenantVO.getPhone();
        this.telephone = tenantVO.getTelephone();
        this.address = tenantVO.getAddress();
        this.description = tenantVO.getDescription();
        this.imageUrl = tenantVO.getImageUrl();
        // A missing open value becomes false here, unlike the field initializer, which makes a
        // tenant from the other constructors open.
        if (null == tenantVO.getOpen()) {
            this.open = Boolean.FALSE;
        } else {
            this.open = tenantVO.getOpen();
        }
        this.comeFrom = tenantVO.getComeFrom();
        if (null == tenantVO.isDealer()) {
            this.dealer = Boolean.FALSE;
        } else {
            this.dealer = tenantVO.isDealer();
        }
        // Copied without a null check, unlike the flags around it.
        this.sourceTenantSid = tenantVO.getSourceTenantSid();
        this.enterpriseType = tenantVO.getEnterpriseType();
        if (null == tenantVO.getEoc()) {
            this.eoc = Boolean.FALSE;
        } else {
            this.eoc = tenantVO.getEoc();
        }
        // The three corp flags use different idioms, but each gives true only when the view value
        // is Boolean.TRUE; null and false both give false.
        this.corpWechat = null != tenantVO.getCorpWechat() && tenantVO.getCorpWechat();
        this.corpDingTalk = Boolean.TRUE.equals(tenantVO.getCorpDingTalk());
        this.corpFeiShu = Boolean.TRUE.equals(tenantVO.getCorpFeiShu());
        this.contactsAddress = tenantVO.getContactsAddress();
        this.enterpriseIndustry = tenantVO.getEnterpriseIndustry();
        // Assigned only when present, so a null owner leaves the primitive at 0 instead of failing
        // on unboxing.
        if (null != tenantVO.getOwnerUserSid()){
            this.ownerUserSid = tenantVO.getOwnerUserSid();
        }
        this.potentialCustomerId = tenantVO.getPotentialCustomerId();
        //是否同意实名认证协议
        this.agreeCertificationAgreement = Optional.ofNullable(tenantVO.getAgreeCertificationAgreement()).orElse(Boolean.FALSE);
        // Takes getName(), not a separate full-name getter, so fullNameCH starts equal to name.
        this.fullNameCH = tenantVO.getName();
        // StringUtils.isEmpty is true only for null or "". A null or "" team id becomes the
        // default team, but a blank " " passes the filter and is kept as is.
        this.teamId = Optional.ofNullable(tenantVO.getTeamId()).filter(o -> !StringUtils.isEmpty(o)).orElse(TeamEnum.SELF_DEV_ENTERPRISE_CUSTOMERS.getId());
        this.tenantId = tenantVO.getTenantId();
        this.experience = Optional.ofNullable(tenantVO.getExperience()).orElse(Boolean.FALSE);
        this.adLogin = Optional.ofNullable(tenantVO.getAdLogin()).orElse(Boolean.FALSE);
        this.samlLogin = Optional.ofNullable(tenantVO.getSamlLogin()).orElse(Boolean.FALSE);
        this.casLogin = Optional.ofNullable(tenantVO.getCasLogin()).orElse(Boolean.FALSE);
        // Copied directly, with no default, unlike isv on the next lines.
        this.isvApplyStatus = tenantVO.getIsvApplyStatus();
        this.isv = Optional.ofNullable(tenantVO.getIsv()).orElse(Boolean.FALSE);
        // A null mode becomes the development-subscription value, which matches the column default
        // described in the field comment.
        this.resAcquireMode = Optional.ofNullable(tenantVO.getResAcquireMode()).orElse(ResAcquireModeEnum.DEVELOPMENT_SUBSCRIPTIONS.getValue());
        this.version = "v1";
        this.tenantPurpose = tenantVO.getTenantPurpose();
        this.website = tenantVO.getWebsite();
        this.foundDate = tenantVO.getFoundDate();
    }

    // Set from the view object by the TenantVO constructor (null becomes false); otherwise false
    // until set.
    public boolean isExperience() {
        return experience;
    }

    public void setExperience(boolean experience) {
        this.experience = experience;
    }

    // May return null, because no constructor assigns this field; unboxing the result without a
    // check can throw.
    public Boolean getEnableMapping() {return enableMapping;}

    public void setEnableMapping(Boolean enableMapping) {this.enableMapping = enableMapping;}

    public boolean isIsv() {
        return isv;
    }

    public void setIsv(boolean isv) {
        this.isv = isv;
    }

    public int getIsvApplyStatus() {
        return isvApplyStatus;
    }

    public void setIsvApplyStatus(int isvApplyStatus) {
        this.isvApplyStatus = isvApplyStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCellphonePrefix() {
        return cellphonePrefix;
    }

    public void setCellphonePrefix(String cellphonePrefix) {
        this.cellphonePrefix = cellphonePrefix;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    // Returns 1 for tenants built by the import constructor and 0 for tenants from the other
    // constructors until setConfirm changes it.
    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public String getIndustryType() {
        return industryType;
    }

    public void setIndustryType(String industryType) {
        this.industryType = industryType;
    }

    public String getStaffSize() {
        return staffSize;
    }

    public void setStaffSize(String staffSize) {
        this.staffSize = staffSize;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public long getOwnerUserSid() {
        return ownerUserSid;
    }

    public void setOwnerUserSid(long ownerUserSid) {
        this.ownerUserSid = ownerUserSid;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    // True for tenants from the no-arg, sid/id/name and import constructors, but false for a
    // TenantVO whose open value was null.
    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public boolean isTestTenant() {
        return testTenant;
    }

    public void setTestTenant(boolean testTenant) {
        this.testTenant = testTenant;
    }

    public boolean isDealer() {
        return dealer;
    }

    public void setDealer(boolean dealer) {
        this.dealer = dealer;
    }

    public long getSourceTenantSid() {
        return sourceTenantSid;
    }

    public void setSourceTenantSid(long sourceTenantSid) {
        this.sourceTenantSid = sourceTenantSid;
    }

    public boolean isEoc() {
        return eoc;
    }

    public void setEoc(boolean eoc) {
        this.eoc = eoc;
    }

    public boolean isCorpWechat() {
        return corpWechat;
    }

    public void setCorpWechat(boolean corpWechat) {
        this.corpWechat = corpWechat;
    }

    public boolean isCorpFeiShu() {
        return corpFeiShu;
    }

    public void setCorpFeiShu(boolean corpFeiShu) {
        this.corpFeiShu = corpFeiShu;
    }

    public boolean isCorpDingTalk() {
        return corpDingTalk;
    }

    public void setCorpDingTalk(boolean corpDingTalk) {
        this.corpDingTalk = corpDingTalk;
    }

    // Can return null for tenants from the no-arg or sid/id/name constructors, or when the view
    // object had no type.
    public Integer getEnterpriseType() {
        return enterpriseType;
    }

    public void setEnterpriseType(Integer enterpriseType) {
        this.enterpriseType = enterpriseType;
    }

    public String getContactsAddress() {
        return contactsAddress;
    }

    public void setContactsAddress(String contactsAddress) {
        this.contactsAddress = contactsAddress;
    }

    public String getEnterpriseIndustry() {
        return enterpriseIndustry;
    }

    public void setEnterpriseIndustry(String enterpriseIndustry) {
        this.enterpriseIndustry = enterpriseIndustry;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public boolean isPreDeploy() {
        return preDeploy;
    }

    public void setPreDeploy(boolean preDeploy) {
        this.preDeploy = preDeploy;
    }

    // Null unless the tenant came from the TenantVO constructor or the setter was called.
    public Boolean getAgreeCertificationAgreement() {
        return agreeCertificationAgreement;
    }

    public void setAgreeCertificationAgreement(Boolean agreeCertificationAgreement) {
        this.agreeCertificationAgreement = agreeCertificationAgreement;
    }

    public String getFullNameCH() {
        return fullNameCH;
    }

    public void setFullNameCH(String fullNameCH) {
        this.fullNameCH = fullNameCH;
    }

    public String getFullNameEN() {
        return fullNameEN;
    }

    public void setFullNameEN(String fullNameEN) {
        this.fullNameEN = fullNameEN;
    }

    public String getPotentialCustomerId() {
        return potentialCustomerId;
    }

    public void setPotentialCustomerId(String potentialCustomerId) {
        this.potentialCustomerId = potentialCustomerId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String getBackUri() {
        return backUri;
    }

    public void setBackUri(String backUri) {
        this.backUri = backUri;
    }

    public boolean isAdLogin() {
        return adLogin;
    }

    public void setAdLogin(boolean adLogin) {
        this.adLogin = adLogin;
    }

    public boolean isSamlLogin() {
        return samlLogin;
    }

    public void setSamlLogin(boolean samlLogin) {
        this.samlLogin = samlLogin;
    }

    public boolean isCasLogin() {
        return casLogin;
    }

    public void setCasLogin(boolean casLogin) {
        this.casLogin = casLogin;
    }

    // Uses the get prefix although the type is primitive boolean. No constructor sets the flag, so
    // it is false until setDoubleCheck.
    public boolean getDoubleCheck(){
        return doubleCheck;
    }

    public void setDoubleCheck(boolean doubleCheck){
        this.doubleCheck = doubleCheck;
    }

    public String getIdentityCodeAcceptType() {
        return identityCodeAcceptType;
    }

    public void setIdentityCodeAcceptType(String identityCodeAcceptType) {
        this.identityCodeAcceptType = identityCodeAcceptType;
    }

    public boolean isOidcLogin() {
        return oidcLogin;
    }

    public void setOidcLogin(boolean oidcLogin) {
        this.oidcLogin = oidcLogin;
    }

    // Every constructor sets "v1", so the value differs only after setVersion.
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    // Returns true when at least one of nine flags differs from oldTenant: dealer, eoc, the three
    // corp flags, and the ad, oidc, saml and cas login switches. Other fields, such as open, isv,
    // experience or doubleCheck, do not count. oldTenant must not be null. Example: old eoc false
    // and new eoc true gives true, even if all other flags match.
    public boolean certainFieldChanged(Tenant oldTenant) {
        // Stops at the first differing flag. adLogin and oidcLogin read the fields directly, which
        // yields the same values as their getters.
        return (isDealer() != oldTenant.isDealer()
                || isEoc() != oldTenant.isEoc()
                || isCorpWechat() != oldTenant.isCorpWechat()
                || isCorpFeiShu() != oldTenant.isCorpFeiShu()
                || isCorpDingTalk() != oldTenant.isCorpDingTalk()
                || adLogin != oldTenant.isAdLogin()
                || oidcLogin != oldTenant.isOidcLogin()
                || isSamlLogin() != oldTenant.isSamlLogin()
                || isCasLogin() != oldTenant.isCasLogin());
    }

    // Null for tenants from the no-arg, sid/id/name and import constructors, since only the
    // TenantVO constructor applies the default mode.
    public Integer getResAcquireMode() {
        return resAcquireMode;
    }

    public void setResAcquireMode(Integer resAcquireMode) {
        this.resAcquireMode = resAcquireMode;
    }

    public String getTenantPurpose() {
        return tenantPurpose;
    }

    public void setTenantPurpose(String tenantPurpose) {
        this.tenantPurpose = tenantPurpose;
    }

    // Null unless copied from the view object or set explicitly; stored as a LocalDateTime, with
    // no time zone attached.
    public LocalDateTime getFoundDate() {
        return foundDate;
    }

    public void setFoundDate(LocalDateTime foundDate) {
        this.foundDate = foundDate;
    }

    // Null unless filled by the TenantVO constructor or the setter.
    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
