package com.drarenor.dap.middleware.cac.support.remote.impl;

import com.drarenor.dap.middleware.cac.domain.CommonVO;
import com.drarenor.dap.middleware.cac.domain.DevSysVO;
import com.drarenor.dap.middleware.cac.domain.EnvProperties;
import com.drarenor.dap.middleware.cac.domain.PurchaseUserCountInfoVO;
import com.drarenor.dap.middleware.cac.domain.remote.AppExpireNotifyUser;
import com.drarenor.dap.middleware.cac.domain.remote.SysVO;
import com.drarenor.dap.middleware.cac.domain.remote.TenantInfo;
import com.drarenor.dap.middleware.cac.domain.remote.TenantSimpleVO;
import com.drarenor.dap.middleware.cac.domain.remote.UserInTenantVO;
import com.drarenor.dap.middleware.cac.support.remote.IamService;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.util.UserUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Service;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

/**
 * Calls of IAM's tenant, user, app, permission and white-list routes.
 */
@Service
public class IamServiceImpl extends RemoteCaller implements IamService {

    /**
     * Shared type token for routes that answer a bare list of strings.
     */
    private static final ParameterizedTypeReference<List<String>> STRINGS = new ParameterizedTypeReference<List<String>>() {
    };

    @Autowired
    private EnvProperties envProperties;

    private String url(String path) {
        return envProperties.getIamUri() + path;
    }

    /**
     * IAM marks the tenant's super administrator in the answer of its row-permission check.
     */
    @Override
    public boolean checkSuperAdmin() {
        // Checked as type 1, the goods-management policy. A failed check gives null, so false. The
        // flag is parsed case-insensitively, and only "true" counts.
        Map<?, ?> permission = getRowPermission(UserUtils.getToken(), 1);
        return permission != null && Boolean.parseBoolean(String.valueOf(permission.get("superadmin")));
    }

    @Override
    public List<TenantSimpleVO> getALlAthenaTenants() {
        // Tenants authorized for the app id "Athena".
        return callData(POST, url("/api/iam/v2/tenant/auth/app/sid"), Collections.singletonMap("appId", "Athena"),
                new ParameterizedTypeReference<StdData<List<TenantSimpleVO>>>() {
                }, Collections.emptyList());
    }

    @Override
    public List<TenantInfo> getAllTenantUserCountExcludeTest(List<String> tenantIds) {
        List<TenantInfo> tenants = callData(POST, url("/api/iam/v2/tenant/count"), tenantIds, new ParameterizedTypeReference<StdData<List<TenantInfo>>>() {
        }, Collections.emptyList());
        // A tenant with no testTenant flag is kept as a non-test tenant.
        return tenants.stream().filter(t -> !Boolean.TRUE.equals(t.getTestTenant())).collect(Collectors.toList());
    }

    @Override
    public List<String> getDevSys(String tenantId) {
        return callData(GET, url("/api/iam/v2/dev/app/tenant/id?tenantId=" + URLEncoder.encode(tenantId, StandardCharsets.UTF_8)), null,
                new ParameterizedTypeReference<StdData<List<String>>>() {
                }, Collections.emptyList());
    }

    @Override
    public List<DevSysVO> getDevSysList(List<String> appIds) {
        List<DevSysVO> apps = new ArrayList<>();
        // Null and duplicate ids are dropped before the calls, one call per remaining id.
        for (String appId : appIds.stream().filter(Objects::nonNull).distinct().collect(Collectors.toList())) {
            DevSysVO app = callData(POST, url("/api/iam/v2/dev/app/info"), Collections.singletonMap("id", appId),
                    new ParameterizedTypeReference<StdData<DevSysVO>>() {
                    }, null);
            // Ids that get no answer are left out, so the result can be shorter than the input.
            if (app != null) {
                // The id is set from the request so that each entry carries the id that was asked
                // for.
                app.setId(appId);
                apps.add(app);
            }
        }
        return apps;
    }

    @Override
    public List<AppExpireNotifyUser> getExpireNotifyList(List<String> tenantIds) {
        return callData(POST, url("/api/iam/v2/app/expire/notify/tenants"), tenantIds, new ParameterizedTypeReference<StdData<List<AppExpireNotifyUser>>>() {
        }, Collections.emptyList());
    }

