package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.entity.PurchaseApi;
import com.drarenor.dap.middleware.cac.repository.PurchaseApiRepository;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseApiCrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * APIs of purchased modules, hash-checked on every read.
 */
@Service
public class PurchaseApiCrudServiceImpl extends BaseHashManagerService<PurchaseApi> implements PurchaseApiCrudService {

    @Autowired
    private PurchaseApiRepository purchaseApiRepository;

    @Override
    protected PurchaseApiRepository getRepository() {
        return purchaseApiRepository;
    }

    /**
     * The purchase, module, method and path are signed together with the validity window.
     */
    @Override
    public Map<String, Object> getHashKey(PurchaseApi entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("purchaseId", entity.getPurchaseId());
        map.put("moduleId", entity.getModuleId());
        map.put("method", entity.getMethod());
        map.put("path", entity.getPath());
        map.put("effectiveDateTime", seconds(entity.getEffectiveDateTime()));
        map.put("expiredDateTime", seconds(entity.getExpiredDateTime()));
        return map;
    }

    @Override
    public List<PurchaseApi> findByPurchaseIdsAndModuleIds(List<String> purchaseIds, List<String> moduleIds) {
        // If either id list is empty, an empty result is returned at once and no query is sent.
        if (purchaseIds.isEmpty() || moduleIds.isEmpty()) {
            return Collections.emptyList();
        }
        return validateAll(purchaseApiRepository.findByPurchaseIdInAndModuleIdIn(purchaseIds, moduleIds));
    }

    @Override
    public List<PurchaseApi> findByPurchaseId(String purchaseId) {
        return validateAll(purchaseApiRepository.findByPurchaseId(purchaseId));
    }

    @Override
    public void deleteByIds(List<Long> deleteSids) {
        deleteAllInSid(deleteSids);
    }

    @Override
    public List<PurchaseApi> findByPurchaseIdAndMethodAndPath(String purchaseId, String method, String path) {
        // Several rows can share the same purchase, method and path, so a list comes back.
        return validateAll(purchaseApiRepository.findByPurchaseIdAndMethodAndPath(purchaseId, method, path));
    }
}
