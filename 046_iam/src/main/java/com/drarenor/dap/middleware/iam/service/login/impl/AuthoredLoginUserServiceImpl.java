/*
 * Issues, looks up, refreshes and revokes login tokens kept in Redis for users signing into tenant
 * applications. The public generate path first works out a lifetime in minutes through
 * getTokenExpire, then either reuses the token found under the login's unique key or creates a new
 * one. Along the way it may kick the earlier session or park the token behind a second-check
 * verification key. Two Redis entries are kept in step: the login key holds the bare token string,
 * and the token key holds the serialized IamAuthoredUser. Token lookups and refreshes read the
 * token key, reject kicked sessions, recheck tenant membership and reload user, tenant and system
 * data; logout deletes token keys, while agent, proxy and OAuth tokens use their own key families.
 */
package com.drarenor.dap.middleware.iam.service.login.impl;

import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredDevice;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.core.codec.Base64;
import com.drarenor.dap.middleware.commons.crypto.PwdUtils;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginSource;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthScopeApiVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantRelevantInfoVO;
import com.drarenor.dap.middleware.iam.domain.token.GrantTypeInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserAndTenantSimpleInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.UserInTenantMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMappingMapper;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.auth.RamService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.iam.support.validate.LoginCheckService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import eu.bitwalker.useragentutils.DeviceType;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Marked primary so this bean is chosen wherever several AuthoredUserService implementations could
 * be injected, including the self-referencing authoredUserService field below.
 */
@Primary
@Service
public class AuthoredLoginUserServiceImpl implements AuthoredUserService {

  private static final Logger logger = LoggerFactory.getLogger(AuthoredLoginUserServiceImpl.class);

  /**
   * Shared mapper used only by processTokenObject to read the JSON-encoded token strings returned
   * by Redis multiGet.
   */
  private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

  @Autowired
  private EnvProperties envProperties;

  @Autowired
  private CommonCacheService commonCacheService;

  @Autowired
  private UserInTenantCrudService userInTenantCrudService;

  @Autowired
  private UserCrudService userCrudService;

  @Autowired
  private TenantCrudService tenantCrudService;

  /**
   * Self-reference resolved by Spring; getByGrantTypeInfo, refreshUserTokenInTenant and
   * refreshUserTokenInSys call generate through it instead of through this, so the call passes the
   * container proxy.
   */
  @Autowired
  private AuthoredUserService authoredUserService;

  /**
   * Optional bean, but both checkCanUseApp overloads call it directly, so any path that checks app
   * permission needs it to be present.
   */
  @Autowired(required = false)
  private RamService ramService;

  @Autowired
  private UserInRoleQueryService userInRoleQueryService;

  @Autowired
  private WhiteListService whiteListService;

  @Autowired
  private UserMappingMapper userMappingMapper;

  @Autowired
  private LoginCheckService loginCheckService;

  @Autowired
  private UserInTenantMapper userInTenantMapper;

  @Override
  public IamAuthoredUser generate(LoginUser loginUser, Boolean checkAuth, Boolean doubleCheck) {
    // getTokenExpire can also change the login object: it forces MOBILE for the WHALE app and may
    // set or clear tokenExpireSysId, and the four-argument generate then copies both values into
    // the token.
    long tokenExpire = getTokenExpire(loginUser);
    return generate(loginUser, checkAuth, doubleCheck, tokenExpire);
  }

