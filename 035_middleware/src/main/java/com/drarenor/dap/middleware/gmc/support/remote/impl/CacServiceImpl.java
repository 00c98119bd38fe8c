package com.drarenor.dap.middleware.gmc.support.remote.impl;

import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.domain.remote.AuthorizationVO;
import com.drarenor.dap.middleware.gmc.domain.remote.GoodsExpiredDTO;
import com.drarenor.dap.middleware.gmc.domain.remote.PurchaseDetailVO;
import com.drarenor.dap.middleware.gmc.domain.request.GoodsResourceSaveRequest;
import com.drarenor.dap.middleware.gmc.support.remote.CacService;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Calls CAC (authorization centre) at {@code dap.middleware.cac.uri}. A failed call throws, so no
 * purchase or expiry rule runs on a missing answer.
 */
@Service
public class CacServiceImpl implements CacService {

    /**
     * Base path of the authorization endpoints; the counting and goods-resource calls use their
     * own paths.
     */
    private static final String AUTH = "/api/cac/v4/authorizations";

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private DapHttpService dapHttpService;

    @Override
    public void saveGoodsResource(GoodsResourceSaveRequest body) {
        call("/api/cac/v4/goods/resource/save", HttpMethod.POST, body, Object.class);
    }

    @Override
    public PageSerializable<PurchaseDetailVO> getWillExpiredGoods(Integer pageNum, Integer pageSize, GoodsExpiredDTO dto) {
        // %s formats a null pageNum or pageSize as the text null in the query.
        return call(String.format(AUTH + "/willexpired/apps/query/new?pageNum=%s&pageSize=%s", pageNum, pageSize),
                HttpMethod.POST, dto, new ParameterizedTypeReference<PageSerializable<PurchaseDetailVO>>() { });
    }

    @Override
    public List<PurchaseDetailVO> getGoodsAuthTenant(String goodsCode) {
        // goodsCode becomes a path segment of the tenants lookup.
        return call(AUTH + "/tenants/goods/" + goodsCode, HttpMethod.GET, null, new ParameterizedTypeReference<List<PurchaseDetailVO>>() { });
    }

    @Override
    public void removeGoods(String goodsCode) {
        // The goods code goes in a JSON body, not the path.
        call(AUTH + "/remove/goods", HttpMethod.POST, Map.of("goodsCode", goodsCode), Object.class);
    }

    @Override
    public AuthorizationVO getAuthorizationVoByTenantIdAndGoodCode(String tenantId, String sysId) {
        return call(AUTH + "/tenants/" + tenantId + "/goods/" + sysId, HttpMethod.GET, null, AuthorizationVO.class);
    }

    @Override
    public void addAuthorization(String tenantId, String sysId, String userId) {
        // CAC names the goods id countingId in this body.
        Map<String, String> body = new HashMap<>();
        body.put("tenantId", tenantId);
        body.put("countingId", sysId);
        body.put("userId", userId);
        call("/api/cac/v4/counting/user/add", HttpMethod.POST, body, Object.class);
    }

    @Override
    public void updateCustomUnit(String code, String customUnit) {
        Map<String, String> body = new HashMap<>();
        body.put("goodsCode", code);
        body.put("customUnit", customUnit);
        call("/api/cac/v4/counting/update/customunit", HttpMethod.POST, body, Object.class);
    }

    @Override
    public AuthorizationVO getExpiredDateTime(String tenantId, String code) {
        // Delegates to the tenant and goods code lookup; the expiry is read from that
        // authorization.
        return getAuthorizationVoByTenantIdAndGoodCode(tenantId, code);
    }

    @Override
    public List<PurchaseDetailVO> getPurchaseDetailVOs(List<String> productTypes, String beginTime, String endTime) {
        Map<String, Object> body = new HashMap<>();
        body.put("productTypes", productTypes);
        body.put("beginTime", beginTime);
        body.put("endTime", endTime);
        return call(AUTH + "/willexpired", HttpMethod.POST, body, new ParameterizedTypeReference<List<PurchaseDetailVO>>() { });
    }

    @Override
    public List<PurchaseDetailVO> getPurchaseDetailVOs(String beginTime, String endTime) {
        Map<String, Object> body = new HashMap<>();
        body.put("beginTime", beginTime);
        body.put("endTime", endTime);
        return call(AUTH + "/willexpired/apps", HttpMethod.POST, body, new ParameterizedTypeReference<List<PurchaseDetailVO>>() { });
    }

    /**
     * The Class form wraps the type in a reference so both forms share one request path.
     */
    private <T> T call(String path, HttpMethod method, Object body, Class<T> type) {
        return call(path, method, body, ParameterizedTypeReference.forType(type));
    }

    private <T> T call(String path, HttpMethod method, Object body, ParameterizedTypeReference<T> type) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The caller's token is used when present; a blank one falls back to a token for the
        // manager tenant.
        String token = UserUtils.getToken();
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,
                StringUtils.hasText(token) ? token : dapHttpService.getUserToken(envProperties.getManagerTenant()));
        try {
            // Calls that expect nothing pass Object.class and ignore the body; getBody may be null
            // on an empty response.
            return restTemplate.exchange(envProperties.getCacUri() + path, method, new HttpEntity<>(body, headers), type).getBody();
        } catch (RestClientException e) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "CAC " + path + ": " + e.getMessage());
        }
    }
}
