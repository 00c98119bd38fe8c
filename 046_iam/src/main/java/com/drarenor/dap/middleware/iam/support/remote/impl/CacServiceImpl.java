package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middleware.constant.BeanConstants;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.migration.MigrateAppVO;
import com.drarenor.dap.middleware.iam.domain.tenant.CopyAppAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.SubTenantVO;
import com.drarenor.dap.middleware.iam.domain.user.TenantWithSysAuthInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserAlertVO;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteException;
import com.drarenor.dap.middleware.iam.support.remote.UrlConstants;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthAppResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.CacAuth;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.AppAuthUserVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.AuthedUserInfoVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.CountResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.ProductTypeVO;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Client of CAC, the authorization (licence) service: which tenant bought which app, until when, and which
 * users hold its seats. Calls go to dap.middleware.cac.uri, or to the CAC address a caller passes (another
 * region), with the caller's user token (none, as in a job: the manager tenant's integration token). Implemented by the callers' argument order where the interface's
 * parameter names differ (the CAC address comes first, the app before the users, the tenant last).
 */
@Service
public class CacServiceImpl implements CacService {

    private static final Logger logger = LoggerFactory.getLogger(CacServiceImpl.class);

    private static final String AUTHORIZATIONS = "/api/cac/v4/authorizations";

    private static final String COUNTING = "/api/cac/v4/counting";

    /**
     * Users added to an app in one call by batchAddIncrementalInBatches.
     */
    private static final int BATCH_SIZE = 500;

    /**
     * A single shared mapper. Jackson's ObjectMapper can be shared across threads once it is
     * configured.
     */
    private static final ObjectMapper MAPPER = JsonUtils.createObjectMapper();

    /**
     * Every CAC call in this class goes through this retrying template.
     */
    @Autowired
    @Qualifier(BeanConstants.DAP_RETRY_TEMPLATE)
    private RestTemplate dapRetryRestTemplate;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private DapHttpService dapHttpService;

    @Override
    public List<AuthorizationResultVO> queryAllAuthorization(String tenantId) {
        // With no CAC address and no token, the call goes to the configured CAC with the caller's
        // token, or with the integration token when there is none.
        return get(null, null, AUTHORIZATIONS + "/tenants/{tenantId}", null, new TypeReference<List<AuthorizationResultVO>>() {
        }, tenantId);
    }

    @Override
    public List<AuthorizationResultVO> queryAllAuthorization(String tenantId, boolean countApiInvoke) {
        return queryAllAuthorization(tenantId, countApiInvoke, null);
    }

    @Override
    public List<AuthorizationResultVO> queryAllAuthorization(String tenantId, boolean countApiInvoke, String cacUri) {
        // countApiInvoke is a primitive, so it is always sent as a query parameter, true or false.
        return get(cacUri, null, AUTHORIZATIONS + "/tenants/{tenantId}", params("countApiInvoke", countApiInvoke),
                new TypeReference<List<AuthorizationResultVO>>() {
                }, tenantId);
    }

    @Override
    public AuthorizationResultVO queryAllAuthorization(String tenantId, String appId) {
        return get(null, null, AUTHORIZATIONS + "/tenants/{tenantId}/goods/{goodsCode}", null,
                new TypeReference<AuthorizationResultVO>() {
                }, tenantId, appId);
    }

    @Override
    public List<AuthorizationResultVO> getAuthorizations(String tenantId, String userId) {
        return get(null, null, COUNTING + "/queryByUserId/{tenantId}/{userId}", null,
                new TypeReference<List<AuthorizationResultVO>>() {
                }, tenantId, userId);
    }

    /**
     * The apps the user holds a seat of in the token's current tenant.
     */
    @Override
    public List<String> queryGoodsCodeByCurrentAndUserId(String userId, String userToken) {
        // The tenant comes from UserUtils, not from a parameter, so this needs a caller context
        // that carries one.
        return get(null, userToken, AUTHORIZATIONS + "/tenants/{tenantId}/users/{userId}/enabled", null,
                new TypeReference<List<String>>() {
                }, UserUtils.getTenantId(), userId);
    }

