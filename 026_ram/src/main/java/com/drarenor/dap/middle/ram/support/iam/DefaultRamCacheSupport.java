package com.drarenor.dap.middle.ram.support.iam;

import com.drarenor.dap.middle.ram.support.RamCacheSupport;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

/**
 * The systems on a platform and the platforms of a system: IAM's cache in Redis, else IAM.
 */
public class DefaultRamCacheSupport implements RamCacheSupport {

    private static final Logger logger = LoggerFactory.getLogger(DefaultRamCacheSupport.class);

    @Autowired
    private DapEnv dapEnv;

    @Resource(name = "dapRetryRestTemplate")
    private RestTemplate retryRestTemplate;

    @Autowired
    private DapHttpService dapHttpService;

    /**
     * Used only when the property is unset; its value is the tenant whose token is fetched when
     * the request carries none.
     */
    @Value("${dap.middleware.manager-tenant:99990000}")
    private String managerTenant;

    @Override
    public List<String> getSysByPlatformId(String platformId) {
        // platform = true asks IAM for the systems on the platform; false asks for the platforms
        // of the system.
        return getAppIds(RedisCache.SOP_PLATFORM_PREFIX, platformId, true);
    }

    @Override
    public List<String> getPlatformSysBySysId(String sysId) {
        return getAppIds(RedisCache.SOP_SYS_PREFIX, sysId, false);
    }

    @SuppressWarnings("unchecked")
    private List<String> getAppIds(String prefix, String appId, boolean platform) {
        // A Redis hit is returned as is, even an empty list; only a missing key goes on to IAM.
        // The IAM answer is not written back to Redis here.
        List<String> appIds = RedisUtils.get(prefix + appId, List.class);
        if (appIds != null) {
            return appIds;
        }
        String uri = dapEnv.getIamUri() + "/api/iam/v2/sys/platform/ids";
        try {
            Map<String, Object> body = new HashMap<>();
            body.put("id", appId);
            body.put("platform", platform);
            // the caller's token, else (no caller's token) the manager tenant's integration token
            HttpHeaders headers = new HttpHeaders();
            // Both lookups happen per call, with no token cached in this class.
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, StrUtils.isNotEmpty(UserUtils.getToken()) ? UserUtils.getToken()
                    : dapHttpService.getUserToken(managerTenant));
            StdData<List<String>> result = retryRestTemplate.exchange(uri, HttpMethod.POST, new HttpEntity<>(body, headers),
                    new ParameterizedTypeReference<StdData<List<String>>>() {}).getBody();
            // A null body or null data gives the empty list below.
            if (result != null && result.getData() != null) {
                return result.getData();
            }
        } catch (Exception e) {
            // Any failure, in the token fetch, the call or the body, is logged and ends in an
            // empty list, so callers cannot tell "none" from "failed".
            logger.error("获取应用[{}]的平台应用失败", appId, e);
        }
        return Collections.emptyList();
    }
}
