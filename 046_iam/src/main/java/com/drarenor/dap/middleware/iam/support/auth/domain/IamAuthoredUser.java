/*
 * Holds the session state of a signed-in user: profile data copied from User, tenant flags from
 * Tenant, app settings from Sys, plus device, identity and token-expiry data. The factories copy
 * the user first and then the tenant. updateSys sets the app id and multi-login flag, and both
 * feed the login key. renewal(boolean) decides whether a token should be extended; the
 * four-argument renewal then resets the expiry fields and writes both the login key and the token
 * key to Redis with the same lifetime. fixData strips environment-dependent fields and recomputes
 * the remaining lifetime from the stored deadline.
 */
package com.drarenor.dap.middleware.iam.support.auth.domain;

import com.drarenor.dap.middleware.auth.AuthoredDevice;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginSource;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthScopeApiVO;
import com.drarenor.dap.middleware.iam.domain.user.UserAndTenantSimpleInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.fasterxml.jackson.annotation.JsonProperty;

import eu.bitwalker.useragentutils.DeviceType;

import java.io.Serializable;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public class IamAuthoredUser extends AuthoredUser implements Serializable {

    private static final long serialVersionUID = -1870753571916142911L;

    private String email;

    private String telephone;

    private String address;

    @JsonProperty("isActivated")
    private boolean activated;

    @JsonProperty("isEnterprise")
    private Boolean enterprise;

    private Integer userType;

    private String comefrom;

    /**
     * Starts true, and updateUser overwrites it with the user's own flag.
     */
    private boolean changed = true;

    private Boolean agreeAgreement;

    private String hash;

    @JsonProperty("isConfirm")
    private boolean confirm;

    @JsonProperty("isOwner")
    private boolean owner;

    @JsonProperty("isDealer")
    private boolean dealer;

    @JsonProperty("isEoc")
    private boolean eoc;

    private boolean corpWechat;

    private Integer enterpriseTenantType;

    private Boolean experience;

    private String version;

    private String appId;

    /**
     * Starts true until updateSys copies the system's multi-login flag into it. It is one of the
     * parts of the login key built during renewal.
     */
    private boolean shared = true;

    private String tokenExpireSysId;

    private String dept;

    private String jobCode;

    private boolean kicked = false;

    private LocalDateTime kickedTime;

    /**
     * Remaining token lifetime in milliseconds. Renewal sets it, and fixData recomputes it from
     * tokenExpiresAt.
     */
    private long tokenExpiresIn;

    /**
     * Expiry deadline in epoch milliseconds. A value of 0 means it was never set, and fixData then
     * skips the recompute.
     */
    private long tokenExpiresAt;

    private IdentityType identityType;

    /**
     * Defaults to UNKNOWN, so until a device type is set the mobile branch of renewal(boolean) is
     * not taken.
     */
    private DeviceType deviceType = DeviceType.UNKNOWN;

    private Boolean needVerificationCode = false;

    private LocalDateTime verificationcodeTime;

    private String verificationcode;

    private String identityCodeAcceptType;

    private String userToken;

    private String setBy;

    private List<UserMetadataVO> metadata;

    private String acceptLanguage;

    private String loginInfo;

    private LoginSource loginSource;

    private AuthoredDevice device;

    private String tokenType = "drarenor";

    private LocalDate createBy;

    private List<UserMappingQueryResultVO> mapping;

    /**
     * Starts as an empty list rather than null.
     */
    private List<OauthScopeApiVO> authoredApis = new ArrayList<>();

    private String agentAuthorizationCode;

    private List<UserAndTenantSimpleInfo> agentUserList;

    private String agentUserId;

    /**
     * 创建用户的时候，如果没有商室，不会创建商室结构
     */
    public static IamAuthoredUser createAuthoredUser(User user) {
        // The create and modify dates come from two separate now() calls, so they can differ by
        // the time between them. A null user leaves all profile fields unset.
        IamAuthoredUser authoredUser = new IamAuthoredUser();
        authoredUser.setCreateDate(LocalDateTime.now());
        authoredUser.setModifyDate(LocalDateTime.now());
        authoredUser.updateUser(user);

        return authoredUser;
    }

    /**
     * 有商室结构的时候，需要用商室初始化部分数据结构
     */
    public static IamAuthoredUser createAuthoredUser(User user, Tenant tenant) {
        // User fields are copied before tenant fields because updateTenant decides ownership by
        // comparing getSid(), which updateUser sets.
        IamAuthoredUser authoredUser = createAuthoredUser(user);
        authoredUser.updateTenant(tenant);

        return authoredUser;
    }

    public void updateUser(User user) {
        if (null != user) {
            this.setSid(user.getSid());
            this.setUserId(user.getId());
            this.setUserName(user.getName());
            this.setEmail(user.getEmail());
            this.setTelephone(user.getTelephone());
            this.setAddress(user.getAddress());
            this.setActivated(user.isActivated());
            this.setEnterprise(user.isEnterprise());
            this.setUserType(user.getType());
            this.setComefrom(user.getComeFrom());
            this.setChanged(user.isChanged());
            this.setAgreeAgreement(user.getAgreeAgreement());
            this.setHash(user.getHash());
        }
    }

    public void updateTenant(Tenant tenant) {
        if (null != tenant) {
            this.setTenantSid(tenant.getSid());
            this.setTenantId(tenant.getId());
            this.setTenantName(tenant.getName());
            // The tenant counts as confirmed only when its confirm value equals 1; any other value
            // gives false.
            this.setConfirm(tenant.getConfirm() == 1);
            this.setOwner(this.getSid() == tenant.getOwnerUserSid());
            this.setDealer(tenant.isDealer());
            this.setEoc(tenant.isEoc());
            this.setCorpWechat(tenant.isCorpWechat());
            this.setEnterpriseTenantType(tenant.getEnterpriseType());
            this.setExperience(tenant.isExperience());
            this.setVersion(tenant.getVersion());
        }
    }

    public void updateSys(Sys sys) {
        if (null != sys) {
            // A null sys changes nothing. Otherwise appId and shared change, and both are parts of
            // the login key, so a session moved to another system gets a different key.
            appId = sys.getId();
            shared = sys.isMultiLogin();
        }
    }

    /**
     * Extends the token only when renewal(customizeTokenExpired) says so. Cross-region identities
     * always get a fixed two-hour lifetime. Other identities use tokenExpire in minutes or, when
     * it is null, the value tokenExpireFunction computes from this user, in which case the
     * function must be non-null. Both Redis entries, login key to token string and tokenKey to
     * this object, get the same lifetime as the new expiry.
     */
    public void renewal(String tokenKey, Long tokenExpire, Function<IamAuthoredUser, Long> tokenExpireFunction, boolean customizeTokenExpired) {
        if (renewal(customizeTokenExpired)) {
            this.setModifyDate(LocalDateTime.now());
            if (IdentityType.crossRegion == this.getIdentityType()) {
                // The expiry fields are set before the Redis writes so the object stored under
                // tokenKey carries the new deadline. For example, now = 1,000,000 gives expiresAt
                // 8,200,000 and expiresIn 7,200,000.
                this.setTokenExpiresAt(System.currentTimeMillis() + Duration.ofHours(2).toMillis());
                this.setTokenExpiresIn(Duration.ofHours(2).toMillis());
                // The key is built from eight session fields, so any change to user, tenant, app,
                // device type, identity, agent user, device or shared flag yields a different key.
                String loginKey = LoginUser.uniqueKey(this.getUserId(), this.getTenantId(), this.getAppId(), this.getDeviceType(),
                        this.getIdentityType(), this.getAgentUserId(), this.getDevice(), this.isShared());
                RedisUtils.set(loginKey,this.getToken(),Duration.ofHours(2));
                RedisUtils.set(tokenKey, this, Duration.ofHours(2));
            } else {
                if (Objects.isNull(tokenExpire)) {
                    // The value is unboxed below, so a null result from the function throws
                    // NullPointerException.
                    tokenExpire = tokenExpireFunction.apply(this);
                }
                // Example: tokenExpire = 30 gives expiresIn 1,800,000 ms and expiresAt equal to
                // now plus 1,800,000.
                this.setTokenExpiresAt(System.currentTimeMillis() + Duration.ofMinutes(tokenExpire).toMillis());
                this.setTokenExpiresIn(Duration.ofMinutes(tokenExpire).toMillis());
                String loginKey = LoginUser.uniqueKey(this.getUserId(), this.getTenantId(), this.getAppId(), this.getDeviceType(),
                        this.getIdentityType(), this.getAgentUserId(), this.getDevice(), this.isShared());

                RedisUtils.set(loginKey,this.getToken(),Duration.ofMinutes(tokenExpire));
                RedisUtils.set(tokenKey, this, Duration.ofMinutes(tokenExpire));
            }
        }
    }

    /**
     * Picks the renewal rule by case, and the first match wins. Cross-region identities renew when
     * less than one hour remains. The virtual and integration user ids (case-insensitive), mobile
     * devices and device source types listed in ALLOW_LONG_TOKEN_SOURCE use the superclass's
     * default rule; a null device is mapped to a null source type by Optional instead of throwing.
     * A customized expiry, or less than one day remaining, uses super.renewal(600_000L), and
     * anything else gets the default rule.
     */
    public boolean renewal(boolean customizeTokenExpired) {
        if (IdentityType.crossRegion == this.getIdentityType()) {
            // A deadline never set is 0, so the difference is negative and renewal is chosen. For
            // example, 30 minutes left (1,800,000 ms) is below 3,600,000 and renews.
            return (this.getTokenExpiresAt() - System.currentTimeMillis()) < Duration.ofHours(1).toMillis();
        } else if ("virtual".equalsIgnoreCase(this.getUserId()) || "integration".equalsIgnoreCase(this.getUserId())
                || DeviceType.MOBILE.equals(this.getDeviceType())
                || IamConstants.ALLOW_LONG_TOKEN_SOURCE.contains(Optional.ofNullable(this.getDevice()).map(AuthoredDevice::getSourceType).orElse(null))) {
            return super.renewal();
        } else if (customizeTokenExpired) {
            // A customized expiry takes this rule regardless of the time left.
            return super.renewal(600_000L);
        } else if ((this.getTokenExpiresAt() - System.currentTimeMillis()) < Duration.ofDays(1).toMillis()) {
            // Reached when less than a day remains. For example, 12 hours left (43,200,000 ms) is
            // under 86,400,000 and lands here, while two days left falls through to the default.
            return super.renewal(600_000L);
        } else {
            return super.renewal();
        }
    }

    /**
     * The two checks are independent. Whether mapping is emptied depends on isProd, while the
     * login details are kept only when deployArea equals the DevelopDev name exactly.
     */
    public void fixData(String deployArea) {
        if (!DeployAreaEnum.isProd(deployArea)) {
            this.mapping = new ArrayList<>();
        }
        if (!DeployAreaEnum.DevelopDev.name().equals(deployArea)) {
            this.loginInfo = null;
            this.loginSource = null;
            this.device = null;
        }

        if (this.getTokenExpiresAt() > 0) {
            // Turns the absolute deadline into time left. For example, a deadline of now plus
            // 90,000 gives 90,000, and a deadline already past gives a negative value.
            this.setTokenExpiresIn(this.getTokenExpiresAt() - System.currentTimeMillis());
        }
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public Boolean getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(Boolean enterprise) {
        this.enterprise = enterprise;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getComefrom() {
        return comefrom;
    }

    public void setComefrom(String comefrom) {
        this.comefrom = comefrom;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public Boolean getAgreeAgreement() {
        return agreeAgreement;
    }

    public void setAgreeAgreement(Boolean agreeAgreement) {
        this.agreeAgreement = agreeAgreement;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isDealer() {
        return dealer;
    }

    public void setDealer(boolean dealer) {
        this.dealer = dealer;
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

    public Integer getEnterpriseTenantType() {
        return enterpriseTenantType;
    }

    public void setEnterpriseTenantType(Integer enterpriseTenantType) {
        this.enterpriseTenantType = enterpriseTenantType;
    }

    public Boolean getExperience() {
        return experience;
    }

    public void setExperience(Boolean experience) {
        this.experience = experience;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Read by renewal as one part of the login key.
     */
    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public boolean isKicked() {
        return kicked;
    }

    public void setKicked(boolean kicked) {
        this.kicked = kicked;
    }

    public LocalDateTime getKickedTime() {
        return kickedTime;
    }

    public void setKickedTime(LocalDateTime kickedTime) {
        this.kickedTime = kickedTime;
    }

    public long getTokenExpiresIn() {
        return tokenExpiresIn;
    }

    public void setTokenExpiresIn(long tokenExpiresIn) {
        this.tokenExpiresIn = tokenExpiresIn;
    }

    public long getTokenExpiresAt() {
        return tokenExpiresAt;
    }

    public void setTokenExpiresAt(long tokenExpiresAt) {
        this.tokenExpiresAt = tokenExpiresAt;
    }

    /**
     * The value crossRegion selects the fixed two-hour renewal path.
     */
    public IdentityType getIdentityType() {
        return identityType;
    }

    public void setIdentityType(IdentityType identityType) {
        this.identityType = identityType;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public Boolean getNeedVerificationCode() {
        return needVerificationCode;
    }

    public void setNeedVerificationCode(Boolean needVerificationCode) {
        this.needVerificationCode = needVerificationCode;
    }

    public LocalDateTime getVerificationcodeTime() {
        return verificationcodeTime;
    }

    public void setVerificationcodeTime(LocalDateTime verificationcodeTime) {
        this.verificationcodeTime = verificationcodeTime;
    }

    public String getVerificationcode() {
        return verificationcode;
    }

    public void setVerificationcode(String verificationcode) {
        this.verificationcode = verificationcode;
    }

    public String getIdentityCodeAcceptType() {
        return identityCodeAcceptType;
    }

    public void setIdentityCodeAcceptType(String identityCodeAcceptType) {
        this.identityCodeAcceptType = identityCodeAcceptType;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public List<UserMetadataVO> getMetadata() {
        return metadata;
    }

    public void setMetadata(List<UserMetadataVO> metadata) {
        this.metadata = metadata;
    }

    public String getAcceptLanguage() {
        return acceptLanguage;
    }

    public void setAcceptLanguage(String acceptLanguage) {
        this.acceptLanguage = acceptLanguage;
    }

    public List<OauthScopeApiVO> getAuthoredApis() {
        return authoredApis;
    }

    public void setAuthoredApis(List<OauthScopeApiVO> authoredApis) {
        this.authoredApis = authoredApis;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }


    public LocalDate getCreateBy() {
        return createBy;
    }

    public void setCreateBy(LocalDate createBy) {
        this.createBy = createBy;
    }

    public List<UserMappingQueryResultVO> getMapping() {
        return mapping;
    }

    public void setMapping(List<UserMappingQueryResultVO> mapping) {
        this.mapping = mapping;
    }

    public String getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
    }

    public LoginSource getLoginSource() {
        return loginSource;
    }

    public void setLoginSource(LoginSource loginSource) {
        this.loginSource = loginSource;
    }

    public String getAgentAuthorizationCode() {
        return agentAuthorizationCode;
    }

    public void setAgentAuthorizationCode(String agentAuthorizationCode) {
        this.agentAuthorizationCode = agentAuthorizationCode;
    }

    public List<UserAndTenantSimpleInfo> getAgentUserList() {
        return agentUserList;
    }

    public void setAgentUserList(List<UserAndTenantSimpleInfo> agentUserList) {
        this.agentUserList = agentUserList;
    }

    /**
     * Part of the login key, so an agent session and the user's own session map to different keys.
     */
    public String getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(String agentUserId) {
        this.agentUserId = agentUserId;
    }

    public String getSetBy() {
        return setBy;
    }

    public void setSetBy(String setBy) {
        this.setBy = setBy;
    }

    /**
     * Read by renewal both for the long-token source check and as part of the login key. fixData
     * sets it to null outside DevelopDev.
     */
    public AuthoredDevice getDevice() {
        return device;
    }

    public void setDevice(AuthoredDevice device) {
        this.device = device;
    }

    public String getTokenExpireSysId() {
        return tokenExpireSysId;
    }

    public void setTokenExpireSysId(String tokenExpireSysId) {
        this.tokenExpireSysId = tokenExpireSysId;
    }
}
