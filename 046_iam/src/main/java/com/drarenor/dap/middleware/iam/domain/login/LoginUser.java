/*
 * Carries one login attempt: the submitted credentials, tokens and codes, the device, and, once
 * the looked-up User, Tenant and Sys are attached, their ids and double-check and multi-login
 * flags. The constructor takes the device type from the current auth context. Callers set user,
 * tenant and app and then call afterPropertiesSet, which copies those entities into the scalar
 * fields that uniqueKey and decideDoubleCheckSetBy read. The static builders produce lowercase
 * "iam:login:..." keys and "*" patterns in the same "::"-separated layout, so the patterns from
 * userKey, tenantKey and sysKey line up with the keys from uniqueKey.
 */
package com.drarenor.dap.middleware.iam.domain.login;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredDevice;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.fasterxml.jackson.annotation.JsonIgnore;

import eu.bitwalker.useragentutils.DeviceType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.StringUtils;

public class LoginUser {

    /**
     * Placeholder segment used when tenantId is null; the next three do the same for a null sysId,
     * a missing device key and a null agentUserId. Every key of one layout therefore has the same
     * number of "::" segments.
     */
    private static final String NON_TENANT = "nontenant";

    private static final String NON_SYS = "nonsys";

    private static final String NON_DEVICE = "nondevice";

    private static final String NON_AGENT_USER = "nonagentuser";

    private long userSid;
    private String userId;
    private long tenantSid;
    private String tenantId;
    private String sysId;
    private String password;
    private String passwordHash; // 登录输入密码加密串
    private String passwordHash1; //登录输入密码 另一加密串
    private String client_id;
    /**
     * Set by the constructor from the auth context and included in every login key; a null value
     * is written as "null" by String.format.
     */
    private DeviceType deviceType;
    /**
     * Defaults to token, so uniqueKey uses the plain layout unless a caller sets agent or
     * crossRegion.
     */
    private IdentityType identityType = IdentityType.token;
    private String serviceName;
    private String secretKey;
    private String captcha;
    private String key;
    private String clientEncryptPublicKey;
    /**
     * Starts as an empty map rather than null.
     */
    private Map<String, String> metadata = new HashMap<>();
    private String userToken;
    private String verificationCode;
    private User user;
    private Tenant tenant;
    private Sys app;

    //设置token过期时间所用 与sysId 区别 sysID 有登录流程中覆盖赋值
    private String tokenExpireSysId;

    /**
     * Its device key becomes the last key segment only while sysMultiLogin is true.
     */
    private AuthoredDevice device;

    @JsonIgnore
    private OauthLoginRequest oauthLoginRequest;
    /**
     * Defaults to false. afterPropertiesSet overwrites it from the user, and overwrites
     * tenantDoubleCheck below from the tenant.
     */
    @JsonIgnore
    private Boolean userDoubleCheck = false;
    @JsonIgnore
    private Boolean tenantDoubleCheck = false;
    /**
     * Defaults to true, so a login with a device but no app still gets a per-device key.
     * afterPropertiesSet overwrites this flag and the three after it from the app.
     */
    @JsonIgnore
    private Boolean sysMultiLogin = true;
    @JsonIgnore
    private Boolean sysInside = false;
    @JsonIgnore
    private Boolean sysPlatform = false;
    @JsonIgnore
    private Boolean sysDoubleCheck = false;
    @JsonIgnore
    private LoginSource loginSource;
    /** 授权码*/
    private String agentAuthorizationCode;
    /** agentToken */
    private String agentToken;
    @JsonIgnore
    private List<ServiceAuthorizationRecordVO> recordVOS;
    /**授权用户id*/
    private String agentUserId;
    //设置链接中拼接参数
    private String code;
    //设置链接中参数值 如果无此链接则置为空
    private String value;

    /** 二次登录方式*/
    private String tempUserToken;

    /** Google Click Identifier*/
    private String gclid;

    /** 排除检查账户是否为不可见*/
    private Boolean excludeNonVisible = false;

    private String scene;


    public String getAgentToken() {
        return agentToken;
    }

    public void setAgentToken(String agentToken) {
        this.agentToken = agentToken;
    }

    /**
     * The device type comes from AppAuthContextHolder's current context, so every key built from
     * this object reflects the requesting client.
     */
    public LoginUser() {
        deviceType = AppAuthContextHolder.getContext().getDeviceType();
    }

    /**
     * Calls this() first so deviceType is set. The app's id and flags are not copied until
     * afterPropertiesSet runs.
     */
    public LoginUser(String userId, Sys app, String password) {
        this();
        this.userId = userId;
        this.app = app;
        this.password = password;
    }

