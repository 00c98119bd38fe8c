package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.constant.DecreaseLogEnum;
import com.drarenor.dap.middleware.cac.constant.DecreaseLogOperationTypeEnum;
import com.drarenor.dap.middleware.cac.constant.ResourceCategoryEnum;
import com.drarenor.dap.middleware.cac.domain.EnvProperties;
import com.drarenor.dap.middleware.cac.entity.DecreaseLog;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.repository.DecreaseLogRepository;
import com.drarenor.dap.middleware.cac.service.basic.DecreaseLogCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import javax.annotation.Resource;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decrease logs, signed; DMC's storage use is recorded here each night.
 */
@Service
public class DecreaseLogCrudServiceImpl extends BaseHashManagerService<DecreaseLog> implements DecreaseLogCrudService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DecreaseLogCrudServiceImpl.class);

    @Autowired
    private DecreaseLogRepository decreaseLogRepository;
    @Autowired
    private PurchaseCrudService purchaseCrudService;
    @Autowired
    private EnvProperties envProperties;
    @Resource(name = "dapRetryRestTemplate")
    private RestTemplate restTemplate;

    @Override
    protected DecreaseLogRepository getRepository() {
        return decreaseLogRepository;
    }

    /**
     * Only these fields are signed. appId, productName, quantityUsed and the user fields stay
     * outside the hash.
     */
    @Override
    public Map<String, Object> getHashKey(DecreaseLog entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("logId", entity.getLogId());
        map.put("tenantId", entity.getTenantId());
        map.put("appTenantId", entity.getAppTenantId());
        map.put("productCode", entity.getProductCode());
        map.put("operationType", entity.getOperationType());
        map.put("useUsage", entity.getUseUsage());
        return map;
    }

    /**
     * Asks DMC (logged in as dap.middleware.dmc.username) for the bytes each tenant stored in the
     * window and records them against the tenant's DMC storage goods; tenants without one are
     * skipped.
     */
    @Override
    public void syncDmcResourceGoodsUseRecord(String startTime, String endTime) {
        // Every failure, including one thrown inside record(), is logged here and never reaches
        // the caller. An entry that throws stops the entries after it from being recorded.
        try {
            Map<String, String> login = new HashMap<>();
            login.put("username", envProperties.getDmcUserName());
            login.put("password", envProperties.getDmcPwd());
            Map<?, ?> token = restTemplate.postForObject(envProperties.getDmcUri() + "/api/dmc/v2/auth/login", login, Map.class);
            HttpHeaders headers = new HttpHeaders();
            // If the login returns no body, the header carries the text "null".
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, String.valueOf(token == null ? null : token.get("token")));
            // encode() escapes the two times as query values, so spaces in them reach DMC escaped.
            URI url = UriComponentsBuilder.fromHttpUrl(envProperties.getDmcUri() + "/api/dmc/v2/usage")
                    .queryParam("startTime", startTime).queryParam("endTime", endTime).encode().build().toUri();
            List<Map<String, Object>> usages = restTemplate.exchange(url, HttpMethod.GET, new HttpEntity<>(headers),
                    new ParameterizedTypeReference<List<Map<String, Object>>>() {
                    }).getBody();
            if (usages != null) {
                usages.forEach(this::record);
            }
        } catch (Exception e) {
            LOGGER.error("DMC usage of {}~{} not synchronized: {}", startTime, endTime, e.getMessage());
        }
    }

    private void record(Map<String, Object> usage) {
        // A missing tenantId becomes the text "null".
        String tenantId = String.valueOf(usage.get("tenantId"));
        // Only the tenant's first DMC storage purchase is charged. The category match ignores
        // case, and a null category never matches.
        Purchase purchase = purchaseCrudService.findByTenantId(tenantId).stream()
                .filter(p -> ResourceCategoryEnum.DMC_STORAGE.getCategory().equalsIgnoreCase(p.getResourceCategory())).findFirst().orElse(null);
        if (purchase == null) {
            return;
        }
        // A missing or non-numeric size throws and ends the sync at this entry. The bytes go in
        // twice: a size of 5242880 gives quantityUsed "5242880" and useUsage 5242880.
        long bytes = ((Number) usage.get("size")).longValue();
        DecreaseLog log = new DecreaseLog();
        log.setLogId("");
        log.setTenantId(tenantId);
        // DMC usage is charged to the tenant itself, so tenant and app tenant are the same id.
        log.setAppTenantId(tenantId);
        log.setAppId("dmc");
        log.setProductCode(purchase.getProductCode());
        log.setProductName(purchase.getProductName());
        log.setType(DecreaseLogEnum.RESOURCE.getCode());
        log.setOperationType(DecreaseLogOperationTypeEnum.DEDUCT.getCode());
        log.setQuantityUsed(String.valueOf(bytes));
        log.setUseUsage(bytes);
        log.setUserId("Schedule");
        log.setUserName("排程");
        create(log);
    }
}
