/*
 * Pushes a tenant's name change to the mobile community service at getImgUri plus
 * getImgUpdateTenant, posting the caller's map unchanged as the body. It acts only when the map
 * holds tenantSid and tenantName and the name is non-empty, and it reports every failure through
 * the log rather than to the caller.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.support.remote.RemoteImgService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * 移动社区接口服务
 */
@Service
public class RemoteImgServiceImpl implements RemoteImgService {
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private RestTemplate restTemplate;

    private Logger logger = LoggerFactory.getLogger(RemoteImgServiceImpl.class);

    @Override
    public void updateTenantInfo(Map<String, Object> tenantInfo) {
        try {
            // Missing keys make the call a no-op; a present but null or empty name also returns
            // early.
            if (tenantInfo.containsKey("tenantSid") && tenantInfo.containsKey("tenantName")) {
                Object tenantName = tenantInfo.get("tenantName");
                if (tenantName == null || StringUtils.isEmpty(tenantName.toString())) {
                    return;
                }
                String url = String.format("%s%s", envProperties.getImgUri()
                                , envProperties.getImgUpdateTenant());
                HashMap resultMap = restTemplate.postForObject(url, tenantInfo, HashMap.class);

                if (resultMap != null) {
                    // A missing status counts as failure, and the reply's msg entry is logged
                    // together with the URL.
                    boolean status = resultMap.get("status") == null ? false : (boolean) resultMap.get("status");
                    if (!status) {
                        logger.error("更新移动社区名称失败，地址为{}，错误信息为{}", url, resultMap.get("msg"));
                    }
                } else {
                    logger.error(String.format("更新移动社区名称失败，地址为%s", url));
                }
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        }
    }
}