    /**
     * Builds a login key from explicit values in one of three layouts. Example: userId "U1",
     * tenantId null, sysId "Portal", deviceType COMPUTER, identityType token, device null gives
     * "iam:login:u1::nontenant::portal::computer::nondevice". The whole string, including the ids,
     * is lowercased.
     */
    public static String uniqueKey(String userId, String tenantId, String sysId, DeviceType deviceType, IdentityType identityType, String agentUserId, AuthoredDevice device, Boolean sysMultiLogin) {
        // "integration" and "virtual" users get a four-segment key without a device key, so all
        // their logins from one device type share one key; crossRegion logins for them use the
        // separate "cross:key" prefix.
        if ("integration".equalsIgnoreCase(userId) || "virtual".equalsIgnoreCase(userId)) {
            if(IdentityType.crossRegion == identityType) {
                return String.format("iam:login:cross:key:%s::%s::%s::%s",
                        userId, tenantId == null ? NON_TENANT : tenantId,
                        sysId == null ? NON_SYS : sysId, deviceType)
                        .toLowerCase();
            }
            return String.format("iam:login:%s::%s::%s::%s",
                    userId, tenantId == null ? NON_TENANT : tenantId,
                    sysId == null ? NON_SYS : sysId, deviceType)
                    .toLowerCase();
        }

        // Agent keys add the agentUserId segment before the device segment, under their own
        // "agent:key" prefix.
        if (IdentityType.agent == identityType) {
            return String.format("iam:login:agent:key:%s::%s::%s::%s::%s::%s",
                    userId, tenantId == null ? NON_TENANT : tenantId,
                    sysId == null ? NON_SYS : sysId, deviceType,agentUserId ==null ? NON_AGENT_USER : agentUserId,(device != null && sysMultiLogin) ? device.getDeviceKey() : NON_DEVICE)
                    .toLowerCase();
        }
        return String.format("iam:login:%s::%s::%s::%s::%s",
                userId, tenantId == null ? NON_TENANT : tenantId,
                sysId == null ? NON_SYS : sysId, deviceType,(device != null && sysMultiLogin) ? device.getDeviceKey() : NON_DEVICE)
                .toLowerCase();
    }

    /**
     * Builds a prefix pattern over a user's login keys. Example: userKey("U1", "T1") gives
     * "iam:login:u1::t1::*". userId must be non-null, because the StringBuilder constructor throws
     * on null.
     */
    public static String userKey(String userId, String... args) {
        StringBuilder uniqueKey = new StringBuilder(userId);
        for (String arg: args) {
            uniqueKey.append("::").append(arg);
        }
        return String.format("iam:login:%s::*", uniqueKey.toString().toLowerCase());
    }

    /**
     * Pattern for any login key containing this tenant as a "::"-delimited segment. The tenantId
     * is lowercased to match uniqueKey, so it must not be null.
     */
    public static String tenantKey(String tenantId) {
        return String.format("iam:login:*::%s::*", tenantId.toLowerCase());
    }

    /**
     * Not lowercased, so the token keeps its case. The same holds for the agent token, agent list
     * and cacAuth keys below.
     */
    public static String tokenKey(String token) {
        return String.format("iam:token:%s", token);
    }


    public static String agentTokenKey(String token) {
        return String.format("iam:agent:token:%s", token);
    }

    public static String agentListKey(String tenantId,String userId) {
        return String.format("iam:agent:list:key:%s::%s", tenantId,userId);
    }


    /**
     * Example: sysKey("Portal") gives "iam:login:*::*::portal::*", which matches keys whose third
     * "::" segment is that system.
     */
    public static String sysKey( String sysId) {
        return String.format("iam:login:%s::%s::%s::%s", "*", "*", sysId, "*").toLowerCase();
    }

    public static String cacAuthKey(String tenantId, String userId, String sysId) {
        return String.format("cac:tenant:user:auth:%s::%s::%s", tenantId, userId, sysId);
    }

    public static String verificationTokenKey(String token) {
        return String.format("iam:verification:token:%s", token);
    }

    /**
     * Same string as the instance verificationSuccessKey for the same userId and deviceType.
     */
    public static String verificationSuccessKey(String userId, DeviceType deviceType) {
        return String.format("iam:verifySuccess:%s::%s", userId, deviceType).toLowerCase();
    }

