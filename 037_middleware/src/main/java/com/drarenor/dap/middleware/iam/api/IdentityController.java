/*
 * REST endpoints under /api/iam/v2/identity that log users in, issue, refresh, switch, analyze and
 * revoke their tokens, and handle OAuth, agent, SSO and cross-region logins. Handlers read the
 * authenticated app, device and user from request attributes and check the request body. They then
 * fill a LoginUser with the resolved user, tenant, a copy of the app and the device. The LoginUser
 * goes either to an IdentityService (picked by support() over the injected list, or by a qualified
 * bean) or to AuthoredUserService for token work. The controller keeps no mutable state of its
 * own; shared state lives in Redis, such as failure counters and single-use SSO codes.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.encrypt.domain.annotation.DapSign;
import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredDevice;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.crypto.PwdUtils;
import com.drarenor.dap.middleware.commons.crypto.RSA;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.ComeFromEnum;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.cache.UserTempTokenCacheVO;
import com.drarenor.dap.middleware.iam.domain.login.CrossRegionLoginInnerRequest;
import com.drarenor.dap.middleware.iam.domain.login.CrossRegionLoginRequest;
import com.drarenor.dap.middleware.iam.domain.login.EncryptAesDTO;
import com.drarenor.dap.middleware.iam.domain.login.IdentityInfo;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginSource;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.login.OauthLoginRequest;
import com.drarenor.dap.middleware.iam.domain.login.SsoLoginInfo;
import com.drarenor.dap.middleware.iam.domain.logout.LogoutInfo;
import com.drarenor.dap.middleware.iam.domain.token.AgentUserTokenVo;
import com.drarenor.dap.middleware.iam.domain.token.ChangedTokenVO;
import com.drarenor.dap.middleware.iam.domain.token.GrantTypeInfo;
import com.drarenor.dap.middleware.iam.domain.token.LoginAuthInfo;
import com.drarenor.dap.middleware.iam.domain.token.OtaResultVO;
import com.drarenor.dap.middleware.iam.domain.token.UserTokenVo;
import com.drarenor.dap.middleware.iam.domain.user.DingTalkImportInfo;
import com.drarenor.dap.middleware.iam.domain.user.DingTalkUserInfo;
import com.drarenor.dap.middleware.iam.domain.user.LoginByTempTokenVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.OtaToken;
import com.drarenor.dap.middleware.iam.entity.SyncTenantAuthScope;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.LoginMapper;
import com.drarenor.dap.middleware.iam.repository.SyncTenantAuthScopeRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.service.login.IdentityService;
import com.drarenor.dap.middleware.iam.service.login.LoginFailureHandlingService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.token.AppSSOService;
import com.drarenor.dap.middleware.iam.service.token.OtaTokenCrudService;
import com.drarenor.dap.middleware.iam.service.token.OtaTokenService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.iam.support.exception.IncorrectUsernameOrPasswordException;
import com.drarenor.dap.middleware.iam.support.initialize.ImportDataService;
import com.drarenor.dap.middleware.iam.support.oauth.ThirdOauthService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteIamService;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.CountResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthLoginInfo;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.iam.support.validate.LoginCheckService;
import com.drarenor.dap.middleware.util.AssertUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import eu.bitwalker.useragentutils.DeviceType;

import io.github.resilience4j.ratelimiter.annotation.RateLimiter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/iam/v2/identity")
public class IdentityController {

    private static final Logger logger = LoggerFactory.getLogger(IdentityController.class);
    @Autowired
    private LoginMapper loginMapper;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private UserMappingService userMappingService;
    /**
     * Default service for the single-IAM login; internalLogin tries it first, before face
     * recognition and AD.
     */
    @Autowired
    @Qualifier("defaultIdentityService")
    private IdentityService defaultIdentityService;
    /**
     * Second choice in internalLogin, used only when the default service does not support the
     * request.
     */
    @Autowired
    @Qualifier("faceRecognitionKeyIdentityService")
    private IdentityService faceRecognitionIdentityService;
    /**
     * Handles every call to /login/internal, which forces the internal identity type before
     * delegating here.
     */
    @Autowired
    @Qualifier("internalIdentityService")
    private IdentityService internalIdentityService;
    /**
     * Last choice in internalLogin, tried only when neither the default nor the face-recognition
     * service supports the request.
     */
    @Autowired
    @Qualifier("adIdentityService")
    private IdentityService adIdentityService;
    /**
     * Every IdentityService bean in the context; login walks it in injection order and the first
     * supporting service that does not reject the password wins.
     */
    @Autowired
    private List<IdentityService> identityServices;
    @Autowired
    private AuthoredUserService authoredUserService;
    @Autowired
    private LoginFailureHandlingService loginFailureHandlingService;
    @Autowired
    private OtaTokenService otaTokenService;
    @Autowired
    private OtaTokenCrudService otaTokenCrudService;
    @Autowired
    private EnvProperties envProperties;
    /**
     * Target of all three OAuth login endpoints, each of which sets the oauth identity type and
     * attaches the OauthLoginRequest first.
     */
    @Autowired
    @Qualifier("oauthIdentityService")
    private IdentityService oauthIdentityService;
    /**
     * Third-party token exchangers; the two /oauth/token/access endpoints use the first one whose
     * support() accepts the request.
     */
    @Autowired
    private List<ThirdOauthService> thirdOauthServices;
    /**
     * Shared by getProxyUsers (password plus authorization code) and loginInProxy (agent token),
     * which differ only in the fields they fill.
     */
    @Autowired
    @Qualifier("agentIdentityService")
    private IdentityService agentIdentityService;
    /**
     * Exchanges a lowercased temporary user token for a real token in loginByTempToken.
     */
    @Autowired
    @Qualifier("tempUserTokenService")
    private IdentityService tempUserTokenService;
    /**
     * Holds per-tenant, per-platform, per-app authorization scopes that login2ThirdPlatform checks
     * but only logs on failure.
     */
    @Autowired
    private SyncTenantAuthScopeRepository syncTenantAuthScopeRepository;

    @Autowired
    private ImportDataService importDataService;
    @Autowired
    private UserMappingCrudService userMappingCrudService;
    @Autowired
    private AppSSOService appSSOService;
    @Autowired
    private LoginCheckService loginCheckService;

    @Autowired
    private AuthValidateService authValidateService;

    @Autowired
    private SysNoticeService sysNoticeService;

    @Autowired
    private RemoteIamService remoteIamService;

    @Autowired
    private CommonCacheService commonCacheService;
    @Autowired
    private WhiteListService whiteListService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    /**
     * 密码加密传递：aes随机密码密钥获取
     *
     * @param input 业务系统RSA公钥
     * @return aes密钥（公钥加密的结果）
     */
    @PostMapping(value = "/aeskey")
    @RateLimiter(name = "/api/iam/v2/identity/aeskey")
    public ResponseEntity<?> getEncryptAesKey(@Valid @RequestBody EncryptAesDTO input) throws Exception {
        // The client sends its own RSA public key encrypted with the server public key that
        // /publickey returns, so only the server private key recovers it.
        String clientPublicKey = RSA.decrypt(input.getClientEncryptPublicKey(), KeyConstant.BASE64_PRIVATE_KEY);
        // An AES key is obtained from PwdUtils for this client key and then encrypted back under
        // that client key, so only the holder of the matching client private key can read it.
        String aesKey = PwdUtils.getAesKey(clientPublicKey);
        String encryptAesKey = RSA.encrypt(aesKey, clientPublicKey);
        // The single field encryptAesKey carries the RSA-encrypted AES key; the plain key is never
        // returned.
        return ResponseEntity.ok(Collections.singletonMap("encryptAesKey", encryptAesKey));
    }

    /**
     * 登录
     *
     * @param loginUser 登录信息
     * @param sys       应用信息
     * @return 返回AuthoredUser, 登录不成功将会抛出异常
     */
    @PostMapping(value = "/login", produces = "application/json; charset=utf-8")
    @RateLimiter(name = "/api/iam/v2/identity/login")
    public ResponseEntity<?> login(@RequestBody LoginUser loginUser,
                                   @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys,
                                   @RequestAttribute(value = "digi-middleware-device-id-data", required = false) AuthoredDevice device,
                                   HttpServletRequest request) {
        // The device goes on first so every identity service tried below sees it.
        loginUser.setDevice(device);
        User user;
        // Pre-checks, the user lookup and the cloud rewrite run only for logins that name a userId
        // and are neither secretKey nor verificationCode types; those two types go straight to the
        // service loop.
        if (Strings.isNotBlank(loginUser.getUserId()) &&
                !(IdentityType.secretKey.equals(loginUser.getIdentityType()) || IdentityType.verificationCode.equals(loginUser.getIdentityType()))) {
            // The freeze check runs with the submitted code and value before the lookup or any
            // identity service is reached.
            loginFailureHandlingService.checkFrozen(loginUser.getUserId(), loginUser.getCode(), loginUser.getValue());

            // With plaintext passwords disabled, passwordHash and clientEncryptPublicKey are
            // required. The exception is a calling app that holds access permission for this
            // endpoint; checkAuth is true when no app is present or the app lacks that permission.
            if (!envProperties.getPasswordOpen()) { // 密码非明文模式
                boolean checkAuth = sys == null || !authValidateService.checkAccessPermission(TargetType.Sys.name(), "POST",
                        "/api/iam/v2/identity/login", sys.getId());
                if (ObjectUtils.isEmpty(loginUser.getPasswordHash()) && checkAuth) {
                    logger.error(I18nError.IAM_LOGIN_PARAM_MISS.getMessage("passwordHash", loginUser.getUserId()));
                    throw new BusinessException(I18nError.LOGIN_USERNAME_PASSWORD_ENCRYPT_ERROR);
                }
                if (Strings.isBlank(loginUser.getClientEncryptPublicKey()) && checkAuth) {
                    logger.error(I18nError.IAM_LOGIN_PARAM_MISS.getMessage("clientEncryptPublicKey", loginUser.getUserId()));
                    throw new BusinessException(I18nError.IAM_PARAM_FIELD_MISS, new Object[]{"clientEncryptPublicKey"});
                }
            }

            // Service logins with the fixed service name get the fixed mail suffix appended when
            // it is missing, e.g. "alice" becomes "alice" plus that suffix; the check lowercases
            // first, so an upper-case suffix is kept as typed.
            if (IdentityType.service.equals(loginUser.getIdentityType())
                    && "drarenor".equals(loginUser.getServiceName())) {
                if (!loginUser.getUserId().toLowerCase().endsWith("@drarenor.com")) {
                    String userId = String.format("%s@drarenor.com", loginUser.getUserId());
                    // The same string is tried as id, email and telephone, with type 0.
                    user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(userId, userId, userId, 0);
                } else {
                    user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(loginUser.getUserId(), loginUser.getUserId(), loginUser.getUserId(), 0);
                }
            } else {
                user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(loginUser.getUserId(), loginUser.getUserId(), loginUser.getUserId(), 0);
            }

            if (user != null) {
                // The account with id "virtual" can never log in through this endpoint.
                if ("virtual".equals(user.getId())) {
                    throw new BusinessException(I18nError.LOGIN_VIRTUAL_LOGIN_ERROR, new Object[]{user.getId()});
                }
                // The submitted identifier is replaced by the stored id, so a user who typed an
                // email or phone is frozen and authenticated under the real id from here on.
                loginUser.setUser(user);
                loginUser.setUserId(user.getId());
            }

            // 公有云走服务账号(password形式登录逻辑)
            if (0 == envProperties.getCloud()) {
                boolean cloudAd = user != null && (user.getId().toLowerCase().endsWith("@drarenor.com")
                        || "drarenor-ad".equalsIgnoreCase(user.getComeFrom()))
                        || user == null && loginUser.getUserId().toLowerCase().endsWith("@drarenor.com");
                // 走服务账号的登录方式(公有云, 属于服务账号)
                if (cloudAd) {
                    loginUser.setIdentityType(IdentityType.service);
                    loginUser.setServiceName("drarenor");
                }
            }
        }

        // Verification-code logins take the real-name user token from the request header when one
        // is present; an absent or empty header leaves the body value unchanged.
        if (IdentityType.verificationCode.equals(loginUser.getIdentityType())) {
            // 从请求头取出实名信息
            String userToken = request.getHeader(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY);
            if (!ObjectUtils.isEmpty(userToken)) {
                loginUser.setUserToken(userToken);
            }
        }

        if (sys != null) {
            // A new Sys is built from the authored app so that identity services work on a copy.
            loginUser.setApp(new Sys(sys));   // 副本
        }

        // Each supporting service is tried in turn. A wrong password records a failure through
        // frozen(userId, 0, message) and moves on to the next supporting service rather than
        // returning.
        for (IdentityService identityService : identityServices) {
            if (identityService.support(loginUser)) {
                try {
                    IamAuthoredUser authoredUser = identityService.login(loginUser);
                    return ResponseEntity.ok(authoredUser);
                } catch (IncorrectUsernameOrPasswordException e) {
                    loginFailureHandlingService.frozen(loginUser.getUserId(), 0, e.getMessage());
                }
            }
        }

        // Reached when no service supports the request or every supporting one rejected the
        // password, so a wrong password also ends in LOGIN_TYPE_NO_SUPPORT.
        throw new BusinessException(I18nError.LOGIN_TYPE_NO_SUPPORT, loginUser.getIdentityType(), loginUser.getServiceName());
    }

    /**
     * 登录
     *
     * @param loginUser 登录信息
     * @param sys       应用信息
     * @return 返回AuthoredUser, 登录不成功将会抛出异常
     */
    @PostMapping(value = "/login/internal")
    @RateLimiter(name = "/api/iam/v2/identity/login/internal")
    public ResponseEntity<?> loginInternal(@RequestBody LoginUser loginUser,
                                           @RequestAttribute(value = "digi-middleware-auth-app-data") AuthoredSys sys) {

        // The app attribute is declared required here, so it is normally present; the identity
        // type is overwritten whatever the body sent.
        loginUser.setApp(sys == null ? null : new Sys(sys));
        loginUser.setIdentityType(IdentityType.internal);

        IamAuthoredUser authoredUser = internalIdentityService.login(loginUser);
        return ResponseEntity.ok(authoredUser);
    }

    /**
     * 单一IAM部署
     * 登录
     *
     * @param loginUser 登录信息
     * @param sys       应用信息
     * @return 返回AuthoredUser, 登录不成功将会抛出异常
     */
    @PostMapping(value = "/internal/login")
    public ResponseEntity<?> internalLogin(@RequestBody LoginUser loginUser,
                                           @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys,
                                           @RequestAttribute(value = "digi-middleware-device-id-data", required = false) AuthoredDevice device,
                                           HttpServletRequest request) {
        Tenant tenant;
        loginUser.setDevice(device);

        // A missing identity type defaults to token.
        if (loginUser.getIdentityType() == null) {
            loginUser.setIdentityType(IdentityType.token);
        }

        if (Strings.isEmpty(loginUser.getUserId())) {// 用户id不能为空
            throw new BusinessException(I18nError.LOGIN_USER_ID_NOT_EMPTY);
        }
        // Unlike login, no app permission exempts the caller: with plaintext passwords off, an
        // empty passwordHash is always rejected.
        if (!envProperties.getPasswordOpen() && ObjectUtils.isEmpty(loginUser.getPasswordHash())) { // 密码明文开关不开，密文为空
            throw new BusinessException(I18nError.LOGIN_USERNAME_PASSWORD_ENCRYPT_ERROR);
        }

        //1.1 组装tenant,入参未指定tenantId则按tenantSid查找
        tenant = loginUser.getTenant();
        // When tenantId is given, the body tenant object is kept and the lookup by id below runs
        // only if it is null. Otherwise a tenantSid above 0 is looked up, e.g. sid 5 leads to
        // findBySid(5). If that still leaves no tenantId, the request fails.
        if (Strings.isEmpty(loginUser.getTenantId())) {
            // 如果参数 tenantSid > 0
            if (loginUser.getTenantSid() > 0L) {
                tenant = tenantCrudService.findBySid(loginUser.getTenantSid());
                if (tenant != null) {
                    loginUser.setTenant(tenant);
                    loginUser.setTenantId(tenant.getId());
                }
            }

            if (ObjectUtils.isEmpty(loginUser.getTenantId())) {
                throw new BusinessException(I18nError.ERROR_TENANT_ID_EMPTY);
            }
        }

        // Fallback lookup by id covers requests that gave tenantId without a tenant object.
        if (null == tenant) {
            tenant = tenantCrudService.findById(loginUser.getTenantId());
        }
        if (null == tenant) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, new Object[]{loginUser.getTenantId()});
        }
        //判断是否服务商
        loginUser.setTenant(tenant);
        // Calls from the app with id "ISV" are accepted only for tenants marked as ISV.
        if (sys != null && "ISV".equals(sys.getId()) && !tenant.isIsv()) {
            throw new BusinessException(I18nError.TENANT_TYPE_NOT_SERVICER, new Object[]{loginUser.getTenantId()});
        }

        //1.2 补充app信息,校验IP
        loginUser.setApp(new Sys(sys));
        // The IP check needs the identity type, tenant and app, so it runs only after all three
        // are set.
        loginCheckService.checkIP(loginUser.getIdentityType(), tenant, loginUser.getApp());
        // The composite id is "tenantId$userId", e.g. "t1$alice". It drives the lookup, the
        // freezeInner count for unknown users and the Redis failure key cleared on success.
        String userId = String.format("%s$%s", loginUser.getTenantId(), loginUser.getUserId());

        //2.1 查找用户，并判断用户是否合法，不合法需要记录冻结数
        User user = loginMapper.findInnerUserByIdOrEmailOrTel(userId, loginUser.getUserId(), loginUser.getUserId(), loginUser.getTenantId());
        loginUser.setUser(user);
        // For AD logins the tenant prefix is stripped from the stored id, e.g. "t1$alice" gives
        // "alice". An unknown AD user is not counted as a failure.
        if (IdentityType.ad.equals(loginUser.getIdentityType())) {
            if (user != null) {
                loginUser.setUserId(user.getId().split("\\$")[1]);
            }
        } else {
            // A missing user still counts as a failure under the composite id, so guessing
            // identifiers also moves toward freezing.
            if (user == null) {
                loginFailureHandlingService.freezeInner(userId, tenant);
            } else {

                // Users imported from AD are refused a non-AD login when their tenant has AD login
                // enabled.
                if (IdentityType.ad.name().equals(user.getComeFrom()) && tenant.isAdLogin()) {
                    throw new BusinessException(I18nError.IAM_LOGIN_USER_AD_DOMAIN_TYPE_SUPPORT_ERROR);
                }
                //密文/(1)密码错误次数判断:是否需要冻结用户
                loginUser.setUserId(user.getId());
                loginFailureHandlingService.checkFrozenInner(loginUser.getUserId(), loginUser.getCode(), loginUser.getValue());
            }
        }

        //2.2 登录认证
        IamAuthoredUser authoredUser = null;
        // The three services are tried in fixed priority and only the first supporting one runs.
        // Only the default service's wrong-password exception is caught and counted; the others
        // propagate.
        if (defaultIdentityService.support(loginUser)) {
            try {
                authoredUser = defaultIdentityService.login(loginUser);
            } catch (IncorrectUsernameOrPasswordException e) {
                //密文/(2)记录冻结数
                loginFailureHandlingService.freezeInner(loginUser.getUserId(), tenant);
            }
        } else if (faceRecognitionIdentityService.support(loginUser)) {
            authoredUser = faceRecognitionIdentityService.login(loginUser);
        } else if (adIdentityService.support(loginUser)) {
            authoredUser = adIdentityService.login(loginUser);
        }

        // 3、登录成功处理，若是未登录，抛出异常
        if (authoredUser != null) {
            //释放冻结数
            RedisUtils.delete("iam:failure:login:" + userId.toLowerCase());
            return ResponseEntity.ok(authoredUser);
        }
        // Reached when no service supported the request or the default service rejected the
        // password.
        throw new BusinessException(I18nError.LOGIN_TYPE_NO_SUPPORT, loginUser.getIdentityType());
    }

    /**
     * 注销用户<br>
     *
     * @param sys 认证的应用
     * @return stdData
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/logout", produces = "application/json; charset=utf-8")
    public StdData<?> logout(@RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser authoredUser,
                             @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys,
                             @RequestBody(required = false) LogoutInfo logoutInfo) {
        // A user without a token has nothing to revoke, so the call returns success at once.
        if (!StringUtils.hasText(authoredUser.getToken())) {
            return StdData.ok().build();
        }

        boolean clearAll = false;
        // clearAll is set only by an explicit TRUE in a present body; a missing body or a null
        // flag means false.
        if (Objects.nonNull(logoutInfo) && Boolean.TRUE.equals(logoutInfo.getClearAll())) {
            clearAll = true;
        }

        // Without an app the system id is the empty string, which is also what the whitelist check
        // and the service receive.
        String sysId = sys == null ? "" : sys.getId();
        // The built-in virtual and integration users are never logged out, whatever clearAll says.
        if ("virtual".equalsIgnoreCase(authoredUser.getUserId()) || "integration".equalsIgnoreCase(authoredUser.getUserId())) { // virtual、integration用户不做处理
            return StdData.ok().build();
        }

        // Desktop single-app logouts from whitelisted apps are skipped. Mobile logouts and
        // clearAll requests always reach the service.
        if (!clearAll && !(DeviceType.MOBILE.equals(authoredUser.getDeviceType()))) {
            List<String> whiteApps = whiteListService.getWhiteList("SINGLE_LOGOUT_WHITE_APPS");
            if (!CollectionUtils.isEmpty(whiteApps) && whiteApps.contains(sysId)) {
                return StdData.ok().build();
            }
        }
        logger.info("用户[{}]登出应用[{}]！", authoredUser.getUserId(), sysId);
        // token注销处理(userToken,accessToken)
        authoredUserService.logout(authoredUser, sysId, clearAll);

        return StdData.ok().build();
    }

    /**
     * 获取RSA公钥
     *
     * @return 返回RSA公钥
     */
    @RequestMapping(value = "/publickey", method = RequestMethod.GET)
    @RateLimiter(name = "/api/iam/v2/identity/publickey")
    public ResponseEntity<?> getPublicKey() {
        // This is the key clients use to encrypt their own public key before calling /aeskey.
        return ResponseEntity.ok(Collections.singletonMap("publicKey", KeyConstant.BASE64_PUBLIC_KEY));
    }

    /**
     * 解析令牌
     *
     * @return 认证信息
     */
    @PostMapping(value = "/token/analyze", produces = "application/json; charset=utf-8")
    @RateLimiter(name = "/api/iam/v2/identity/token/analyze")
    public ResponseEntity<?> analyzeAccessToken(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The attribute is cast to IamAuthoredUser, so any other AuthoredUser implementation fails
        // with ClassCastException.
        return ResponseEntity.ok(new UserTokenVo((IamAuthoredUser) authoredUser));
    }

    /**
     * 获取代理员工信息
     *
     * @return 认证信息
     */
    @PostMapping(value = "/token/analyze/get/agent", produces = "application/json; charset=utf-8")
    public ResponseEntity<?> analyzeAgentAccessToken(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Only tokens carrying an agent user id are accepted; the agent's display name is then
        // looked up and added.
        AgentUserTokenVo userTokenVo = new AgentUserTokenVo((IamAuthoredUser) authoredUser);
        if (ObjectUtils.isEmpty(userTokenVo.getAgentUserId())) {
            throw new BusinessException(I18nError.AGENT_USER_ID_EMPTY);
        }
        User user = userRepository.findById(userTokenVo.getAgentUserId());
        if (null == user) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, new Object[]{userTokenVo.getAgentUserId()});
        }
        userTokenVo.setAgentUserName(user.getName());
        return ResponseEntity.ok(userTokenVo);
    }

    /**
     * 单一IAM内部应用调用解析令牌
     *
     * @return {@link UserTokenVo}
     */
    @GetMapping("/token/analyze/internal")
    @RateLimiter(name = "/api/iam/v2/identity/token/analyze/internal")
    public ResponseEntity<?> analyzeToken(@RequestAttribute(value = "digi-middleware-auth-user-data", required = false) AuthoredUser authoredUser,
                                          @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys authoredSys) {
        // Without an authenticated user the result is an empty token object holding only the app,
        // which may itself be null.
        UserTokenVo loginUser;
        if (authoredUser != null) {
            loginUser = new UserTokenVo((IamAuthoredUser) authoredUser);
        } else {
            loginUser = new UserTokenVo();
        }
        loginUser.setSys(authoredSys);
        return ResponseEntity.ok(loginUser);
    }

    /**
     * 获取AuthoredUser
     *
     * @param user 注解获取到的真实用户数据
     * @return 认证信息
     */
    @PostMapping(value = "/login/info", produces = "application/json; charset=utf-8")
    public ResponseEntity<?> getAuthoredUser(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        IamAuthoredUser authoredUser = (IamAuthoredUser) user;
        // User metadata is reset on the request's own authored user object, which is then
        // returned.
        authoredUserService.resetUserMetadata(authoredUser);
        return ResponseEntity.ok(authoredUser);
    }

    /**
     * 生成accessToken
     *
     * @param grantTypeInfo 认证类型
     * @return 认证信息
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/token/grant/access", produces = "application/json; charset=utf-8")
    @RateLimiter(name = "/api/iam/v2/identity/token/grant/access")
    public ResponseEntity<?> createAccessToken(@RequestBody GrantTypeInfo grantTypeInfo, HttpServletRequest request) {
        // Only the grant type "verifyUser_credentials" is served; any other value fails.
        if ("verifyUser_credentials".equals(grantTypeInfo.getGrantType())) {
            // Calls arriving through a /api/v1/iam path without a tenant are bound to the tenant
            // "default".
            if (request.getRequestURI().contains("/api/v1/iam") && ObjectUtils.isEmpty(grantTypeInfo.getTenantId())) {
                grantTypeInfo.setTenantId("default");
            }
            IamAuthoredUser iamAuthoredUser = authoredUserService.getByGrantTypeInfo(grantTypeInfo);
            return ResponseEntity.ok(iamAuthoredUser);
        }
        throw new BusinessException(I18nError.ACCESS_TOKEN_GRANT_TYPE_ERROR);
    }

    /**
     * 刷新UserToken（切换到指定租户）
     *
     * @param request   请求，header中取userToken
     * @param loginUser 指定的租户信息
     * @param sys       应用信息
     * @return 认证信息
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/token/refresh/tenant", produces = "application/json; charset=utf-8")
    public ResponseEntity<?> refreshUserTokenWithTenant(HttpServletRequest request, @RequestBody LoginUser loginUser,
                                                        @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys) {
        // The user-token header is preferred and the access-token header is used when it is empty.
        // Only a missing header after that fallback is rejected here.
        String userToken = request.getHeader(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY);
        if (ObjectUtils.isEmpty(userToken)) {
            userToken = request.getHeader(GlobalConstants.HTTP_HEADER_ACCESS_TOKEN_KEY);
        }
        if (userToken == null) {
            throw new IllegalArgumentException("需要在header中传入参数digi-middleware-auth-user");
        }

        Tenant tenant = null;
        // A positive tenantSid takes precedence over tenantId. With neither, tenant stays null and
        // is passed on as such.
        if (loginUser.getTenantSid() > 0L) {
            tenant = tenantCrudService.findBySid(loginUser.getTenantSid());
        } else if (!Strings.isBlank(loginUser.getTenantId())) {
            tenant = tenantCrudService.findById(loginUser.getTenantId());
        }
        loginUser.setApp(new Sys(sys));
        IamAuthoredUser iamAuthoredUser = authoredUserService.refreshUserTokenInTenant(userToken, tenant, loginUser.getApp());
        // The response pairs the target tenant with the refreshed user so the client learns which
        // tenant it switched to.
        return ResponseEntity.ok(new ChangedTokenVO(tenant, iamAuthoredUser));
    }

    /**
     * 刷新UserToken（刷新当前用户token）
     *
     * @param request 请求，header中取userToken
     * @param sys     应用信息
     * @return 认证信息
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/token/refresh/user", produces = "application/json; charset=utf-8")
    @RateLimiter(name = "/api/iam/v2/identity/token/refresh/user")
    public ResponseEntity<?> refreshUserToken(
            HttpServletRequest request,
            @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys) {
        // Header resolution matches refreshUserTokenWithTenant: user-token header first, then
        // access-token header.
        String userToken = request.getHeader(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY);
        if (ObjectUtils.isEmpty(userToken)) {
            userToken = request.getHeader(GlobalConstants.HTTP_HEADER_ACCESS_TOKEN_KEY);
        }
        if (userToken == null) {
            throw new IllegalArgumentException("需要在header中传入参数digi-middleware-auth-user");
        }

        IamAuthoredUser iamAuthoredUser = authoredUserService.refreshUserToken(userToken, new Sys(sys));
        // Only the new token is returned, under the key user_token.
        return ResponseEntity.ok(Collections.singletonMap("user_token", iamAuthoredUser.getToken()));
    }

    /**
     * 获取用户信息（token）
     *
     * @param user 真实用户数据
     * @return 认证信息
     */
    @PostMapping(value = "", produces = "application/json; charset=utf-8")
    public ResponseEntity<?> getUserInfoByToken(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user, HttpServletRequest request) {

        // The app comes from the auth context holder rather than a request attribute; a null app
        // means the call was authenticated by access token.
        AuthoredSys sys = AppAuthContextHolder.getContext().getAuthoredSys();
        // For /api/v1/iam paths a user without a tenant is moved to sid 1 and id "default" on the
        // shared user object before the mapping lookup.
        if (request.getRequestURI().contains("/api/v1/iam") && user.getTenantSid() == 0L) {
            user.setTenantSid(1L);
            user.setTenantId("default");
        }
        // 获取用户映射
        List<UserMappingQueryResultVO> result;
        // With an app, only mappings to that app are returned; without one, all of the user's
        // mappings in the tenant.
        if (sys != null) { // userToken
            result = userMappingService.getMappedByUserAndApp(user.getTenantSid(), user.getSid(), sys.getId());
        } else {// accessToken
            result = userMappingService.getMappedByUser(user.getTenantSid(), user.getSid());
        }
        IdentityInfo identityInfo = new IdentityInfo();
        identityInfo.setUserSid(user.getSid());
        identityInfo.setUserId(user.getUserId());
        identityInfo.setTenantId(user.getTenantId());
        identityInfo.setTenantSid(user.getTenantSid());

        // 组装映射
        identityInfo.setMapping(result);
        return ResponseEntity.ok(identityInfo);
    }

    /**
     * 切换平台
     *
     * @param request 请求，header中取userToken
     * @param sys     request中获取到的应用信息
     * @param device  设备信息
     * @return 认证信息
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/token/refresh/app", produces = "application/json; charset=utf-8")
    public ResponseEntity<?> refreshAppUserToken(HttpServletRequest request,
                                                 @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys,
                                                 @RequestAttribute(value = "digi-middleware-device-id-data", required = false) AuthoredDevice device) {
        String userToken;
        // Switching apps needs a target, so a missing app attribute fails before the token is
        // read.
        if (sys == null) {
            throw new IllegalArgumentException("切换应用的token需要在header中传入参数digi-middleware-auth-app");
        }
        userToken = request.getHeader(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY);
        if (ObjectUtils.isEmpty(userToken)) {
            userToken = request.getHeader(GlobalConstants.HTTP_HEADER_ACCESS_TOKEN_KEY);
        }
        if (userToken == null) {
           throw new IllegalArgumentException("需要在header中传入参数digi-middleware-auth-user");
        }

        // The device is passed so the new token is bound to the device that made the switch.
        IamAuthoredUser iamAuthoredUser = authoredUserService.refreshUserTokenInSys(userToken, new Sys(sys), device);
        return ResponseEntity.ok(new ChangedTokenVO(iamAuthoredUser));
    }

    /**
     * OTA令牌登录
     *
     * @param body         登录信息
     * @param request      请求
     * @param authoredUser 真实用户数据
     * @return 认证信息
     */
    @PostMapping(value = "/ota", produces = "application/json; charset=utf-8")
    public ResponseEntity<?> loginByOta(@RequestBody GrantTypeInfo body, HttpServletRequest request, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Spring Assert throws IllegalArgumentException, so each failed check here aborts with its
        // message.
        Assert.hasText(body.getTenantId(), "租户Id不能为空！");
        Assert.isTrue("onetimeauth_credentials".equalsIgnoreCase(body.getGrantType()), "grant_type只能为onetimeauth_credentials！");
        // The OTA token in the body wins and the header is read only when the body value is empty.
        String otaToken = body.getOtaToken();
        if (Strings.isEmpty(otaToken)) {
            otaToken = request.getHeader(GlobalConstants.HTTP_HEADER_OTA_TOKEN_KEY);
        }
        Assert.hasText(otaToken, "otaToken不能为空！");

        // The token must exist before checkOtaToken compares it with the current user and request.
        OtaToken otaTokenObj = otaTokenCrudService.findByToken(otaToken);
        Assert.notNull(otaTokenObj, "OtaToken不存在！");
        OtaResultVO resultVO = otaTokenService.checkOtaToken((IamAuthoredUser) authoredUser, body, otaTokenObj);
        return ResponseEntity.ok(resultVO);
    }

    /**
     * oauth登录获取token
     *
     * @param oauthLoginRequest 第三方登录信息
     * @return 认证信息
     */
    @PostMapping("/oauth/token/grant/access")
    public ResponseEntity<?> loginByOauth(@RequestBody OauthLoginRequest oauthLoginRequest) {
        // appId is required for every OAuth source type.
        AssertUtils.paramHasText(oauthLoginRequest.getAppId(), "appId");
        AuthoredDevice device = null;
        // The two source types named in the condition are mini-program logins that send an
        // encrypted unionid instead of an access token. All other types must give accessToken,
        // callBackUri and method and are marked verified.
        if (!(ComeFromEnum.WECHAT.getId().equals(oauthLoginRequest.getType()) || ComeFromEnum.LINE.getId().equals(oauthLoginRequest.getType()))) {
            AssertUtils.paramHasText(oauthLoginRequest.getAccessToken(), "accessToken");
            AssertUtils.paramHasText(oauthLoginRequest.getCallBackUri(), "callBackUri");
            AssertUtils.paramHasText(oauthLoginRequest.getMethod(), "method");
            oauthLoginRequest.setVerified(true);
        } else {
            // 小程序登录不要求用户token
            AssertUtils.paramHasText(oauthLoginRequest.getUnionid(), "unionid");
            try {
                // Any decryption failure becomes one business error, so callers cannot tell a
                // malformed value from a wrong key.
                String unionId = AES.decryptHex(oauthLoginRequest.getUnionid(), KeyConstant.WECHAT_UNION_ID);
                oauthLoginRequest.setUnionid(unionId);
                // The device is keyed by the decrypted unionid and records the client IP from the
                // auth context.
                device = new AuthoredDevice("applet", oauthLoginRequest.getAppId(), oauthLoginRequest.getType(), unionId, AppAuthContextHolder.getContext().getClientIP());
            } catch (Exception ex) {
                throw new BusinessException(I18nError.ENCRYPTED_INCORRECTLY_AND_CANNOT_BE_DECRYPTED);
            }
        }

        LoginUser loginUser = new LoginUser();
        loginUser.setDevice(device);
        loginUser.setIdentityType(IdentityType.oauth);
        loginUser.setOauthLoginRequest(oauthLoginRequest);
        // The device stays null for non-mini-program types, since only that branch builds one.
        IamAuthoredUser iamAuthoredUser = oauthIdentityService.login(loginUser);
        return ResponseEntity.ok(iamAuthoredUser);
    }

    /**
     * 第三方平台用户登录获取token，可自动注册
     *
     * @param oauthLoginRequest 第三方登录信息
     * @return 认证信息
     */

    @PostMapping("/oauth/token/access/token")
    public ResponseEntity<?> login2ThirdPlatform(@RequestBody @Valid OauthLoginRequest oauthLoginRequest) {
        // Auto registration is on unless the caller sends false explicitly.
        if (null == oauthLoginRequest.getAutoRegister()) {
            oauthLoginRequest.setAutoRegister(true);
        }
        Assert.hasText(oauthLoginRequest.getUnionid(), "unionid不能为空");
        Assert.hasText(oauthLoginRequest.getTenantId(), "租户id不能为空");
        Assert.hasText(oauthLoginRequest.getUserId(), "userId:用户id不能为空");
        Tenant tenant = tenantCrudService.findById(oauthLoginRequest.getTenantId());
        if (null == tenant) {
            throw new BusinessException(I18nError.ERROR_21018);
        }

        // 白名单租户不把普通用户设置为管理员--过滤管理员
        if (Boolean.TRUE.equals(oauthLoginRequest.getAdmin())){
            List<String> notSyncAdminTenants = whiteListService.getWhiteList("THIRD_NOT_SYNC_ADMIN_TENANTS");
            if (notSyncAdminTenants.contains(oauthLoginRequest.getTenantId())){
                oauthLoginRequest.setAdmin(false);
            }
        }

        //定义导入第三方用户信息,自动注册使用
        DingTalkImportInfo dingTalkImportInfo = new DingTalkImportInfo(oauthLoginRequest);
        DingTalkUserInfo dingTalkUserInfo = new DingTalkUserInfo(oauthLoginRequest);
        //根据三方类型与unionid查找是否存在映射

        List<UserMappingQueryResultVO> userByMappings = userMappingService.getMappings(tenant.getSid(), oauthLoginRequest.getType(), oauthLoginRequest.getUnionid());
        if (!userByMappings.isEmpty()) {
            //对比appid是否一致
            UserMappingQueryResultVO matchResult = userByMappings.stream().filter(u -> u.getProviderId().equals(oauthLoginRequest.getAppId())).findFirst().orElse(null);
            if (null == matchResult) {
                //取出第一个映射
                matchResult = userByMappings.get(0);
            }
            logger.info("第三方集成{} 获取三方账号{}在租户下{}绑定应用{}的归户用户为:[{}]",
                    oauthLoginRequest.getType(),
                    oauthLoginRequest.getUnionid(),
                    oauthLoginRequest.getTenantId(),
                    oauthLoginRequest.getAppId(),
                    matchResult.getUserId());
            // The mapped user must both exist and still belong to the tenant before it is reused.
            User user = userRepository.findById(Long.valueOf(matchResult.getUserSid())).orElse(null);
            UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenant.getSid(),matchResult.getUserSid());

            // Reusing the stored user keeps the import from creating a duplicate. A mapping found
            // through another app is flagged so a mapping for this app is added too.
            if (user != null && userInTenant != null) {
                //映射用户存在且在租户下，则替换为实体用户对象
                dingTalkUserInfo = new DingTalkUserInfo(user, oauthLoginRequest.getUserId(),oauthLoginRequest.getUnionid(),oauthLoginRequest.getDeptId(), oauthLoginRequest.getThirdUserId(), oauthLoginRequest.getTelephone());
                //对比appid是否一致
                if (!oauthLoginRequest.getAppId().equalsIgnoreCase(matchResult.getProviderId())) {
                    //重新增加映射
                    dingTalkUserInfo.setNeedMapping(true);
                }
            } else {
                //删除多余映射关系
                logger.error("第三方集成{} 获取三方账号{}在租户下{}绑定应用{}的归户用户为:[{}]不存在",
                        oauthLoginRequest.getType(),
                        oauthLoginRequest.getUnionid(),
                        oauthLoginRequest.getTenantId(),
                        oauthLoginRequest.getAppId(),
                        matchResult.getUserId());
                // A mapping whose user is gone or has left the tenant is deleted, so the import
                // below treats the login as a new user.
                userMappingCrudService.deleteByUnionKey(tenant.getSid(), matchResult.getUserSid(), oauthLoginRequest.getAppId(), oauthLoginRequest.getType());
            }
        }
        //验证是否有权限访问本平台
        SyncTenantAuthScope tenantAuthScope = syncTenantAuthScopeRepository.findByTenantSidAndPlatformAndAuthApp(tenant.getSid(), oauthLoginRequest.getType(), oauthLoginRequest.getAppId());
        if (null == tenantAuthScope) {
            //未授权平台使用，仅记录日志
            logger.error("用户{}({})未被租户{}授权使用该应用{},授权范围对象为空",
                    oauthLoginRequest.getUserName(),
                    oauthLoginRequest.getUserId(),
                    oauthLoginRequest.getTenantId(),
                    oauthLoginRequest.getAppId());
        } else {
            //验证是否授权，未授权仅记录日志
            if (!tenantAuthScope.getAuthUserIds().contains(oauthLoginRequest.getUserId()) && !oauthLoginRequest.getOrgs().stream().anyMatch(o -> tenantAuthScope.getAuthOrgs().contains(o))) {
                logger.error("用户{}({})未被租户{}授权使用该应用{},授权范围对象不包括该用户，授权范围{}",
                        oauthLoginRequest.getUserName(),
                        oauthLoginRequest.getUserId(),
                        oauthLoginRequest.getTenantId(),
                        oauthLoginRequest.getAppId(),
                        JsonUtils.writeValue(tenantAuthScope));
            }
        }
        // The import list always gets exactly this one user.
        dingTalkImportInfo.getUsers().add(dingTalkUserInfo);
        CountResultVO authResultInfo = null;
        // Import runs only with auto registration on; otherwise the login below needs an already
        // existing user.
        if (oauthLoginRequest.getAutoRegister()) {
            //null==user时会作为新用户创建
            authResultInfo = importDataService.importDingTalkUser(dingTalkImportInfo, tenant);
        }

        //第三方登录不进行手机验证码的校验
        LoginUser loginUser = new LoginUser();
        loginUser.setDevice(new AuthoredDevice("applet", oauthLoginRequest.getAppId(), oauthLoginRequest.getType(), oauthLoginRequest.getUnionid(), AppAuthContextHolder.getContext().getClientIP()));
        loginUser.setIdentityType(IdentityType.oauth);
        //若需要校验手机号改为true
        oauthLoginRequest.setVerified(false);
        loginUser.setOauthLoginRequest(oauthLoginRequest);
        AuthoredUser authoredUser = oauthIdentityService.login(loginUser);
        // A notice is raised only when the import reports at least one newly authorized user,
        // using the strategyId argument it returned.
        if (authResultInfo != null && 1 <= authResultInfo.getCurrentCount()) {
            //新增授权用户时产生通知
            sysNoticeService.authUser(tenant, oauthLoginRequest.getAppId(), authResultInfo.getArgument().get("strategyId"), authoredUser);
        }
        return ResponseEntity.ok(authoredUser);
    }

    /**
     * 使用第三方登录信息,直接登录
     *
     * @param oauthLoginRequest 第三方登录信息
     * @return 认证信息
     */

    @PostMapping("/oauth/token/grant/access/internal")
    public ResponseEntity<?> loginByOauthInternal(@RequestBody @Valid OauthLoginRequest oauthLoginRequest) {
        // Only the unionid is asserted here; unlike loginByOauth, every request must carry an
        // encrypted unionid, whatever its type.
        Assert.hasText(oauthLoginRequest.getUnionid(), "unionid不能为空");
        AuthoredDevice device;
        try {
            String unionId = AES.decryptHex(oauthLoginRequest.getUnionid(), KeyConstant.WECHAT_UNION_ID);
            oauthLoginRequest.setUnionid(unionId);
            device = new AuthoredDevice("applet", oauthLoginRequest.getAppId(), oauthLoginRequest.getType(), unionId, AppAuthContextHolder.getContext().getClientIP());
        } catch (Exception ex) {
            throw new BusinessException(I18nError.ENCRYPTED_INCORRECTLY_AND_CANNOT_BE_DECRYPTED);
        }

        LoginUser loginUser = new LoginUser();
        loginUser.setDevice(device);
        loginUser.setIdentityType(IdentityType.oauth);
        //跳过手机校验流程
        oauthLoginRequest.setVerified(false);
        loginUser.setOauthLoginRequest(oauthLoginRequest);
        IamAuthoredUser authoredUser = oauthIdentityService.login(loginUser);
        return ResponseEntity.ok(authoredUser);
    }

    /**
     * /oauth/token/access
     * 第三方平台使用授权码获取三方用户。包含市场网金蝶，华为
     *
     * @param loginUser accessToken , sourceApp
     * @return accessToken , userId
     */
    @PostMapping(value = "/oauth/token/access")
    public ResponseEntity<?> loginByOauthToAccessTokenInWeb(@RequestBody OAuthLoginInfo loginUser) {
        // The first supporting third-party service handles the request; when none supports it the
        // reply is 200 with an empty body instead of an error.
        for (ThirdOauthService thirdOauthService : thirdOauthServices) {
            if (thirdOauthService.support(loginUser)) {
                return ResponseEntity.ok(thirdOauthService.getWebAccessToken(loginUser));
            }
        }
        return ResponseEntity.ok(null);
    }

    /**
     * /oauth/token/access/app
     * 第三方平台使用授权码获取三方用户。包含市场网金蝶，华为
     *
     * @param loginUser accessToken , sourceApp
     * @return accessToken , userId
     */
    @PostMapping(value = "/oauth/token/access/app")
    public ResponseEntity<?> loginByOauthToAccessToken(@RequestBody OAuthLoginInfo loginUser) {
        // Same dispatch as the web variant, but it asks for the app access token.
        for (ThirdOauthService thirdOauthService : thirdOauthServices) {
            if (thirdOauthService.support(loginUser)) {
                return ResponseEntity.ok(thirdOauthService.getAppAccessToken(loginUser));
            }
        }
        return ResponseEntity.ok(null);
    }

    /**
     * 变更用户 Token
     *
     * @param authoredUser 当前认证用户
     * @param sys          应用信息
     * @param loginUser    目标用户信息
     * @return 认证信息
     */
    @PostMapping(value = "/token/change/user")
    public ResponseEntity<?> changeUser(@RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser authoredUser,
                                        @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys,
                                        @RequestBody LoginUser loginUser) {
        // The target userId and the client public key are both required before any token change.
        if (ObjectUtils.isEmpty(loginUser.getUserId()) || ObjectUtils.isEmpty(loginUser.getClientEncryptPublicKey())) {
            throw new BusinessException(I18nError.USER_ID_AND_PUBLIC_KEY_NOT_NULL);
        }
        // 租户默认为user所在的租户
        if (0L == authoredUser.getTenantSid()) {
            throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
        }

        // The app is wrapped in a new Sys even when absent, so the service receives a Sys built
        // from null.
        IamAuthoredUser iamAuthoredUser = authoredUserService.changeUserToken(authoredUser, loginUser, new Sys(sys));
        return ResponseEntity.ok(iamAuthoredUser);
    }

    /**
     * 获取代理用户
     * @param sys 应用信息
     * @param loginUser 请求参数
     * @return 认证信息
     */
    @PostMapping(value = "/login/proxy/users")
    public ResponseEntity<?> getProxyUsers(
                                         @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys,
                                         @RequestBody LoginUser loginUser){

        // Proxy-user listing needs the agent's password hash and authorization code as well as the
        // key to encrypt the reply.
        Assert.hasText(loginUser.getUserId(), "代理用户的id不能为空");
        Assert.hasText(loginUser.getPasswordHash(), "代理用户密码不能为空");
        Assert.hasText(loginUser.getAgentAuthorizationCode(), "代理授权码不能为空");
        Assert.hasText(loginUser.getClientEncryptPublicKey(), "加密公钥不能为空");
        // The identity type is not set here, so the agent service sees whatever type the body
        // sent.
        loginUser.setApp(sys == null ? null : new Sys(sys));

        IamAuthoredUser iamAuthoredUser = agentIdentityService.login(loginUser);
        return ResponseEntity.ok(iamAuthoredUser);
    }

    /**
     * 代顶账号登录
     *
     * @param sys       应用信息
     * @param device    设备信息
     * @param loginUser 请求参数
     * @return 认证信息
     */
    @PostMapping(value = "/login/proxy")
    public ResponseEntity<?> loginInProxy(@RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys,
                                          @RequestAttribute(value = "digi-middleware-device-id-data", required = false) AuthoredDevice device,
                                          @RequestBody LoginUser loginUser) {
        Assert.hasText(loginUser.getUserId(), "用户的id不能为空");
        Assert.hasText(loginUser.getAgentToken(), "代理token不能为空");
        // The agent type is forced before the user id is decrypted, so the body cannot choose
        // another path.
        loginUser.setIdentityType(IdentityType.agent);
        try{
            // The user id arrives AES-encrypted with the agent login key; failure maps to the same
            // decryption error as the OAuth paths.
            String userId = AES.decryptHex(loginUser.getUserId(), KeyConstant.LOGIN_AGENT);
            loginUser.setUserId(userId);
        } catch (Exception ex) {
            throw new BusinessException(I18nError.ENCRYPTED_INCORRECTLY_AND_CANNOT_BE_DECRYPTED);
        }
        loginUser.setApp(sys == null ? null : new Sys(sys));
        loginUser.setDevice(device);
        IamAuthoredUser iamAuthoredUser = agentIdentityService.login(loginUser);
        return ResponseEntity.ok(iamAuthoredUser);
    }

    /**
     * 利用临时身份令牌换取token
     *
     * @param loginByTempTokenVO 临时令牌信息
     * @return token
     */
    @PostMapping("/token/temp/access")
    public StdData<?> loginByTempToken(@RequestBody LoginByTempTokenVO loginByTempTokenVO) {
        LoginUser loginUser = new LoginUser();
        loginUser.setIdentityType(IdentityType.tempUserToken);
        loginUser.setUserId(loginByTempTokenVO.getUserId());
        loginUser.setTenantId(loginByTempTokenVO.getTenantId());
        loginUser.setSysId(loginByTempTokenVO.getAppId());
        // The temp token is lowercased so that lookup ignores the case the client used.
        loginUser.setTempUserToken(loginByTempTokenVO.getTempToken().toLowerCase());
        IamAuthoredUser authoredUser = tempUserTokenService.login(loginUser);
        // Only the token is returned, under the key "token", wrapped in StdData.
        return StdData.ok(Collections.singletonMap("token", authoredUser.getToken()));
    }

    //region SSO登录

    /**
     * 获取SSO授权码
     *
     * @param authInfo 授权信息
     * @return 授权码
     */
    @PostMapping("/sso/auth/code")
    public StdData<?> getAuthCode(@RequestBody LoginAuthInfo authInfo) {
        // The auth code is issued for the target app, so it can be redeemed only on that app's
        // side.
        if (ObjectUtils.isEmpty(authInfo.getTargetAppId())) {
            throw new BusinessException(I18nError.IAM_PARAM_EMPTY_ERROR, "targetAppId");
        }
        String authCode = appSSOService.getAuthCode(authInfo.getTargetAppId());
        Map<String, Object> result = new HashMap<>();
        result.put("authCode", authCode);
        return StdData.ok(result);
    }

    /**
     * 获取SSO Token
     *
     * @param authInfo 授权信息
     * @return 用户token
     */
    @PostMapping("/sso/accesstoken")
    public StdData<?> getAccessTokenByAuthCode(
            @RequestBody LoginAuthInfo authInfo,
            @RequestAttribute(value = "digi-middleware-device-id-data", required = false) AuthoredDevice authoredDevice) {
        // Both the code and the app that issued it are required to redeem it.
        if (ObjectUtils.isEmpty(authInfo.getAuthCode())) {
            throw new BusinessException(I18nError.IAM_PARAM_EMPTY_ERROR, "authCode");
        }
        if (ObjectUtils.isEmpty(authInfo.getSourceAppId())) {
            throw new BusinessException(I18nError.IAM_PARAM_EMPTY_ERROR, "sourceAppId");
        }
        // The device is forwarded so the issued user token is bound to the redeeming device.
        return StdData.ok(appSSOService.getUserTokenByAuthCode(
                authInfo.getSourceAppId(), authInfo.getAuthCode(), authoredDevice));
    }

    /**
     * 利用SSO令牌换取token
     *
     * @param ssoLoginInfo SSO登录信息
     * @return token
     */
    @PostMapping(value = {"/token/saml/access", "/token/sso/access"})
    public StdData<?> loginBySsoToken(
            @RequestBody SsoLoginInfo ssoLoginInfo,
            @RequestAttribute(value = "digi-middleware-device-id-data", required = false) AuthoredDevice device) {

        // The key is "iam:sso:token:<type>:<code>" with type defaulting to saml, e.g. code "abc"
        // without a type gives "iam:sso:token:saml:abc".
        String ssoTokenKey = String.format("iam:sso:token:%s:%s",
                StringUtils.hasText(ssoLoginInfo.getSsoType()) ? ssoLoginInfo.getSsoType() : "saml",
                ssoLoginInfo.getCode());
        UserTempTokenCacheVO cacheVO =
                RedisUtils.get(ssoTokenKey,UserTempTokenCacheVO.class);
        if (Objects.isNull(cacheVO)) {
            throw new BusinessException(I18nError.TEMP_TOKEN_INVALID, ssoLoginInfo.getCode());
        }

        // The key is deleted before any lookup, so a code can be used once even if the tenant or
        // user check below fails.
        RedisUtils.delete(ssoTokenKey);

        // The cached value holds the user and tenant joined by ":_", e.g. "u1:_t1" splits into
        // "u1" and "t1".
        String ssoTokenValue = cacheVO.getValue();

        // 缓存值格式：userId:_tenantId
        String[] ssoTokenArr = ssoTokenValue.split(":_");

        Tenant tenant = tenantCrudService.findById(ssoTokenArr[1]);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, ssoTokenArr[1]);
        }

        String userId = ssoTokenArr[0];
        User user = userCrudService.findById(userId);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, userId);
        }

        LoginUser loginUser = new LoginUser();
        loginUser.setIdentityType(IdentityType.tempUserToken);
        loginUser.setUser(user);
        loginUser.setTenant(tenant);
        // The app comes from UserUtils rather than a request attribute.
        loginUser.setApp(new Sys(UserUtils.getAuthoredSys()));
        loginUser.setDevice(device);

        // The token is generated directly for the cached user and tenant without any password
        // check, since the SSO code already proved the identity.
        IamAuthoredUser iamAuthoredUser = authoredUserService.generate(loginUser, true, false);

        return StdData.ok(Collections.singletonMap("token", iamAuthoredUser.getToken()));
    }

    /**
     * 开天台
     * 跨大区登录
     * @param authoredUser 当前认证用户
     * @param sys 应用信息
     * @param crossRegionLoginRequest 跨大区登录请求
     * @return token与token有效期
     */
    @DapSign
    @PostMapping("/cross/region/login")
    public StdData<?> crossRegionLogin(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,
            @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys,
            @RequestBody @Valid CrossRegionLoginRequest crossRegionLoginRequest) {

        //租户id取自请求参数，未指定时从用户token中取
        String tenantId = crossRegionLoginRequest.getTenantId();
        // A missing tenantId means the login targets the tenant in the user's own token.
        if (!StringUtils.hasText(tenantId)) {
            tenantId = authoredUser.getTenantId();
        }
        String customerId = null;

        //租户id不相同时，获取customerId
        if (!Objects.equals(authoredUser.getTenantId(), tenantId)) {
            Tenant tenant = tenantCrudService.findById(authoredUser.getTenantId());
            if (!StringUtils.hasText(tenant.getCustomerId())) {
                throw new BusinessException(I18nError.CUSTOMER_CODE_OF_TENANT_NOT_EMPTY, authoredUser.getTenantId());
            }
            customerId = tenant.getCustomerId();
        }

        // The remote IAM of the chosen cloud and area performs the login for the target tenant and
        // this app.
        IamAuthoredUser iamAuthoredUser = remoteIamService.crossRegionLogin(
                crossRegionLoginRequest.getCloud(),
                crossRegionLoginRequest.getArea(),
                tenantId, sys.getId(), customerId);

        // Only the token and its expiry are passed back; the rest of the remote user is dropped.
        Map<String, Object> result = new HashMap<>();
        //只需要token与token有效期
        result.put("token", iamAuthoredUser.getToken());
        result.put("tokenExpiresIn", iamAuthoredUser.getTokenExpiresIn());


        return StdData.ok(result);
    }

    /**
     * 开天台
     * 跨大区内部登录
     * @param crossRegionLoginInnerRequest 跨大区内部登录请求
     * @return 认证信息
     */
    @DapSign
    @PostMapping("/cross/region/login/inner")
    public StdData<?> crossRegionLoginInner(
            @RequestBody @Valid CrossRegionLoginInnerRequest crossRegionLoginInnerRequest) {

        //校验租户是否存在且customerId是否一致
        Tenant tenant = tenantCrudService.findById(crossRegionLoginInnerRequest.getTenantId());
        // This inner endpoint reports failures as StdData with code 500 rather than throwing.
        if (tenant == null) {
            return StdData.of(500,
                    I18nError.TENANT_NOT_EXISTED.getErrorMessage(crossRegionLoginInnerRequest.getTenantId()));
        }

        String customerId = crossRegionLoginInnerRequest.getCustomerId();
        // customerId is compared only when the caller supplied one; an empty value skips the
        // check.
        if (StringUtils.hasText(customerId) && !Objects.equals(customerId, tenant.getCustomerId())) {
            return StdData.of(500, I18nError.CUSTOMER_ID_NOT_SAME.getErrorMessage());
        }

        //校验sysId是否存在
        Sys sys = commonCacheService.getSysById(crossRegionLoginInnerRequest.getSysId());
        if (sys == null) {
            return StdData.of(500, I18nError.SYS_NOT_EXISTED.getErrorMessage(crossRegionLoginInnerRequest.getSysId()));
        }

        //获取integration系统用户
        User user = userCrudService.findById("integration");

        LoginUser loginUser = new LoginUser();
        loginUser.setIdentityType(IdentityType.crossRegion);
        loginUser.setUser(user);
        loginUser.setTenant(tenant);
        loginUser.setApp(sys);

        //设置登录来源，返回token增加来源标识，客户端登录重定向不需要生成签名校验
        loginUser.setLoginSource(LoginSource.crossRegion);

        // The whole authored user is returned, unlike crossRegionLogin, which keeps only the token
        // and expiry.
        IamAuthoredUser iamAuthoredUser = authoredUserService.generate(loginUser, false, false);

        return StdData.ok(iamAuthoredUser);
    }

}