  @Override
  public IamAuthoredUser generate(LoginUser loginUser, Boolean checkAuth, Boolean doubleCheck,
      long tokenExpire) {
    // Prepares the login object before its keys, ids and sids are read below; on the
    // three-argument path getTokenExpire has already called it once, so it runs twice.
    loginUser.afterPropertiesSet();

    // checkAuth and doubleCheck are unboxed here and further down, so callers must pass non-null
    // values.
    if (checkAuth) {
      this.checkCanUseApp(AuthResult.of(), loginUser.getTenantId(), loginUser.getUserId(),
          loginUser.getApp());
    }

    IamAuthoredUser authoredUser = null;
    String tokenKey = null;

    // Lookup chain: login key to token string, then token key to cached user. A missing link at
    // either step leaves authoredUser null, and a fresh token is issued further down.
    String loginKey = loginUser.uniqueKey();
    String userToken = RedisUtils.get(loginKey, String.class);
    if (userToken != null) {
      tokenKey = LoginUser.tokenKey(userToken);
      authoredUser = RedisUtils.get(tokenKey, IamAuthoredUser.class);
    }

    if (authoredUser != null) {
      // 在tenantSid和userSid变更时，就更新token内数据
      if (loginUser.getUserSid() != authoredUser.getSid()
          || loginUser.getTenantSid() != authoredUser.getTenantSid()) {
        authoredUser.setSid(loginUser.getUserSid());
        authoredUser.setTenantSid(loginUser.getTenantSid());
        RedisUtils.set(tokenKey, authoredUser);
      }

      // Rebuilds the login key from the cached user's own fields plus the request's identity type,
      // agent user id and multi-login flag. If it differs from the requested key, or the cached
      // token differs from the token stored under the login key, the two entries disagree.
      String cacheLoginKey = LoginUser
          .uniqueKey(authoredUser.getUserId(), authoredUser.getTenantId(),
              authoredUser.getAppId(), authoredUser.getDeviceType(),
              loginUser.getIdentityType(), loginUser.getAgentUserId(),
              authoredUser.getDevice(), loginUser.getSysMultiLogin());

      if (!loginKey.equals(cacheLoginKey) || !userToken.equals(authoredUser.getToken())) {
        logger.warn("用户缓存信息不一致，loginKey:{}, tokenKey:{}", loginKey, tokenKey);
        // The inconsistent entry is first copied under the same key with "token" replaced by
        // "exception" so it can be inspected. It is then rebuilt under the existing tokenKey,
        // which keeps the token string the client already holds.
        RedisUtils.set(tokenKey.replace("token", "exception"), authoredUser);
        authoredUser = generate(loginUser, loginKey, tokenKey, tokenExpire);
      }

      // 在非共享，且相同设备类型下，每次登录刷新content
      boolean notAllowMultiLogin = !loginUser.getSysMultiLogin()
          && loginUser.getDeviceType() == authoredUser.getDeviceType()
          // 如果是秘钥登录，不做顶替
          && IdentityType.secretKey != loginUser.getIdentityType()
          // 如果允许用户被顶替
          && !Arrays.asList(envProperties.getKickedAllowUsers().split(","))
          .contains(loginUser.getUserId());
      // Kicks the earlier session when multi-login is off, the device type matches, the login is
      // not by secret key and the user is absent from the comma-separated kickedAllowUsers list;
      // users on that list keep their old session. The old entry is kept for one day, marked
      // kicked, so getByUserToken on the old token reports when it was kicked. The login key is
      // removed, and nulling authoredUser forces a new token below.
      if (notAllowMultiLogin) {
        authoredUser.setKickedTime(LocalDateTime.now());
        authoredUser.setKicked(true);
        RedisUtils.delete(loginKey);
        RedisUtils.set(tokenKey, authoredUser, Duration.ofDays(1));
        // 确保登录后的数据为最新
        authoredUser = null;
      }
    }

    if (authoredUser == null) {
      // A new random UUID gives the new token; the private generate writes both the token key and
      // the login key for it.
      tokenKey = LoginUser.tokenKey(UUID.randomUUID().toString());
      authoredUser = generate(loginUser, loginKey, tokenKey, tokenExpire);
    } else {
      // 写缓存，更新用户信息
      this.resetAuthoredUser(authoredUser);
    }

    /*
     验证是满足需要二次验证
     1. 开关打开
     2. 当前系统允许二次验证
     3. 租户及用户启用了二次验证
     4. 当前token未执行过二次验证
    */
    boolean needDoubleCheck = doubleCheck && loginUser.getSysDoubleCheck()
        && loginUser.doubleCheckEnabledByTenantAndUser()
        && !RedisUtils.hasKey(loginUser.verificationSuccessKey());

    // While verification is pending, the token key is deleted, so getByUserToken on this token
    // fails. The user is stored instead under the verification key for one day, with
    // needVerificationCode set and the pending token copied into userToken.
    if (needDoubleCheck) {
      //二次验证
      final String verificationTokenKey = LoginUser
          .verificationTokenKey(authoredUser.getToken());
      authoredUser.setNeedVerificationCode(true);
      authoredUser.setUserToken(authoredUser.getToken());
      authoredUser.setIdentityCodeAcceptType(loginUser.decideIdentityCodeAcceptType());
      authoredUser.setSetBy(loginUser.decideDoubleCheckSetBy());
      RedisUtils.delete(tokenKey);

      RedisUtils.set(verificationTokenKey, authoredUser, Duration.ofDays(1));
    } else {
      // Without a second check, the token entry is renewed with the lifetime computed at the
      // start. The customize flag is passed along so renewal can follow the same expiry mode.
      authoredUser.renewal(tokenKey, tokenExpire, null,
          envProperties.getCustomizeTokenExpired());
    }

    // 向authoredUser中添加自定义元数据
    this.resetUserMetadata(authoredUser);
    authoredUser.fixData(envProperties.getDeployArea());
    return authoredUser;
  }

  /**
   * Builds a fresh token for the login and writes both Redis entries. The lifetime is in minutes,
   * for example tokenExpire 30 gives tokenExpiresIn 1,800,000 ms and tokenExpiresAt now plus
   * 1,800,000 ms. The agent and cross-region branches below override that lifetime.
   */
  private IamAuthoredUser generate(LoginUser loginUser, String loginKey,
      String tokenKey, long tokenExpire) {
    IamAuthoredUser authoredUser = IamAuthoredUser
        .createAuthoredUser(loginUser.getUser(), loginUser.getTenant());
    authoredUser.setAppId(loginUser.getSysId());
    authoredUser.setShared(loginUser.getSysMultiLogin());
    authoredUser.setDeviceType(loginUser.getDeviceType());
    authoredUser.setIdentityType(loginUser.getIdentityType());
    authoredUser.setTokenExpiresAt(System.currentTimeMillis() + Duration.ofMinutes(tokenExpire)
        .toMillis());
    authoredUser.setTokenExpiresIn(tokenExpire * 60 * 1000L);
    // The object stores the bare token, with the "iam:token:" prefix removed from the key;
    // getByUserToken rebuilds the key from this bare value through LoginUser.tokenKey.
    authoredUser.setToken(tokenKey.replace("iam:token:", ""));
    authoredUser.setLoginInfo(loginKey);
    authoredUser.setLoginSource(loginUser.getLoginSource());
    authoredUser.setDevice(loginUser.getDevice());
    authoredUser.setTokenExpireSysId(loginUser.getTokenExpireSysId());

    // Agent logins always last four hours, whatever tokenExpire says. Each agent login key is
    // appended to a list per tenant and user, so a later logout can find every login created on
    // that user's behalf.
    if (loginKey.startsWith("iam:login:agent:key:")) {
      // 使用跟代办代为登录用户相同的过期时间，4个小时。
      authoredUser.setAgentAuthorizationCode(loginUser.getAgentAuthorizationCode());
      authoredUser.setAgentUserId(loginUser.getAgentUserId());
      RedisUtils.set(tokenKey, authoredUser, Duration.ofHours(4));
      RedisUtils.set(loginKey, authoredUser.getToken(), Duration.ofHours(4));
      // 记录登录key相关信息到list，用于代办代为登录的用户在点击退出系统的时候，能一次性清除对应登录的所有issue。
      RedisUtils.opsForList()
          .rightPush(LoginUser.agentListKey(authoredUser.getTenantId(), authoredUser.getUserId()),
              loginKey);
    } else {
      // 跨区登录的token过期时间为24个小时。
      if (IdentityType.crossRegion == loginUser.getIdentityType()) {
        // Cross-region logins always last one day, and both expiry fields are overwritten to match
        // the one-day Redis lifetime.
        authoredUser.setTokenExpiresIn(Duration.ofDays(1).toMillis());
        authoredUser.setTokenExpiresAt(System.currentTimeMillis() + Duration.ofDays(1).toMillis());
        RedisUtils.set(tokenKey, authoredUser, Duration.ofDays(1));
        RedisUtils.set(loginKey, authoredUser.getToken(), Duration.ofDays(1));
      } else {
        // Both keys get the same lifetime, so the login key never points to a token entry that
        // expired earlier, unless the token entry is renewed later.
        RedisUtils.set(tokenKey, authoredUser, Duration.ofMinutes(tokenExpire));
        RedisUtils.set(loginKey, authoredUser.getToken(), Duration.ofMinutes(tokenExpire));
      }
    }
    return authoredUser;
  }

