package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAccessToken;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAccessTokenRequest;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAppVO;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAuthCode;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAuthRequest;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthRefreshTokenRequest;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthScopeApiVO;
import com.drarenor.dap.middleware.iam.entity.OauthApi;
import com.drarenor.dap.middleware.iam.entity.OauthApp;
import com.drarenor.dap.middleware.iam.entity.OauthScope;
import com.drarenor.dap.middleware.iam.entity.OauthScopeApi;
import com.drarenor.dap.middleware.iam.repository.OauthApiRepository;
import com.drarenor.dap.middleware.iam.repository.OauthAppRepository;
import com.drarenor.dap.middleware.iam.repository.OauthScopeApiRepository;
import com.drarenor.dap.middleware.iam.repository.OauthScopeRepository;
import com.drarenor.dap.middleware.iam.service.oauth.OauthAppCrudService;
import com.drarenor.dap.middleware.iam.service.oauth.OauthService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2")
public class OauthController {

    /**
     * Only getScope writes to this logger, to report requested scope ids that do not exist.
     */
    private Logger logger = LoggerFactory.getLogger(OauthController.class);

    @Autowired
    private OauthService oauthService;

    @Autowired
    private OauthAppCrudService oauthAppCrudService;

    @Autowired
    private OauthAppRepository oauthAppRepository;

    @Autowired
    private OauthScopeRepository oauthScopeRepository;

    @Autowired
    private OauthApiRepository oauthApiRepository;

    @Autowired
    private OauthScopeApiRepository oauthScopeApiRepository;

    @Autowired
    private AuthValidateService authValidateService;

    /**
     * Registers a new app for the caller and returns the sid produced by OauthService. The body's
     * tenant and owner sids are overwritten from the authenticated user before the call, so the
     * app always belongs to the caller.
     */
    @PostMapping(value = {"/oauth2/app/register"})
    public StdData addOauthApp(@RequestBody @Valid OauthAppVO oauthAppVO,
                               @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        // A sid of 0 means no tenant or user is bound to the request, so the call is refused with
        // TENANT_ID_AND_USER_NOT_NULL.
        if (authoredUser.getTenantSid() == 0L || authoredUser.getSid() == 0L) {
            throw new BusinessException(I18nError.TENANT_ID_AND_USER_NOT_NULL);
        }
        oauthAppVO.setTenantSid(authoredUser.getTenantSid());
        oauthAppVO.setOwnerUserSid(authoredUser.getSid());
        long sid = oauthService.registerApp(oauthAppVO);
        return StdData.ok(sid);
    }

    @GetMapping(value = "/oauth2/app/{appSid}")
    public StdData getOauthApp(@PathVariable("appSid") long appSid,
                               @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (authoredUser.getTenantSid() == 0L || authoredUser.getSid() == 0L) {
            throw new BusinessException(I18nError.TENANT_ID_AND_USER_NOT_NULL);
        }
        // An unknown sid skips the checks and returns ok with a null payload. Denials are returned
        // as StdData with code 500 instead of being thrown.
        OauthApp oauthApp = oauthAppCrudService.findBySid(appSid);
        if(oauthApp != null){
            // Only the owner inside the app's tenant sees the app. The same tenant with another
            // owner gets a message naming the user, and another tenant gets a message naming the
            // tenant.
            boolean tenantCheckFlag = authoredUser.getTenantSid()==oauthApp.getTenantSid();
            boolean userCheckFlag = authoredUser.getSid()==oauthApp.getOwnerUserSid();
            if(tenantCheckFlag){
                if (!userCheckFlag){
                    // 校验当前用户是否为App的所有者
                    return StdData.of(500, String.format("用户%s没有权限查看应用%s", authoredUser.getUserId(), oauthApp.getName()));
                }
            }else {
                // 校验App是否属于当前租户
                return StdData.of(500, String.format("租户%s下不存在应用%s", authoredUser.getTenantId(), oauthApp.getName()));
            }
        }
        return StdData.ok(oauthApp);
    }