    /**
     * The licence check: whether the tenant (or one of the related tenants) bought the app, not expired, and
     * (with checkUserAuth) gave the user a seat. Null when CAC gives no answer, which callers refuse.
     */
    @Override
    public AuthAppResultVO getAuthPlatformAppResult(String tenantId, String userId, String appId, List<String> apps,
                                                    List<String> platformApps, List<String> tenants, Boolean checkUserAuth) {
        Map<String, Object> body = new HashMap<>();
        body.put("tenantId", tenantId);
        body.put("userId", userId);
        body.put("goodsCode", appId);
        body.put("apps", apps);
        body.put("platformApps", platformApps);
        // Null tenants are sent as an empty list, not null.
        body.put("tenants", tenants == null ? Collections.emptyList() : tenants);
        body.put("checkUserAuth", checkUserAuth);
        try {
            return post(null, null, AUTHORIZATIONS + "/tenant/user/goods/check", body, new TypeReference<AuthAppResultVO>() {
            });
        } catch (Exception e) {
            logger.error("CAC authorization check of tenant {} user {} app {} failed", tenantId, userId, appId, e);
            return null;
        }
    }

    @Override
    public Boolean deleteUser(String tenantId, String userId) {
        // The answer is ignored. true is only returned when the call did not throw.
        post(null, null, COUNTING + "/user/remove/{tenantId}/{userId}", null, null, tenantId, userId);
        return true;
    }

    /**
     * Takes the user's seats in every tenant.
     */
    @Override
    public Boolean batchDeleteUserAuthorization(String userId) {
        post(null, null, COUNTING + "/user/remove/all", Collections.singletonMap("userId", userId), null);
        return true;
    }

    @Override
    public List<String> getAuthorizedUserIds(String tenantId, String appId) {
        return queryAuthUser(tenantId, appId);
    }

    @Override
    public void addAuthorization(String cacUri, String tenantId, String appId, String userId) {
        // A one-user list through the incremental seat add, so users already seated are kept.
        batchAddIncremental(cacUri, null, tenantId, appId, Collections.singletonList(userId));
    }

    @Override
    public AuthorizationVO getModuleIds(String tenantId, String appId) {
        return get(null, null, AUTHORIZATIONS + "/tenants/{tenantId}/goods/{goodsCode}/modules", null,
                new TypeReference<AuthorizationVO>() {
                }, tenantId, appId);
    }

    @Override
    public List<String> getAuthModuleIds(String tenantId, String appId) {
        return get(null, null, AUTHORIZATIONS + "/tenants/{tenantId}/goods/{goodsCode}/modules/ids", null,
                new TypeReference<List<String>>() {
                }, tenantId, appId);
    }

    @Override
    public Map addUserAuthorization(String cacUri, String tenantId, String appId, String userId) {
        Map<String, Object> body = new HashMap<>();
        body.put("tenantId", tenantId);
        // This endpoint takes the app id under countingId, where the seat calls below use
        // goodsCode.
        body.put("countingId", appId);
        body.put("userId", userId);
        return post(cacUri, null, COUNTING + "/user/add", body, new TypeReference<Map>() {
        });
    }

    /**
     * Gives the user seats of the added apps and takes those of the deleted apps.
     */
    @Override
    public void batchUpdateAuthorization(String tenantId, String userId, List<String> addAppIds, List<String> deleteAppIds) {
        Map<String, Object> body = new HashMap<>();
        body.put("tenantId", tenantId);
        body.put("userId", userId);
        body.put("addAppIds", addAppIds);
        body.put("deleteAppIds", deleteAppIds);
        post(null, null, COUNTING + "/user/batch/update", body, null);
    }

    @Override
    public AuthorizationVO getAuthorizationVoByTenantIdAndGoodCode(String tenantId, String appId) {
        return getAuthorizationVoByTenantIdAndGoodCode(tenantId, appId, null);
    }