  /**
   * Reloads user, tenant and system from the cache, by the sids and app id stored in the token. A
   * missing user aborts with USER_NOT_EXIST; a missing tenant or system is passed on to the update
   * methods as it is.
   */
  @Override
  public void resetAuthoredUser(IamAuthoredUser authoredUser) {
    // 缓存最新user;
    User user = commonCacheService.getUserBySid(authoredUser.getSid());
    if (Objects.isNull(user)) {
      throw new BusinessException(I18nError.USER_NOT_EXIST, new Object[]{authoredUser.getUserId()});
    }

    // 缓存最新tenant;
    Tenant tenant = commonCacheService.getTenantBySid(authoredUser.getTenantSid());

    // 缓存最新sys
    Sys sys = commonCacheService.getSysById(authoredUser.getAppId());

    // 数据更新
    authoredUser.updateUser(user);
    authoredUser.updateTenant(tenant);
    authoredUser.updateSys(sys);

  }

  /**
   * Merges tenant-specific metadata with the user's global metadata, which is read with tenant sid
   * 0, and the tenant entries come first in the combined list. It then picks accept-language, with
   * the tenant value taking priority over the global one.
   */
  @Override
  public void resetUserMetadata(IamAuthoredUser authoredUser) {
    // 向authoredUser中添加自定义元数据
    List<UserMetadataVO> metadataCurrent = commonCacheService
        .getMetadata(authoredUser.getTenantSid(), authoredUser.getSid());
    List<UserMetadataVO> metadataDefault = commonCacheService
        .getMetadata(0L, authoredUser.getSid());
    authoredUser.setMetadata(metadataCurrent);
    authoredUser.getMetadata().addAll(metadataDefault);
    // Cleared first, so a language left on a reused token does not survive when neither metadata
    // list holds a "basic"/"dapAcceptLanguage" entry.
    authoredUser.setAcceptLanguage(null);
    // 如果租户下，存在自定义国际化字段设置，使用 租户下的设置 否则 使用系统设置
    Optional<UserMetadataVO> currentMetadata = metadataCurrent.stream()
        .filter(p -> "basic".equals(p.getCatalogId())
            && "dapAcceptLanguage".equals(p.getKey()))
        .findFirst();
    if (currentMetadata.isPresent()) {
      authoredUser.setAcceptLanguage(currentMetadata.get().getValue());
    } else {
      Optional<UserMetadataVO> defaultMetadata = metadataDefault.stream()
          .filter(p -> "basic".equals(p.getCatalogId())
              && "dapAcceptLanguage".equals(p.getKey()))
          .findFirst();
      defaultMetadata.ifPresent(p -> authoredUser.setAcceptLanguage(p.getValue()));
    }
  }

  /**
   * Validates and refreshes a token in a fixed order: load, reject if kicked, check tenant
   * membership, reload user data, then renew. A kicked token still exists for one day after the
   * kick, so the check has to come before any renewal.
   */
  @Override
  public IamAuthoredUser getByUserToken(String userToken) {
    String tokenKey = LoginUser.tokenKey(userToken);
    IamAuthoredUser authoredUser = RedisUtils
        .get(tokenKey, IamAuthoredUser.class);
    if (authoredUser == null) {
      // "解析UserToken[%s]为null"
      throw new BusinessException(CommonErrorCode.USER_TOKEN_INVALID,
          String.format("解析UserToken[%s]为null", userToken));
    }

    // 已被排除，账户强制退出。
    if (authoredUser.isKicked()) {
      throw new BusinessException(I18nError.LOGIN_KICKED_ERROR,
          new Object[]{authoredUser.getKickedTime()});
    }

    // 校验用户在租户内；
    this.checkUserInTenant(authoredUser.getSid(), authoredUser.getUserId(),
        authoredUser.getTenantSid(), authoredUser.getTenantId());

    this.resetAuthoredUser(authoredUser);
    // 刷新失效时间，重置过期时长
    if (authoredUser.getTokenExpiresAt() > 0) {
      // token剩余毫秒数
      authoredUser
          .setTokenExpiresIn(authoredUser.getTokenExpiresAt() - System.currentTimeMillis());
    }

    // Passes a reference to getTokenExpire so renewal can compute the lifetime from the current
    // rules. The stored duration on the token is not reused.
    authoredUser
        .renewal(tokenKey, null, this::getTokenExpire,
            envProperties.getCustomizeTokenExpired());
    return authoredUser;
  }