    @PostMapping(value = "/oauth2/app/{appSid}")
    public StdData updateOauthApp(@PathVariable("appSid") long appSid,
                                  @RequestBody @Valid OauthAppVO oauthAppVO,
                                  @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (authoredUser.getTenantSid() == 0L || authoredUser.getSid() == 0L) {
            throw new BusinessException(I18nError.TENANT_ID_AND_USER_NOT_NULL);
        }
        // When no app has this sid, nothing is written, yet the sid is still returned as success.
        OauthApp oauthApp = oauthAppCrudService.findBySid(appSid);
        if (oauthApp != null) {
            // 若当前租户和应用租户不一致，需具备系统级访问权限才能修改
            if (authoredUser.getTenantSid() != oauthApp.getTenantSid() &&
                    !authValidateService.checkAccessPermission(TargetType.Sys.name(), "POST", "/api/iam/v2/oauth2/app/{appSid}", UserUtils.getSysId())) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
            // 校验当前用户是否为App的所有者
            if (authoredUser.getTenantSid() == oauthApp.getTenantSid() &&
                    authoredUser.getSid() != oauthApp.getOwnerUserSid()) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
            // Only these four fields are copied from the body; every other stored field of the app
            // is kept as it was.
            oauthApp.setName(oauthAppVO.getName());
            oauthApp.setDescription(oauthAppVO.getDescription());
            oauthApp.setCallbackUrl(oauthAppVO.getCallbackUrl());
            oauthApp.setLogoImage(oauthAppVO.getLogoImage());
            oauthAppCrudService.update(oauthApp);
        }
        return StdData.ok(appSid);
    }

    @GetMapping(value = "/oauth2/apps")
    public StdData getOauthApps(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (authoredUser.getTenantSid() == 0L || authoredUser.getSid() == 0L) {
            throw new BusinessException(I18nError.TENANT_ID_AND_USER_NOT_NULL);
        }
        List<OauthAppVO> oauthAppVOS = new ArrayList<>();
        // Lists only the apps the caller owns in their own tenant.
        List<Object[]> apps = oauthAppRepository.findByTenantSidAndOwnerUserSid(authoredUser.getTenantSid(), authoredUser.getSid());

        for (Object[] app : apps) {
            OauthAppVO oauthAppVO = new OauthAppVO();
            // Rows are projected columns read by position: 0 sid, 1 id, 2 name, 3 logo, 4 callback
            // URL, 5 description. If the query's column order changes, these casts fail or fill
            // the wrong fields. No secret is put into the VO.
            oauthAppVO.setSid((Long) app[0]);
            oauthAppVO.setId((String) app[1]);
            oauthAppVO.setName((String) app[2]);
            oauthAppVO.setLogoImage((String) app[3]);
            oauthAppVO.setCallbackUrl((String) app[4]);
            oauthAppVO.setDescription((String) app[5]);
            oauthAppVOS.add(oauthAppVO);
        }
        return StdData.ok(oauthAppVOS);
    }

    @PostMapping(value = "/oauth2/app")
    public StdData updateOauthApp(@RequestBody @Valid OauthAppVO oauthAppVO) {
        // Takes no user attribute; which app is matched and what is changed is decided entirely by
        // OauthService.updateApp, whose returned sid is echoed.
        long sid = oauthService.updateApp(oauthAppVO);
        return StdData.ok(sid);
    }

    @PostMapping(value = "/oauth2/authorize")
    public StdData getAuthCode(@RequestBody @Valid OauthAuthRequest oauthAuthRequest,
                               @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // JSON form of the authorize step: the code is issued on behalf of the caller and returned
        // in the body instead of by redirect.
        OauthAuthCode oauthAuthCode = oauthService.getAuthCode(oauthAuthRequest, authoredUser);
        return StdData.ok(oauthAuthCode);
    }

    @PostMapping(value = "/oauth2/accesstoken")
    public StdData getAccessToken(@RequestBody @Valid OauthAccessTokenRequest oauthAccessTokenRequest) {

        // Exchanges the request described by OauthAccessTokenRequest for a token through
        // OauthService and wraps it in StdData.
        OauthAccessToken accessToken = oauthService.getAccessToken(oauthAccessTokenRequest);
        return StdData.ok(accessToken);
    }