    @Override
    public AuthorizationVO getAuthorizationVoByTenantIdAndGoodCode(String tenantId, String appId, String cacUri) {
        return get(cacUri, null, AUTHORIZATIONS + "/tenants/{tenantId}/goods/{goodsCode}", null,
                new TypeReference<AuthorizationVO>() {
                }, tenantId, appId);
    }

    @Override
    public void deletePurchaseGoods(String tenantId, String goodsCode) {
        Map<String, Object> body = new HashMap<>();
        body.put("tenantId", tenantId);
        body.put("goodsCode", goodsCode);
        post(null, null, AUTHORIZATIONS + "/remove/tenant/goods", body, null);
    }

    @Override
    public void deleteByTenant(String tenantId) {
        exchange(null, null, HttpMethod.DELETE, AUTHORIZATIONS + "/tenants/{tenantId}", null, null, tenantId);
    }

    @Override
    public void copyAppAuth(CopyAppAuthVO copyAppAuthVO) {
        post(null, null, AUTHORIZATIONS + "/copyappauth", copyAppAuthVO, null);
    }

    /**
     * Copies all the source tenant's app authorizations to the new tenant (created in CAC with its name).
     */
    @Override
    public void copyTenantAuth(String sourceTenantId, String tenantId, String tenantName) {
        SubTenantVO customer = new SubTenantVO();
        customer.setId(tenantId);
        customer.setName(tenantName);
        CopyAppAuthVO vo = new CopyAppAuthVO();
        vo.setSourceTenantId(sourceTenantId);
        vo.setTenantId(tenantId);
        vo.setCustomers(Collections.singletonList(customer));
        // An extra CAC call first lists the source tenant's app codes. The copy then names exactly
        // those apps.
        vo.setAppIds(queryAllAuthorization(sourceTenantId).stream().map(AuthorizationResultVO::getCode).collect(Collectors.toList()));
        copyAppAuth(vo);
    }

    @Override
    public List<TenantWithSysAuthInfo> checkUserInTenantAuth(String appId, String userId, List<String> tenantIds) {
        Map<String, Object> body = new HashMap<>();
        body.put("appId", appId);
        body.put("userId", userId);
        body.put("tenantIds", tenantIds);
        return post(null, null, AUTHORIZATIONS + "/app/tenant/user/auth/check", body, new TypeReference<List<TenantWithSysAuthInfo>>() {
        });
    }

    @Override
    public List<AuthorizationVO> getTenantAuthsInDate(String startDateTime, String endDateTime, String cacUri) {
        Map<String, Object> body = new HashMap<>();
        // CAC reads date-times; a bare date (IAM's default range) spans whole days.
        body.put("startDate", startDateTime != null && startDateTime.length() == 10 ? startDateTime + " 00:00:00" : startDateTime);
        // The end day is included up to its last second. Values of any other length pass
        // unchanged.
        body.put("endDate", endDateTime != null && endDateTime.length() == 10 ? endDateTime + " 23:59:59" : endDateTime);
        return post(cacUri, null, AUTHORIZATIONS + "/tenants/auth/date", body, new TypeReference<List<AuthorizationVO>>() {
        });
    }

    @Override
    public void copyAuthFromSourceApp(CopyAppAuthVO copyAppAuthVO) {
        post(null, null, AUTHORIZATIONS + "/copy/auth/source/app", copyAppAuthVO, null);
    }

    /**
     * The ids of the tenants that bought the app.
     */
    @Override
    public List<String> findAuthTenant(String appId) {
        JsonNode tenants = exchange(null, null, HttpMethod.GET, AUTHORIZATIONS + "/tenants/goods/{goodsCode}",
                params("excludeName", true), null, appId);
        List<String> tenantIds = new ArrayList<>();
        if (tenants != null) {
            // Accepts both answer shapes: plain tenant-id strings, or objects with tenantId (or
            // else id). An element with neither adds an empty string.
            tenants.forEach(t -> tenantIds.add(t.isTextual() ? t.asText() : t.path(t.has("tenantId") ? "tenantId" : "id").asText()));
        }
        return tenantIds;
    }