  /**
   * 获取IamAuthoredUser的token过期时间
   */
  @Override
  public long getTokenExpire(IamAuthoredUser iamAuthoredUser) {
    long tokenExpire = envProperties.getTokenExpire();
    // The WHALE app is always treated as mobile, which sends it to the long-default branch below
    // when customization is on.
    if ("WHALE".equalsIgnoreCase(iamAuthoredUser.getAppId())) {
      iamAuthoredUser.setDeviceType(DeviceType.MOBILE);
    }

    if (envProperties.getCustomizeTokenExpired()) {
      if ("virtual".equalsIgnoreCase(iamAuthoredUser.getUserId())
          || "integration".equalsIgnoreCase(iamAuthoredUser.getUserId())
          || DeviceType.MOBILE.equals(iamAuthoredUser.getDeviceType()) || IamConstants.ALLOW_LONG_TOKEN_SOURCE
          .contains(Optional.ofNullable(iamAuthoredUser.getDevice()).map(AuthoredDevice::getSourceType)
              .orElse(null))) {
        tokenExpire = envProperties.getTokenExpire();
      } else {
        tokenExpire = IamConstants.TOKEN_MIN_MINUTES;
        // The system is read from the cache by app id; an unknown app returns TOKEN_MAX_MINUTES at
        // once.
        Sys sys = commonCacheService.getSysById(iamAuthoredUser.getAppId());
        if (Objects.isNull(sys)) {
          return IamConstants.TOKEN_MAX_MINUTES;
        }
        // A system with its own expiry becomes the reference system stored on the token. A tenant
        // override counts only if the system allows tenant adjustment and the tenant has actually
        // adjusted it.
        if (sys.isCustomizeTokenExpired()) {
          iamAuthoredUser.setTokenExpireSysId(sys.getId());
          if (sys.isAllowTenantAdjustTime()) {
            SysInTenant sysInTenant = commonCacheService
                .getSysInTenant(sys.getId(), iamAuthoredUser.getTenantSid());
            if (Objects.nonNull(sysInTenant) && sysInTenant.isTokenExpireAdjusted()) {
              // 如果租户调整了过期时间，优先取租户的过期时间
              tokenExpire = sysInTenant.getTokenExpire();
            } else {
              // 如果租户没有调整过期时间，则取系统的默认过期时间
              tokenExpire = sys.getTokenExpire();
            }
          } else {
            tokenExpire = sys.getTokenExpire();
          }
        } else {
          List<String> whiteList = whiteListService.getWhiteList("APPS_TOKEN_EXPIRE");
          // Whitelist entries take the form appId:minutes. For example, "x:120" maps "X" to 120,
          // entries without exactly one colon are dropped, a value that is not a number throws
          // NumberFormatException, and two entries for the same app (ignoring case) make toMap
          // throw IllegalStateException.
          Map<String, Long> whiteAppMap = whiteList.stream().map(e -> e.split(":"))
              .filter(split -> split.length == 2).collect(
                  Collectors.toMap(split -> split[0].toUpperCase(), split -> Long.valueOf(split[1])));
          if (whiteAppMap.containsKey(sys.getId().toUpperCase())) {
            iamAuthoredUser.setTokenExpireSysId(sys.getId());
            tokenExpire = whiteAppMap.get(sys.getId().toUpperCase());
          } else {
            // Falls back to the reference system recorded earlier. For example, a user who first
            // logged into a system with its own expiry and then refreshed into one without keeps
            // the first system's lifetime. A reference that neither customizes its expiry nor
            // appears in the whitelist is cleared, and the lifetime stays at the minimum.
            String tokenExpireSysId = iamAuthoredUser.getTokenExpireSysId();
            if (StringUtils.hasText(tokenExpireSysId)) {
              Sys tokenExpireSys = commonCacheService.getSysById(tokenExpireSysId);
              if (Objects.nonNull(tokenExpireSys) && tokenExpireSys.isCustomizeTokenExpired()) {
                if (tokenExpireSys.isAllowTenantAdjustTime()) {
                  SysInTenant sysInTenant = commonCacheService
                      .getSysInTenant(tokenExpireSys.getId(), iamAuthoredUser.getTenantSid());
                  if (Objects.nonNull(sysInTenant) && sysInTenant.isTokenExpireAdjusted()) {
                    tokenExpire = sysInTenant.getTokenExpire();
                  } else {
                    tokenExpire = tokenExpireSys.getTokenExpire();
                  }
                } else {
                  tokenExpire = tokenExpireSys.getTokenExpire();
                }
              } else {
                if (whiteAppMap.containsKey(tokenExpireSysId.toUpperCase())) {
                  tokenExpire = whiteAppMap.get(tokenExpireSysId.toUpperCase());
                } else {
                  // 如果不存在token配置的参照系统，则非法数据
                  iamAuthoredUser.setTokenExpireSysId(null);
                }
              }
            }
          }
        }
      }
    }
    return tokenExpire;
  }