    @PostMapping(value = "/oauth2/refreshtoken")
    public StdData refreshAccessToken(@RequestBody @Valid OauthRefreshTokenRequest oauthRefreshTokenRequest) {

        OauthAccessToken accessToken = oauthService.refreshAccessToken(oauthRefreshTokenRequest);
        return StdData.ok(accessToken);
    }

    @GetMapping(value = "/oauth2/scope")
    public StdData getScope(@RequestParam(required = false) String scope) {

        List<OauthScope> oauthScopes = new ArrayList<>();
        // With no scope parameter, only the user_read scope is returned.
        if (StringUtils.isEmpty(scope)) {
            OauthScope oauthScope = oauthScopeRepository.findById("user_read");
            oauthScopes.add(oauthScope);
        } else {
            // Ids are split on commas without trimming, so "a, b" looks up " b" with a leading
            // space.
            String[] scopes = scope.split(",");

            // All known ids are loaded once so that each requested id is checked against a list.
            // Only ids found there are fetched, and a null fetch result is skipped.
            List<String> scopeIds = oauthScopeRepository.findAllIds();

            StringBuilder notExistedScope = new StringBuilder();

            for (String scopeId : scopes) {
                if (!scopeIds.contains(scopeId)) {
                    notExistedScope.append(scopeId).append(";");
                } else {
                    OauthScope oauthScope = oauthScopeRepository.findById(scopeId);
                    if (oauthScope != null) {
                        oauthScopes.add(oauthScope);
                    }
                }
            }

            // Unknown ids are only logged, never reported to the client. For example, scope=a,b
            // where only a exists returns [a] and logs "b;".
            if (notExistedScope.length() > 0) {
                logger.error(String.format("%s授权范围不存在", notExistedScope.toString()));
            }
        }
        return StdData.ok(oauthScopes);
    }

    @GetMapping(value = "/oauth2/get/name")
    public StdData getAppName(@RequestParam String appId) {

        // Looks up by the app's string id rather than its sid; an unknown id throws
        // SYS_NOT_EXISTED.
        OauthApp oauthApp = oauthAppRepository.findById(appId);

        if (null != oauthApp) return StdData.ok(oauthApp.getName());

        throw new BusinessException(I18nError.SYS_NOT_EXISTED);
    }

    @GetMapping(value = "/oauth/authorize")
    public void getCommonAuthCode(@RequestParam String client_id,
                                  @RequestParam String state,
                                  @RequestParam String redirect_uri,
                                  @RequestParam(required = false) String scope,
                                  @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                  HttpServletResponse response) throws IOException {

        // Browser-facing authorize step: a code is issued for client_id, redirect_uri and the
        // optional scope on behalf of the signed-in user.
        OauthAuthCode oauthAuthCode = oauthService.getCommonAuthCode(client_id, redirect_uri, scope, authoredUser);

        // 携带state和授权码重定向到redirect_uri
        String url = String.format("%s?state=%s&code=%s", redirect_uri, state, oauthAuthCode.getCode());
        response.sendRedirect(url);
    }

    @PostMapping(value = "/oauth/accesstoken")
    public ResponseEntity<?> getCommonAccessToken(@RequestParam Map<String, Object> requestMap) {
        // The parameter map is written to JSON and read back as OauthAccessTokenRequest, so
        // parameter names must match its property names, such as client_id and grant_type. Any
        // conversion failure becomes ACCESS_TOKEN_DECRYPTION_FAILED.
        ObjectMapper mapper = new ObjectMapper();
        OauthAccessTokenRequest oauthAccessTokenRequest = null;
        try {
            oauthAccessTokenRequest = mapper.readValue(mapper.writeValueAsString(requestMap), OauthAccessTokenRequest.class);
        } catch (IOException e) {
            throw new BusinessException(I18nError.ACCESS_TOKEN_DECRYPTION_FAILED);
        }
        // 检测字段存在性和数据有效性
        if (requestMap.containsKey("client_id") && StringUtils.isEmpty(oauthAccessTokenRequest.getClient_id())) {
            throw new IllegalArgumentException("client_id");
        } else if (StringUtils.isEmpty(oauthAccessTokenRequest.getRedirect_uri())) {
            throw new IllegalArgumentException("redirect_uri");
        } else if (StringUtils.isEmpty(oauthAccessTokenRequest.getCode())) {
            throw new IllegalArgumentException("code");
        } else if (StringUtils.isEmpty(oauthAccessTokenRequest.getGrant_type())) {
            throw new IllegalArgumentException("grant_type");
        }
        // The service result is returned as a bare map, not wrapped in StdData.
        Map<String, Object> accessToken = oauthService.getCommonAccessToken(oauthAccessTokenRequest);
        return ResponseEntity.ok(accessToken);
    }