    /**
     * Must run after setUser, and after setTenant and setApp if those are used. It throws
     * BusinessException when no user is attached.
     */
    public void afterPropertiesSet() {
        if (user == null) {
            throw new BusinessException(I18nError.USER_INFO_NOT_EXIST_CANNOT_LOGIN);
        }
        this.userSid = user.getSid();
        this.userId = user.getId();
        // Boolean.TRUE.equals turns a null doubleCheck into false, so the flag is never null.
        this.userDoubleCheck = Boolean.TRUE.equals(this.user.getDoubleCheck());

        // Without a tenant, any tenantId set earlier is kept, but it is then checked for
        // blankness.
        if (tenant != null) {
            this.tenantSid = tenant.getSid();
            this.tenantId = tenant.getId();
            this.tenantDoubleCheck = Boolean.TRUE.equals(this.tenant.getDoubleCheck());
        }

        // A blank tenantId becomes null, so keys show "nontenant" instead of an empty segment.
        // Example: "" becomes null, which becomes "nontenant".
        if (!StringUtils.hasText(this.tenantId)) {
            this.tenantId = null;
        }

        // Without an app, sysId and the four sys flags keep their previous or default values.
        if (app != null) {
            this.sysId = app.getId();
            this.sysMultiLogin = app.isMultiLogin();
            this.sysInside = app.isInside();
            this.sysPlatform = app.isPlatform();
            this.sysDoubleCheck = app.isDoubleCheck();
        }
    }

    /**
     * Same layouts as the static uniqueKey, but reads the fields. Keep the two in step, or the
     * same login yields different keys.
     */
    public String uniqueKey() {
        if ("integration".equalsIgnoreCase(this.userId) || "virtual".equalsIgnoreCase(this.userId)) {
            if(IdentityType.crossRegion == this.getIdentityType()) {
                return String.format("iam:login:cross:key:%s::%s::%s::%s",
                        this.userId, this.tenantId == null ? NON_TENANT : this.tenantId,
                        this.sysId == null ? NON_SYS : this.sysId, this.deviceType)
                        .toLowerCase();
            }
            return String.format("iam:login:%s::%s::%s::%s",
                    this.userId, this.tenantId == null ? NON_TENANT : this.tenantId,
                    this.sysId == null ? NON_SYS : this.sysId, this.deviceType)
                    .toLowerCase();
        }
        if (IdentityType.agent == this.getIdentityType()) {
            return String.format("iam:login:agent:key:%s::%s::%s::%s::%s::%s",
                    this.userId, this.tenantId == null ? NON_TENANT : this.tenantId,
                    this.sysId == null ? NON_SYS : this.sysId, this.deviceType, this.agentUserId == null ? NON_AGENT_USER : this.agentUserId,
                    (this.device != null && this.sysMultiLogin) ? this.device.getDeviceKey() : NON_DEVICE)
                    .toLowerCase();
        }
        return String.format("iam:login:%s::%s::%s::%s::%s",
                this.userId, this.tenantId == null ? NON_TENANT : this.tenantId,
                this.sysId == null ? NON_SYS : this.sysId, this.deviceType,(this.device != null && this.sysMultiLogin) ? this.device.getDeviceKey() : NON_DEVICE)
                .toLowerCase();
    }

    public String verificationSuccessKey() {
        return String.format("iam:verifySuccess:%s::%s", this.userId, this.deviceType).toLowerCase();
    }


    /**
     * 判断该账户需要进行的二次认证方式
     * @return 标识字符串
     */
    public String decideIdentityCodeAcceptType(){
        // Reads the entities directly, so it works before afterPropertiesSet. Example: the tenant
        // has doubleCheck true and type "sms", and the user has doubleCheck false, giving "sms";
        // if the user also enables it with "email", the result is "email". Returns null when
        // neither applies.
        String type = null;
        // 用户设置优先于租户设置
        if (this.tenant != null && Boolean.TRUE.equals(this.tenant.getDoubleCheck()) && StringUtils.hasLength(this.tenant.getIdentityCodeAcceptType())){
            type = this.tenant.getIdentityCodeAcceptType();
        }
        if (this.user != null && Boolean.TRUE.equals(this.user.getDoubleCheck()) && StringUtils.hasLength(this.user.getIdentityCodeAcceptType())){
            type = this.user.getIdentityCodeAcceptType();
        }
        return type;
    }

    public String decideDoubleCheckSetBy() {
        // Reads the flags cached by afterPropertiesSet and gives the user precedence over the
        // tenant. Before that call both flags are false, so the result is null.
        if (this.userDoubleCheck) {
            return "user";
        } else if (this.tenantDoubleCheck) {
            return "tenant";
        } else {
            return null;
        }
    }