  /**
   * 获取LoginUser的token过期时间
   */
  @Override
  public long getTokenExpire(LoginUser loginUser) {
    loginUser.afterPropertiesSet();

    long tokenExpire = envProperties.getTokenExpire();
    if (Objects.nonNull(loginUser.getApp()) && "WHALE".equalsIgnoreCase(loginUser.getApp().getId())) {
      // Changing the device type here also changes the login key and the stored device type built
      // later by generate.
      loginUser.setDeviceType(DeviceType.MOBILE);
    }

    if (envProperties.getCustomizeTokenExpired()) {
      if ("virtual".equalsIgnoreCase(loginUser.getUser().getId())
          || "integration".equalsIgnoreCase(loginUser.getUser().getId())
          || DeviceType.MOBILE.equals(loginUser.getDeviceType()) || IamConstants.ALLOW_LONG_TOKEN_SOURCE
          .contains(Optional.ofNullable(loginUser.getDevice()).map(AuthoredDevice::getSourceType)
              .orElse(null))) {
        tokenExpire = envProperties.getTokenExpire();
      } else {
        tokenExpire = IamConstants.TOKEN_MIN_MINUTES;
        Sys sys = loginUser.getApp();
        if (Objects.isNull(sys)) {
          return IamConstants.TOKEN_MAX_MINUTES;
        }
        if (sys.isCustomizeTokenExpired()) {
          // Recorded on the login object; the private generate copies it into the token, and later
          // refreshes pass it back through setTokenExpireSysId.
          loginUser.setTokenExpireSysId(sys.getId());
          if (sys.isAllowTenantAdjustTime()) {
            SysInTenant sysInTenant = commonCacheService
                .getSysInTenant(sys.getId(), loginUser.getTenantSid());
            if (Objects.nonNull(sysInTenant) && sysInTenant.isTokenExpireAdjusted()) {
              // 如果租户调整了过期时间，优先取租户的过期时间
              tokenExpire = sysInTenant.getTokenExpire();
            } else {
              // 如果租户没有调整过期时间，则取系统的默认过期时间
              tokenExpire = sys.getTokenExpire();
            }
          } else {
            tokenExpire = sys.getTokenExpire();
          }
        } else {
          List<String> whiteList = whiteListService.getWhiteList("APPS_TOKEN_EXPIRE");
          Map<String, Long> whiteAppMap = whiteList.stream().map(e -> e.split(":"))
              .filter(split -> split.length == 2).collect(
                  Collectors.toMap(split -> split[0].toUpperCase(), split -> Long.valueOf(split[1])));
          if (whiteAppMap.containsKey(sys.getId().toUpperCase())) {
            loginUser.setTokenExpireSysId(sys.getId());
            tokenExpire = whiteAppMap.get(sys.getId().toUpperCase());
          } else {
            String tokenExpireSysId = loginUser.getTokenExpireSysId();
            if (StringUtils.hasText(tokenExpireSysId)) {
              Sys tokenExpireSys = commonCacheService.getSysById(tokenExpireSysId);
              if (Objects.nonNull(tokenExpireSys) && tokenExpireSys.isCustomizeTokenExpired()) {
                if (tokenExpireSys.isAllowTenantAdjustTime()) {
                  SysInTenant sysInTenant = commonCacheService
                      .getSysInTenant(tokenExpireSys.getId(), loginUser.getTenantSid());
                  if (Objects.nonNull(sysInTenant) && sysInTenant.isTokenExpireAdjusted()) {
                    tokenExpire = sysInTenant.getTokenExpire();
                  } else {
                    tokenExpire = tokenExpireSys.getTokenExpire();
                  }
                } else {
                  tokenExpire = tokenExpireSys.getTokenExpire();
                }
              } else {
                if (whiteAppMap.containsKey(tokenExpireSysId.toUpperCase())) {
                  tokenExpire = whiteAppMap.get(tokenExpireSysId.toUpperCase());
                } else {
                  // 如果不存在token配置的参照系统，则非法数据
                  loginUser.setTokenExpireSysId(null);
                }
              }
            }
          }
        }
      }
    }
    return tokenExpire;
  }

  @Override
  public void checkCanUseApp(IamAuthoredUser authoredUser, Sys sys) {
    AuthoredSys authoredSys = Sys.loginSys(sys);
    // 校验用户在此应用下，是否可用。不可用则变更。设置为授权登录失败。
    AuthResult authResult = ramService.processAuth(AuthResult.of(), authoredUser, authoredSys);
    AuthType.checkAuthResult(authResult.getAuthType(), authoredUser, authoredSys);
  }

  /**
   * Checks app access before a token exists, using a bare AuthoredUser that carries only user and
   * tenant ids. If the RAM result is null, it returns null without calling checkAuthResult;
   * otherwise it returns the tenant id from the result, which generate and changeUserToken ignore.
   */
  @Override
  public String checkCanUseApp(AuthResult authResult, String tenantId, String userId, Sys sys) {
    AuthoredUser authoredUser = new AuthoredUser();
    authoredUser.setUserId(userId);
    authoredUser.setTenantId(tenantId);
    AuthoredSys authoredSys = Sys.loginSys(sys);
    // 校验用户在此应用下，是否可用。不可用则变更。设置为授权登录失败。
    authResult = ramService.processAuth(authResult, authoredUser, authoredSys);
    if (Objects.isNull(authResult)) {
      return null;
    }
    AuthType.checkAuthResult(authResult.getAuthType(), authoredUser, authoredSys);
    return authResult.getTenantId();
  }

  @Override
  public IamAuthoredUser getByUserToken(String userToken, Sys sys) {
    // The token is validated, checked for tenant membership and renewed before app permission is
    // checked, so a token that fails the app check has still been renewed.
    IamAuthoredUser authoredUser = getByUserToken(userToken);

    this.checkCanUseApp(authoredUser, sys);
    return authoredUser;
  }