    /**
     * The goods and, for each, the platforms it belongs to.
     */
    @Override
    public List<SysVO> getPlatformInfos(String tenantId, List<String> goodsCodes) {
        return callData(POST, url("/api/iam/v2/sys/platform/all/ids"), Collections.singletonMap("appIds", goodsCodes),
                new ParameterizedTypeReference<StdData<List<SysVO>>>() {
                }, Collections.emptyList());
    }

    @Override
    public String getQuotaApiDisplayName(String goodsCode, String method, String path) {
        Map<String, String> body = new HashMap<>();
        body.put("appId", goodsCode);
        body.put("method", method);
        body.put("path", path);
        return callData(POST, url("/api/iam/v2/service/permission/metadata/quota/api/name"), body, new ParameterizedTypeReference<StdData<String>>() {
        }, null);
    }

    /**
     * Type 1 is the authorization list, filtered by BOSS's goods management policy (its fields goodsCode, categoryId
     * and productCode), type 2 the API call statistics, by the API product subscription policy (productTenantId).
     */
    @Override
    public Map getRowPermission(String userToken, int type) {
        Map<String, String> body = new HashMap<>();
        body.put("sysId", "boss");
        // Only type 2 selects the API subscription policy; every other type falls to goods
        // management.
        body.put("moduleId", type == 2 ? "boss-authorization" : "boss-goods");
        body.put("actionId", type == 2 ? "boss-api-product-subscribe" : "boss-goods-management");
        // The user id comes from the current request context, while the token comes from the
        // argument.
        body.put("userId", UserUtils.getUserId());
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            // The answer is read unwrapped, without StdData and without call's handling, and is
            // sent with the given token as a header.
            return restTemplate.postForObject(url("/api/iam/v2/permission/data/row"), new HttpEntity<>(body, headers), Map.class);
        } catch (Exception e) {
            // Any failure reads as no permission, so checkSuperAdmin returns false.
            return null;
        }
    }

    @Override
    public List<String> getTenantIdsByAppId(String appId) {
        // The app id is URL-encoded into the path.
        return call(GET, url("/api/iam/v2/tenant/simple/app/" + URLEncoder.encode(appId, StandardCharsets.UTF_8)), null, STRINGS, Collections.emptyList());
    }

    @Override
    public List<TenantInfo> getTenantInfos(List<String> tenantIds, Boolean test, boolean containDisabled) {
        Map<String, Object> condition = new HashMap<>();
        condition.put("tenantIds", tenantIds);
        // A null test flag is sent as null.
        condition.put("testTenant", test);
        condition.put("containDisabled", containDisabled);
        return call(POST, url("/api/iam/v2/tenant/platform/infos"), condition, new ParameterizedTypeReference<List<TenantInfo>>() {
        }, null);
    }

    @Override
    public Map<String, Long> getTenantSid(List<String> tenantIds) {
        // Empty ids skip the request.
        if (tenantIds.isEmpty()) {
            return Collections.emptyMap();
        }
        return call(POST, url("/api/iam/v2/tenant/sid"), tenantIds, new ParameterizedTypeReference<Map<String, Long>>() {
        }, Collections.emptyMap());
    }

    @Override
    public List<CommonVO> getTenantSimples(Collection<String> tenantIds) {
        return call(POST, url("/api/iam/v2/tenant/simples"), tenantIds, new ParameterizedTypeReference<List<CommonVO>>() {
        }, Collections.emptyList());
    }

    @Override
    public List<String> getTestTenantIds() {
        return callData(GET, url("/api/iam/v2/tenant/test/ids"), null, new ParameterizedTypeReference<StdData<List<String>>>() {
        }, Collections.emptyList());
    }

    @Override
    public List<PurchaseUserCountInfoVO> getUserDetails(List<UserInTenantVO> users, String userToken) {
        return callData(POST, url("/api/iam/v2/user/auth/user/detail"), users, new ParameterizedTypeReference<StdData<List<PurchaseUserCountInfoVO>>>() {
        }, Collections.emptyList());
    }

    @Override
    public List<String> getWhiteList(String id) {
        // White list of the given id as bare strings.
        return call(POST, url("/api/iam/v2/white/list"), Collections.singletonMap("id", id), STRINGS, Collections.emptyList());
    }
}
