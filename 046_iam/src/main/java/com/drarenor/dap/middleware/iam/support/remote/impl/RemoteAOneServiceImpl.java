/*
 * Verifies an enterprise by its business accounting number. The number is checked, appended as the
 * filter value to the configured A1 base URI plus the open-data query path, and fetched with the
 * injected RestTemplate. The first matching record is returned as a map, null means the number was
 * rejected or not found, and HTTP error responses surface as RemoteException.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.support.remote.RemoteAOneService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

/**
 * A1系统远程实现
 */
@Service
public class RemoteAOneServiceImpl implements RemoteAOneService {
    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private EnvProperties envProperties;

    private final String openDataUrl = "/OpenData/GCIS?API=5F64D864-61CB-4D0D-8AD9-492047CC1EA6&format=json&filter=Business_Accounting_NO eq ";
    private Logger logger = LoggerFactory.getLogger(RemoteAOneServiceImpl.class);

    @Override
    public Map<String, Object> authenticationEnterprise(String businessAccountingNo){
        Map<String,Object> result;
        // The number must be one or more ASCII letters or digits. Null, empty or any other
        // character is logged and returns null before any request is sent.
        if (businessAccountingNo == null || !businessAccountingNo.matches("[A-Za-z0-9]+")) {
            logger.error(String.format("企业编号[%s]格式不正确，实名认证失败！", businessAccountingNo));
            return null;
        }
        try {
            String url = envProperties.getAoneUri() + openDataUrl + businessAccountingNo;
            // The JSON array is read as a raw list, and each element is treated as a map of field
            // names to values.
            List<Map<String,Object>> response = restTemplate.getForObject(url, ArrayList.class);
            if (response != null && response.size() > 0) {
                // Only the first match is used, copied into a new HashMap. If two records come
                // back, only the first one's fields are returned.
                result = new HashMap<>(response.get(0));
            } else {
                result = null;
                logger.error(String.format("未找到[%s]对应的企业，实名认证失败！", businessAccountingNo));
            }
        } catch (RestClientResponseException e) {
            // Only HTTP error statuses are wrapped here. Other client failures, such as connection
            // errors, propagate unchanged.
            throw RemoteException.create(e);
        }
        return result;
    }
}