  /**
   * 统一身份认证 第三方各种认证信息--》统一身份标识
   *
   * @param grantTypeInfo grantType信息。
   * @return IamAuthoredUser
   */
  @Override
  public IamAuthoredUser getByGrantTypeInfo(GrantTypeInfo grantTypeInfo) {
    // Maps a third-party identity to one platform user. The app is taken from grantTypeInfo.appId,
    // else from the calling app in the auth context, else it stays empty. The mapping must yield
    // exactly one user sid: none raises ACCESS_TOKEN_MAPPING_ERROR and several raise
    // ACCESS_TOKEN_GRANT_MAPPING_ERROR. The user must be active and an active member of the
    // tenant.
    Assert.hasText(grantTypeInfo.getTenantId(), "grantTypeInfo.tenantId不能为空");
    Assert.hasText(grantTypeInfo.getVerifyUserId(), "grantTypeInfo.verifyUserId不能为空");
    AuthoredSys authoredSys = AppAuthContextHolder.getContext().getAuthoredSys();
    String sysId = "";
    if (!StringUtils.isEmpty(grantTypeInfo.getAppId())) {
      sysId = grantTypeInfo.getAppId();
    } else if (authoredSys != null) {
      sysId = authoredSys.getId();
    }
    Tenant tenant = tenantCrudService.findById(grantTypeInfo.getTenantId());
    if (tenant == null) {
      throw new BusinessException(I18nError.TENANT_NOT_EXISTED,
          new Object[]{grantTypeInfo.getTenantId()});
    }
    List<Long> userSids = this.userMappingMapper
        .findUserSidsByVerifyUserId(tenant.getSid(), grantTypeInfo.getVerifyUserId(), sysId,
            grantTypeInfo.getAccount());
    if (userSids == null || userSids.size() == 0) {
      throw new BusinessException(I18nError.ACCESS_TOKEN_MAPPING_ERROR,
          new Object[]{grantTypeInfo.getTenantId(), sysId, grantTypeInfo.getVerifyUserId()});
    }
    if (userSids.size() > 1) {
      throw new BusinessException(I18nError.ACCESS_TOKEN_GRANT_MAPPING_ERROR,
          new Object[]{grantTypeInfo.getVerifyUserId()});
    }
    User user = userCrudService.findBySid(userSids.get(0));
    if (user == null) {
      throw new BusinessException(I18nError.ERROR_21001, new Object[]{userSids.get(0)});
    }
    if (user.isDeleted() || user.isDisabled()) {
      throw new BusinessException(I18nError.ERROR_21004);
    }
    UserInTenant userInTenant = userInTenantCrudService
        .findByUnionKey(tenant.getSid(), user.getSid());
    if (userInTenant == null) {
      throw new BusinessException(I18nError.LOGIN_USER_NOT_TENANT,
          new Object[]{user.getId(), tenant.getId()});
    }
    if (userInTenant.isDisabled() || userInTenant.isDeleted()) {
      throw new BusinessException(I18nError.LOGIN_USER_DISABLE_TENANT,
          new Object[]{tenant.getId(), user.getId()});
    }
    Sys sys = commonCacheService.getSysById(sysId);
    boolean checkAuth = true;
    // An app id unknown to the cache gets a placeholder Sys holding only its id, and app
    // authorization is skipped for it.
    if (sys == null) {
      sys = new Sys();
      sys.setId(sysId);
      checkAuth = false;
    }
    LoginUser loginUser = new LoginUser();
    loginUser.setIdentityType(IdentityType.grant);
    loginUser.setTenant(tenant);
    loginUser.setUser(user);
    loginUser.setApp(sys);
    // 如果传入了token过期时间，则使用传入的token过期时间生成token
    if (null != grantTypeInfo.getGrantType() && (grantTypeInfo.getTokenExpire() != null
        && grantTypeInfo.getTokenExpire() > 0)) {
      return authoredUserService
          .generate(loginUser, checkAuth, false, grantTypeInfo.getTokenExpire());
    }
    return authoredUserService
        .generate(loginUser, checkAuth, false);
  }

  /**
   * 刷新校验用户token，并刷新续命，用于生产获取。
   *
   * @param userToken userToken。
   * @param sys sys信息。
   * @return IamAuthoredUser
   */
  @Override
  public IamAuthoredUser refreshUserToken(String userToken, Sys sys) {
    // Same as getByUserToken with a system: validate, renew, then check app access.
    return getByUserToken(userToken, sys);
  }

  /**
   * Switches an existing token to another tenant. The token is validated and renewed first, then
   * the IP rules for its identity type are checked. Asking for the token's current tenant returns
   * it unchanged; another tenant needs active membership, checked with the security-logging error,
   * and then a new login for that tenant is generated with app authorization. A null tenant skips
   * the membership check and builds the login with no tenant.
   */
  @Override
  public IamAuthoredUser refreshUserTokenInTenant(String userToken, Tenant tenant, Sys sys) {
    IamAuthoredUser authoredUser = getByUserToken(userToken);

    // IP校验
    this.loginCheckService.checkIP(authoredUser.getIdentityType(), tenant, sys);

    if (tenant != null) {
      if (tenant.getSid() != authoredUser.getTenantSid()) {
        this.checkUserInTenant(authoredUser.getSid(), authoredUser.getUserId(), tenant.getSid(),
            tenant.getId(), true);
      } else {
        return authoredUser;
      }
    }

    LoginUser loginUser = new LoginUser();
    loginUser.setTenant(tenant);
    User user = userCrudService.findBySid(authoredUser.getSid());
    loginUser.setUser(user);
    loginUser.setApp(sys);
    loginUser.setDeviceType(authoredUser.getDeviceType());
    loginUser.setDevice(authoredUser.getDevice());
    loginUser.setTokenExpireSysId(authoredUser.getTokenExpireSysId());
    loginUser.setLoginSource(LoginSource.refreshTenant);

    return authoredUserService.generate(loginUser, true, false);
  }

  private void checkUserInTenant(long userSid, String userId, long tenantSid, String tenantId) {
    checkUserInTenant(userSid, userId, tenantSid, tenantId, false);
  }

  /**
   * Skips the check when no tenant is bound, that is when tenantSid is 0 or tenantId is null. With
   * securityLog set, a missing membership raises a permission error carrying the current user
   * name, the client IP and the Base64 of the JSON tenant id; otherwise a plain not-in-tenant
   * error is raised. A disabled or deleted membership always fails.
   */
  private void checkUserInTenant(long userSid, String userId, long tenantSid, String tenantId,
      boolean securityLog) {
    if (tenantSid == 0 || tenantId == null) {
      return;
    }
    UserInTenant userInTenant = commonCacheService.getUserInTenant(tenantSid, userSid);
    if (userInTenant == null) {
      if (securityLog) {
        throw new BusinessException(I18nError.IAM_USER_PERMISSION_COMMON_ERROR,
            new Object[]{UserUtils.getUserName(),
            userId, AppAuthContextHolder.getContext().getClientIP(),
            Base64.encode(JsonUtils.writeValue(tenantId))});
      }
      throw new BusinessException(I18nError.USER_TENANT_EXISTED_ERROR,
          new Object[]{tenantId, userId});
    }
    if (userInTenant.isDisabled() || userInTenant.isDeleted()) {
      throw new BusinessException(I18nError.TOKEN_USER_DISABLE_TENANT,
          new Object[]{tenantId, userId});
    }
  }