    public boolean doubleCheckEnabledByTenantAndUser() {
        boolean tenantEnabled = this.tenant != null && Boolean.TRUE.equals(this.tenant.getDoubleCheck());
        boolean userEnabled = this.user != null && Boolean.TRUE.equals(this.user.getDoubleCheck());
        // Unlike decideDoubleCheckSetBy, this reads the user and tenant entities, and it returns
        // false for "integration" and "virtual" whatever their settings.
        return !"integration".equalsIgnoreCase(this.userId) && !"virtual".equalsIgnoreCase(this.getUserId()) && (tenantEnabled || userEnabled);
    }

    public long getUserSid() {
        return userSid;
    }

    public void setUserSid(long userSid) {
        this.userSid = userSid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    /**
     * afterPropertiesSet overwrites this value when a tenant is attached and turns a blank value
     * into null.
     */
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public String getPasswordHash1() {
        return passwordHash1;
    }

    public void setPasswordHash1(String passwordHash1) {
        this.passwordHash1 = passwordHash1;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public IdentityType getIdentityType() {
        return identityType;
    }

    public void setIdentityType(IdentityType identityType) {
        // Changing this switches which layout uniqueKey uses.
        this.identityType = identityType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getClientEncryptPublicKey() {
        return clientEncryptPublicKey;
    }

    public void setClientEncryptPublicKey(String clientEncryptPublicKey) {
        this.clientEncryptPublicKey = clientEncryptPublicKey;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, String> metadata) {
        // Replaces the whole map; null removes the empty-map default.
        this.metadata = metadata;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        // The user's sid, id and double-check flag reach the scalar fields only when
        // afterPropertiesSet runs.
        this.user = user;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public void setTenant(Tenant tenant) {
        this.tenant = tenant;
    }

    public Sys getApp() {
        return app;
    }

    public void setApp(Sys app) {
        // As with setUser, sysId and the sys flags are updated only by afterPropertiesSet.
        this.app = app;
    }

    public Boolean getUserDoubleCheck() {
        return userDoubleCheck;
    }

    public void setUserDoubleCheck(Boolean userDoubleCheck) {
        this.userDoubleCheck = userDoubleCheck;
    }

    public Boolean getSysMultiLogin() {
        return sysMultiLogin;
    }

    public void setSysMultiLogin(Boolean sysMultiLogin) {
        // afterPropertiesSet overwrites this value whenever an app is attached.
        this.sysMultiLogin = sysMultiLogin;
    }

    public Boolean getSysInside() {
        return sysInside;
    }

    public void setSysInside(Boolean sysInside) {
        this.sysInside = sysInside;
    }

    public Boolean getSysPlatform() {
        return sysPlatform;
    }

    public void setSysPlatform(Boolean sysPlatform) {
        this.sysPlatform = sysPlatform;
    }

    public Boolean getSysDoubleCheck() {
        return sysDoubleCheck;
    }

    public void setSysDoubleCheck(Boolean sysDoubleCheck) {
        this.sysDoubleCheck = sysDoubleCheck;
    }

    public OauthLoginRequest getOauthLoginRequest() {
        return oauthLoginRequest;
    }

    public void setOauthLoginRequest(OauthLoginRequest oauthLoginRequest) {
        this.oauthLoginRequest = oauthLoginRequest;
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

    public List<ServiceAuthorizationRecordVO> getRecordVOS() {
        return recordVOS;
    }

    public void setRecordVOS(List<ServiceAuthorizationRecordVO> recordVOS) {
        this.recordVOS = recordVOS;
    }

    public String getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(String agentUserId) {
        this.agentUserId = agentUserId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTempUserToken() {
        return tempUserToken;
    }

    public void setTempUserToken(String tempUserToken) {
        this.tempUserToken = tempUserToken;
    }

    public String getGclid() {
        return gclid;
    }

    public void setGclid(String gclid) {
        this.gclid = gclid;
    }

    public Boolean getTenantDoubleCheck() {
        return tenantDoubleCheck;
    }

    public void setTenantDoubleCheck(Boolean tenantDoubleCheck) {
        this.tenantDoubleCheck = tenantDoubleCheck;
    }

    public AuthoredDevice getDevice() {
        return device;
    }

    public void setDevice(AuthoredDevice device) {
        // The device key counts toward uniqueKey only when sysMultiLogin is true.
        this.device = device;
    }

    public String getTokenExpireSysId() {
        return tokenExpireSysId;
    }

    public void setTokenExpireSysId(String tokenExpireSysId) {
        this.tokenExpireSysId = tokenExpireSysId;
    }

    public Boolean getExcludeNonVisible() {
        return excludeNonVisible;
    }

    public void setExcludeNonVisible(Boolean excludeNonVisible) {
        // Defaults to false rather than null.
        this.excludeNonVisible = excludeNonVisible;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