    @Override
    public List<AuthorizationVO> findAuthByApps(List<String> appIds) {
        return post(null, null, AUTHORIZATIONS + "/custom/query", Collections.singletonMap("goodsCodes", appIds),
                new TypeReference<List<AuthorizationVO>>() {
                });
    }

    /**
     * Makes the app's seats in the tenant exactly the given users.
     */
    @Override
    public void updateUserInCounting(String tenantId, String goodsCode, List<String> users) {
        Map<String, Object> body = new HashMap<>();
        body.put("tenantId", tenantId);
        body.put("countingId", goodsCode);
        body.put("users", users);
        // Unlike the incremental calls, this sends the full seat list for the app.
        post(null, null, UrlConstants.COUNTING_USER_UPDATE, body, null);
    }

    @Override
    public void purchaseApp(CacAuth cacAuth) {
        purchaseOrUpdateApp(cacAuth);
    }

    /**
     * Records the tenant's purchase of the apps in cacAuth (a later purchase updates it) and, when asked,
     * the seats of its users.
     */
    @Override
    public CountResultVO purchaseOrUpdateApp(CacAuth cacAuth) {
        JsonNode result = exchange(null, null, HttpMethod.POST, AUTHORIZATIONS + "/app/tenant/user/auth", null, cacAuth);
        // A body that is empty, JSON null or not an object gives a fresh result with currentCount
        // 0 rather than null.
        return result != null && result.isObject() ? MAPPER.convertValue(result, CountResultVO.class) : new CountResultVO();
    }

    @Override
    public List<CacAuth> getTenantsAndApps(List<String> tenantIds, List<String> appIds) {
        // allTenant is sent as null and allowNull as false.
        return getTenantsAndApps(null, null, tenantIds, appIds, null, false);
    }

    @Override
    public List<CacAuth> getTenantsAndApps(List<String> tenantIds, List<String> appIds, Boolean allTenant, String cacUri, String userToken) {
        return getTenantsAndApps(cacUri, userToken, tenantIds, appIds, allTenant, false);
    }

    /**
     * As getTenantsAndApps, keeping the tenants that bought none of the apps (with no apps).
     */
    @Override
    public List<CacAuth> getTenantsAndAppsAllowNull(List<String> tenantIds, List<String> appIds) {
        return getTenantsAndApps(null, null, tenantIds, appIds, null, true);
    }

    @Override
    public List<AppAuthUserVO> getAppAuthUsers4Tenant(List<String> appIds, List<String> tenantIds) {
        Map<String, Object> body = new HashMap<>();
        body.put("appIds", appIds);
        body.put("tenantIds", tenantIds);
        return post(null, null, UrlConstants.URL_COUNTING_APP_AUTHUSERS, body, new TypeReference<List<AppAuthUserVO>>() {
        });
    }

    /**
     * The given users that hold a seat of the app in the tenant.
     */
    @Override
    public List<String> queryUserHasAuth(String appId, String tenantId, List<String> userIds) {
        Map<String, Object> body = new HashMap<>();
        body.put("tenantId", tenantId);
        body.put("goodsCode", appId);
        body.put("users", userIds);
        return post(null, null, COUNTING + "/authed", body, new TypeReference<List<String>>() {
        });
    }

    @Override
    public List<String> queryAuthUser(String tenantId, String appId) {
        return queryAuthUser(tenantId, appId, null, null);
    }

    @Override
    public List<String> queryAuthUser(String tenantId, String appId, String cacUri, String userToken) {
        // The format writes the {tenantId} and {goodsCode} placeholders into the path. exchange
        // then expands them, so the ids are encoded like the other URI variables.
        return get(cacUri, userToken, String.format(UrlConstants.CAC_USER_COUNTING_TENANT_APP, "{tenantId}", "{goodsCode}"), null,
                new TypeReference<List<String>>() {
                }, tenantId, appId);
    }

