package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.entity.InvokeLog;
import com.drarenor.dap.middleware.cac.repository.InvokeLogRepository;
import com.drarenor.dap.middleware.cac.service.basic.InvokeLogCrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.HashMap;
import java.util.Map;

/**
 * API call logs, signed.
 */
@Service
public class InvokeLogCrudServiceImpl extends BaseHashManagerService<InvokeLog> implements InvokeLogCrudService {

    @Autowired
    private InvokeLogRepository repository;

    @Override
    protected InvokeLogRepository getRepository() {
        return repository;
    }

    /**
     * Only these fields are signed. Method, path and requestStatus are among them, so the call a
     * log records and how it ended are covered by the hash.
     */
    @Override
    public Map<String, Object> getHashKey(InvokeLog entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("logId", entity.getLogId());
        map.put("tenantId", entity.getTenantId());
        map.put("appTenantId", entity.getAppTenantId());
        map.put("productCode", entity.getProductCode());
        map.put("method", entity.getMethod());
        map.put("path", entity.getPath());
        map.put("requestStatus", entity.getRequestStatus());
        return map;
    }
}