  @Override
  public IamAuthoredUser refreshUserTokenInSys(String userToken, Sys sys, AuthoredDevice device) {
    IamAuthoredUser authoredUser = getByUserToken(userToken);

    LoginUser loginUser = new LoginUser();
    Tenant tenant = tenantCrudService.findBySid(authoredUser.getTenantSid());
    loginUser.setTenant(tenant);
    User user = userCrudService.findBySid(authoredUser.getSid());
    loginUser.setUser(user);
    loginUser.setApp(sys);
    loginUser.setDeviceType(authoredUser.getDeviceType());
    loginUser.setDevice(authoredUser.getDevice());
    // 如果调用方登出和token刷新调用的顺序不一致时(token先刷新，登出后删除刷新的token)，
    // 只要调用该接口时的token存在，device信息就以传入的为准
    if (Objects.nonNull(device)) {
      loginUser.setDevice(device);
    }
    loginUser.setTokenExpireSysId(authoredUser.getTokenExpireSysId());
    loginUser.setLoginSource(LoginSource.refreshSys);

    return authoredUserService.generate(loginUser, true, false);
  }

  @Override
  public void clear(long tenantSid, long userSid) {

  }

  @Override
  public void clear(long tenantSid, long userSid, String appId) {

  }

  /**
   * 登出删除用户的token缓存.
   *
   * @param authoredUser 用户使用的token。
   * @param clearAll 是否需要清除跨租户缓存
   */
  @Override
  public void logout(IamAuthoredUser authoredUser, String appId, boolean clearAll) {
    // 如果配置过期，则需要删除缓存的token。
    if (envProperties.isTokenExpired()) {
      this.clearUserTokenCache(authoredUser, appId, clearAll);
    }
  }

  /**
   * Collects the current token key and, for a full logout, the token keys of every tenant the user
   * belongs to. Those login keys are rebuilt with the given appId and the token's device, identity
   * and sharing fields, so they match only logins made with the same attributes. Only token keys
   * are collected for deletion.
   */
  private void clearUserTokenCache(IamAuthoredUser authoredUser, String appId,
      boolean clearAllTenants) {
    List<String> tokenKeys = new ArrayList<>();
    // 当前租下的token信息
    tokenKeys.add(LoginUser.tokenKey(authoredUser.getToken()));
    // 如果退出所有租户，需要清理跨租户的redis缓存信息
    if (clearAllTenants) {
      // 先查询用户所有的租户信息
      List<TenantRelevantInfoVO> allTenantByUser = userInTenantMapper
          .findAllTenantByUser(authoredUser.getSid());

      if (!CollectionUtils.isEmpty(allTenantByUser)) {
        List<String> loginKeys = allTenantByUser.stream().map(e -> LoginUser
            .uniqueKey(authoredUser.getUserId(), e.getId(), appId, authoredUser.getDeviceType(),
                authoredUser.getIdentityType(), authoredUser.getAgentUserId(),
                authoredUser.getDevice(), authoredUser.isShared())).collect(Collectors.toList());

        // 批量获取token
        List<String> processedKeys = getTokenKeys(loginKeys);
        tokenKeys.addAll(processedKeys);
      }
    }
    // 根据token集合进行删除操作
    List<List<String>> partition = Lists.partition(tokenKeys, 500);
    partition.forEach(RedisUtils::delete);
  }

  /**
   * 根据loginKeys批量获取token，并循环处理成tokenKey
   * @param loginKeys loginKey集合
   */
  private List<String> getTokenKeys(List<String> loginKeys) {
    List<String> tokenKeys = new ArrayList<>();

    if (CollectionUtils.isEmpty(loginKeys)) {
      return tokenKeys;
    }

    // 分小批次处理，每组500条。
    List<List<String>> loginKeysPartitions = Lists.partition(loginKeys, 500);
    loginKeysPartitions.forEach(list -> {
      // 批量获取token
      List<Object> tokenList = RedisUtils.opsForValue().multiGet(list);
      if (!CollectionUtils.isEmpty(tokenList)) {
        // 循环处理token，处理成为redis中的key，并添加到集合中。
        List<String> processedKeys = tokenList.stream().filter(Objects::nonNull)
            .map(this::processTokenObject).filter(Objects::nonNull)
            .collect(Collectors.toList());
        tokenKeys.addAll(processedKeys);
      }
    });

    return tokenKeys;
  }

  // 根据token的value格式化处理token的key
  private String processTokenObject(Object tokenStrObj) {
    try {
      return LoginUser.tokenKey(objectMapper.readValue(tokenStrObj.toString(), String.class));
    } catch (Exception ex) {
      logger.error("{}Key值为:{}，错误信息：{}", "【Redis异常】", tokenStrObj, ex.getMessage());
      return null;
    }
  }

  @Override
  public IamAuthoredUser getOauthUser(String userToken, HttpServletRequest request) {
    String tokenKey = String.format("iam:oauth:access:token:%s", userToken);
    IamAuthoredUser authoredUser = RedisUtils.get(
            tokenKey, IamAuthoredUser.class);
    if (authoredUser == null) {
      // 解析AccessToken[%s]为null
      throw new BusinessException(I18nError.ACCESS_TOKEN_INVALID,
              String.format("解析AccessToken[%s]为null", userToken));
    }
    // 判断当前请求是否匹配api;
    List<OauthScopeApiVO> oauthScopeApis = authoredUser.getAuthoredApis();
    if (oauthScopeApis.isEmpty()) {
      throw new UnauthorizedException(I18nError.OAUTH_ACCESS_TOKEN_NO_AUTH);
    }
    List<String> scopeApis = oauthScopeApis.stream().map(OauthScopeApiVO::getApi)
            .collect(Collectors.toList());
    if (!scopeApis.contains(request.getRequestURI())) {
      throw new UnauthorizedException(I18nError.OAUTH_ACCESS_TOKEN_NO_AUTH_1,
          new Object[]{request.getRequestURI()});
    }
    return authoredUser;
  }