    /**
     * Adds the users to the app's seats in the token's current tenant, keeping the seated ones.
     */
    @Override
    public CountResultVO batchAddIncremental(String appId, List<String> userIds) {
        // No tenant is sent, so CAC applies the seats to the token's current tenant.
        return batchAddIncremental(null, null, null, appId, userIds);
    }

    @Override
    public CountResultVO batchAddIncremental(String appId, List<String> userIds, String tenantId) {
        return batchAddIncremental(null, null, tenantId, appId, userIds);
    }

    @Override
    public List<CountResultVO> batchAddIncrementalInBatches(String appId, List<String> userIds) {
        List<CountResultVO> results = new ArrayList<>();
        // Example: 1200 users make three calls, of 500, 500 and 200. An empty list makes no call
        // and returns an empty list. A failing batch stops the loop, and earlier batches stay
        // applied.
        for (int i = 0; i < userIds.size(); i += BATCH_SIZE) {
            // subList is a view of userIds, serialized before the next batch.
            results.add(batchAddIncremental(appId, userIds.subList(i, Math.min(i + BATCH_SIZE, userIds.size()))));
        }
        return results;
    }

    @Override
    public CountResultVO batchDeleteIncremental(String appId, List<String> userIds, String tenantId) {
        return post(null, null, UrlConstants.CAC_COUNTING_USER_REMOVE_BATCH, counting(tenantId, appId, userIds),
                new TypeReference<CountResultVO>() {
                });
    }

    @Override
    public List<AuthedUserInfoVO> getAuthedUserInfo(String tenantId, String appId) {
        return getAuthedUserInfo(tenantId, appId, null, null);
    }