    @PostMapping(value = "/oauth/refreshtoken")
    public StdData refreshCommonAccessToken(@RequestBody @Valid OauthRefreshTokenRequest oauthRefreshTokenRequest) {

        // Calls the same service method as /oauth2/refreshtoken, so both paths refresh
        // identically.
        OauthAccessToken accessToken = oauthService.refreshAccessToken(oauthRefreshTokenRequest);
        return StdData.ok(accessToken);
    }

    @GetMapping(value = "/oauth/user/info")
    public Map getUserInfo(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        // Built from the authenticated user with no lookup; the email key carries the user id.
        Map<String, Object> result = new HashMap<>();
        result.put("name", authoredUser.getUserName());
        result.put("email", authoredUser.getUserId());

        return result;
    }

    @GetMapping(value = "/oauth/tenant/info")
    public Map getTenantInfo(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        // Same shape as the user info, with the tenant name under name and the tenant id under the
        // email key.
        Map<String, Object> result = new HashMap<>();
        result.put("name", authoredUser.getTenantName());
        result.put("email", authoredUser.getTenantId());

        return result;
    }

    @PostMapping(value = "/oauth2/api")
    public StdData addOauthApi(@RequestBody List<OauthScopeApiVO> oauthApis) {
        // All scopes are loaded once and matched by id in memory; requested scope ids with no
        // match are skipped without error.
        List<OauthScope> oauthScopes = oauthScopeRepository.findAll();
        oauthApis.forEach(o -> {
            OauthApi oauthApi = new OauthApi();
            // An API without a sid gets a new SnowFlake id; a sid that is given is saved
            // unchanged.
            oauthApi.setSid(o.getSid() == null ? SnowFlake.getInstance().newId() : o.getSid());
            oauthApi.setApi(o.getApi());
            oauthApi.setMethod(o.getMethod());
            oauthApi.setModule(o.getModule());
            oauthApiRepository.save(oauthApi);
            o.getScopes().forEach(s -> {
                OauthScope scope = oauthScopes.stream().filter(c -> s.equals(c.getId())).findFirst().orElse(null);
                if (scope != null) {
                    OauthScopeApi oauthScopeApi = new OauthScopeApi();
                    oauthScopeApi.setScopeSid(scope.getSid());
                    // Each link uses the sid already set on the API object, so the API is saved
                    // before its scope links.
                    oauthScopeApi.setApiSid(oauthApi.getSid());
                    oauthScopeApiRepository.save(oauthScopeApi);
                }
            });
        });
        return StdData.ok().build();
    }

    @PostMapping(value = "/oauth2/sync")
    public StdData syncOauthApp(@RequestBody List<OauthAppVO> oauthAppVOs) {
        // Every entry is checked before any sync begins. One entry lacking a sys id, key or secret
        // makes Assert throw IllegalArgumentException, and then nothing reaches OauthService.
        oauthAppVOs.forEach(a -> {
            Assert.hasText(a.getSysId(),"应用id不能为空");
            Assert.hasText(a.getId(),"应用key不能为空");
            Assert.hasText(a.getSecret(),"应用秘钥不能为空");
        });
        oauthService.syncOauthApp(oauthAppVOs);
        return StdData.ok().build();
    }
}