  @Override
  public IamAuthoredUser changeUserToken(IamAuthoredUser authoredUser, LoginUser loginUser, Sys sys) {
    // 1. 校验租户是否被代办
    List<String> tenants = whiteListService.getWhiteList("IAM_URIS_WHITE_TENANTS");
    // An empty IAM_URIS_WHITE_TENANTS list allows every tenant; a non-empty list limits user
    // switching to the tenants it names.
    if (!tenants.isEmpty() && !tenants.contains(authoredUser.getTenantId())) {
      throw new BusinessException(I18nError.TENANT_CANNOT_OPERATE_USER_AGENT);
    }

    // 2. 校验用户是否被代办
    if (null == userInRoleQueryService
        .queryUserInRoleByUserAndRole(authoredUser.getTenantSid(), authoredUser.getSid(), "chang_user_admin")) {
      throw new BusinessException(I18nError.USER_CANNOT_AGENT_USER,
          new Object[]{authoredUser.getUserId()});
    }

    // 3. 账号解密
    String userId = PwdUtils.getPassWord(loginUser.getUserId(), loginUser.getClientEncryptPublicKey(),
        KeyConstant.BASE64_PRIVATE_KEY);


    // 4. 获取代办帐号
    User user = userCrudService.findById(userId);
    if (user == null) {
      throw new BusinessException(I18nError.USER_NOT_EXIST, new Object[]{userId});
    }
    // 4.1 校验代办帐号是否在当前租户下
    if (!userInTenantCrudService.existsByUnionKey(authoredUser.getTenantSid(), user.getSid())) {
      throw new BusinessException(I18nError.USER_CANNOT_AGENT_USER, new Object[]{userId});
    }

    LoginUser loginInfo = new LoginUser();
    // 5. 生成登录信息
    Tenant tenant = tenantCrudService.findBySid(authoredUser.getTenantSid());
    loginInfo.setTenant(tenant);
    loginInfo.setUser(user);
    loginInfo.setApp(sys);
    loginInfo.setDeviceType(authoredUser.getDeviceType());
    loginInfo.setLoginSource(LoginSource.changeUser);
    // The target user must be allowed to use the app; the tenant id this returns is not used.
    checkCanUseApp(AuthResult.of(), tenant.getId(), userId, sys);

    // 6. 生成token
    IamAuthoredUser iamAuthoredUser = null;
    // 6.1 获取缓存token
    String agentKey = String.format("iam:user:agent:key:%s:%s:%s:%s", authoredUser.getUserId(), authoredUser.getTenantId(),
            (sys == null || StringUtils.isEmpty(sys.getId())) ? "nonsys" : sys.getId(), userId).toLowerCase();

    // Reuses the switched-user token if both the agent key and the token entry still exist.
    // Otherwise a token is generated and then replaced by a new UUID, so the token returned
    // differs from the one generate stored under the login key. That new token is kept for one
    // hour.
    String userToken = RedisUtils.get(agentKey, String.class);
    if (userToken != null) {
      String tokenKey = LoginUser.tokenKey(userToken);
      iamAuthoredUser = RedisUtils.get(tokenKey, IamAuthoredUser.class);
    }

    // 6.2 生成new token
    if (iamAuthoredUser == null) {
      iamAuthoredUser = generate(loginInfo, false, false);
      String token = UUID.randomUUID().toString();
      iamAuthoredUser.setToken(token);

      // 6.3 key-value 存入redis
      RedisUtils.set(agentKey, token);
      RedisUtils.set(LoginUser.tokenKey(token), iamAuthoredUser, Duration.ofHours(1));
    }

    return iamAuthoredUser;
  }


  @Override
  public IamAuthoredUser getProxyUsers(LoginUser loginUser, Sys sys) {
    User user = loginUser.getUser();
    Tenant tenant = loginUser.getTenant();
    String sysId = sys == null ? null : sys.getId();
    String agentKey = String.format("iam:agent:key:%s:%s:%s", user.getId(), tenant.getId(),
        StringUtils.isEmpty(sysId) ? "nonsys" : sysId).toLowerCase();
    String userToken = RedisUtils.get(agentKey, String.class);
    IamAuthoredUser authoredUser = null;
    if (!StringUtils.isEmpty(userToken)) {
      authoredUser = RedisUtils.get(LoginUser.agentTokenKey(userToken), IamAuthoredUser.class);
    }
    if (null == authoredUser) {
      authoredUser = IamAuthoredUser
          .createAuthoredUser(user, tenant);
      authoredUser.setAgentAuthorizationCode(loginUser.getAgentAuthorizationCode());
      authoredUser.setToken(UUID.randomUUID().toString());
      authoredUser.setTokenExpiresIn(600000);
      authoredUser.setTokenExpiresAt(
          System.currentTimeMillis() + Duration.ofMinutes(10).toMillis());
      authoredUser.setAppId(sysId);
      RedisUtils.set(agentKey, authoredUser.getToken());
      RedisUtils.set(LoginUser.agentTokenKey(authoredUser.getToken()), authoredUser, Duration.ofMinutes(10));
    } else if (!loginUser.getAgentAuthorizationCode().equals(authoredUser.getAgentAuthorizationCode())) {
      authoredUser.setAgentAuthorizationCode(loginUser.getAgentAuthorizationCode());
      // When the authorization code has changed, the entry is written again with its remaining
      // lifetime, at least 1 ms. For example, a deadline 3 minutes ahead stores it for 180,000 ms,
      // and a deadline already passed stores it for 1 ms.
      RedisUtils.set(LoginUser.agentTokenKey(authoredUser.getToken()), authoredUser,
          Duration.ofMillis(Math.max(1L, authoredUser.getTokenExpiresAt() - System.currentTimeMillis())));
    }
    List<UserAndTenantSimpleInfo> users = new ArrayList<>();
    loginUser.getRecordVOS().forEach(r -> {
      UserAndTenantSimpleInfo userAndTenantSimpleInfo = new UserAndTenantSimpleInfo();
      userAndTenantSimpleInfo.setUserId(r.getUserId());
      userAndTenantSimpleInfo.setUserName(r.getUserName());
      users.add(userAndTenantSimpleInfo);
    });
    // The agent user list is rebuilt from recordVOS on every call and attached after the Redis
    // writes, so it exists only in the returned object.
    authoredUser.setAgentUserList(users);

    return authoredUser;
  }

}