    @Override
    public List<AuthedUserInfoVO> getAuthedUserInfo(String tenantId, String appId, String pageNum, String pageSize) {
        // Null page values are left out of the query, which gives the unpaged call.
        Map<String, Object> params = params("tenantId", tenantId);
        params.put("goodsCode", appId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return get(null, null, UrlConstants.CAC_COUNTING_INFO, params, new TypeReference<List<AuthedUserInfoVO>>() {
        });
    }

    @Override
    public void expireModules(MigrateAppVO migrateAppVO) {
        post(null, null, UrlConstants.CAC_EXPIRE_MODULES, migrateAppVO, null);
    }

    @Override
    public void updateGoodsAndModuleExpiredDateTime(ProductTypeVO productTypeVO) {
        post(null, null, UrlConstants.AUTHORIZATIONS_EXPIRE, productTypeVO, null);
    }

    // no caller uses these
    @Override
    public List<AuthorizationResultVO> queryAuthorization(String tenantId, String userId, Boolean isExtendToken, Integer pageNum, Integer pageSize) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<AuthorizationResultVO> queryAuthorizationExcludePolicy(String tenantId, String userId, Integer pageNum, Integer pageSize) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Boolean isAuthApp(String tenantId, String appCode, String userId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AuthAppResultVO getAuthAppResult(String tenantId, String appCode, String userId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> findAuthTenantIdValid(String appCode, boolean isStartDate, Long latelyDays) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateAlertThreshold(String tenantId, int threshold, boolean isEmailNotify) {
        throw new UnsupportedOperationException();
    }

    @Override
    public UserAlertVO getCountingAlertInfo(String tenantId) {
        throw new UnsupportedOperationException();
    }

    private CountResultVO batchAddIncremental(String cacUri, String userToken, String tenantId, String appId, List<String> userIds) {
        // Argument order differs from the public overloads: CAC address and token first, then
        // tenant, app and users.
        return post(cacUri, userToken, UrlConstants.CAC_COUNTING_USER_UPDATE_INCREMENTAL, counting(tenantId, appId, userIds),
                new TypeReference<CountResultVO>() {
                });
    }

    private List<CacAuth> getTenantsAndApps(String cacUri, String userToken, List<String> tenantIds, List<String> appIds,
                                            Boolean allTenant, boolean allowNull) {
        Map<String, Object> body = new HashMap<>();
        body.put("tenantIds", tenantIds);
        body.put("appIds", appIds);
        body.put("allTenant", allTenant);
        // allowNull is always sent. allTenant may go as null.
        body.put("allowNull", allowNull);
        return post(cacUri, userToken, UrlConstants.CAC_BATCH_QUERY_TENANT_BY_APPS, body, new TypeReference<List<CacAuth>>() {
        });
    }

    /**
     * A seat request; without a tenant CAC takes the token's current tenant.
     */
    private static Map<String, Object> counting(String tenantId, String goodsCode, List<String> users) {
        Map<String, Object> body = new HashMap<>();
        body.put("tenantId", tenantId);
        body.put("goodsCode", goodsCode);
        body.put("users", users);
        return body;
    }

    private static Map<String, Object> params(String name, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(name, value);
        return params;
    }

    private <T> T get(String cacUri, String userToken, String path, Map<String, Object> params, TypeReference<T> type, Object... uriVariables) {
        return convert(exchange(cacUri, userToken, HttpMethod.GET, path, params, null, uriVariables), type);
    }

    private <T> T post(String cacUri, String userToken, String path, Object body, TypeReference<T> type, Object... uriVariables) {
        return convert(exchange(cacUri, userToken, HttpMethod.POST, path, null, body, uriVariables), type);
    }

    private static <T> T convert(JsonNode node, TypeReference<T> type) {
        // A null type discards the answer. An empty body or a JSON null also yields null.
        return type == null || node == null || node.isNull() ? null : MAPPER.convertValue(node, type);
    }

    /**
     * Calls CAC and returns the answer's JSON, unwrapped from StdData; a StdData error answer is an error.
     */
    private JsonNode exchange(String cacUri, String userToken, HttpMethod method, String path, Map<String, Object> params,
                              Object body, Object... uriVariables) {
        // A blank cacUri falls back to the configured CAC address.
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(StringUtils.hasText(cacUri) ? cacUri : envProperties.getCacUri()).path(path);
        if (params != null) {
            params.forEach((k, v) -> {
                // Null values are skipped, so optional parameters are left out rather than sent
                // empty.
                if (v != null) {
                    builder.queryParam(k, v);
                }
            });
        }
        // Variables are expanded into the template before encoding, so their characters are
        // percent-encoded along with the rest of the URL.
        String url = builder.buildAndExpand(uriVariables).encode().toUriString();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // An explicit token wins over the caller's own.
        String token = StringUtils.hasText(userToken) ? userToken : UserUtils.getToken();
        // no caller's token (jobs, work on another thread): the manager tenant's integration token, as the other applications' jobs
        headers.set(DapHttpHeaders.USER_TOKEN.getHeader(), StringUtils.hasText(token) ? token : dapHttpService.getUserToken(envProperties.getManagerTenant()));
        try {
            String answer = dapRetryRestTemplate.exchange(url, method, new HttpEntity<>(body, headers), String.class).getBody();
            if (!StringUtils.hasText(answer)) {
                return null;
            }
            JsonNode node = MAPPER.readTree(answer);
            // Only an object holding both code and success is treated as a StdData wrapper. Any
            // other JSON is returned as is.
            if (node.isObject() && node.has("code") && node.has("success")) {
                // A missing or non-numeric code reads as 200, i.e. success.
                int code = node.path("code").asInt(200);
                // Both 200 and 0 count as success. Any other code keeps the whole answer text in
                // the exception.
                if (code != 200 && code != 0) {
                    throw new RemoteException(code, answer, null);
                }
                // A wrapper without data yields null, which convert turns into a null result.
                return node.get("data");
            }
            return node;
        } catch (RestClientResponseException e) {
            // HTTP error statuses become RemoteException.
            throw RemoteException.create(e);
        } catch (IOException e) {
            // An unparsable body is an IllegalStateException naming the URL, not a
            // RemoteException.
            throw new IllegalStateException("unreadable CAC answer from " + url, e);
        }
    }
}
