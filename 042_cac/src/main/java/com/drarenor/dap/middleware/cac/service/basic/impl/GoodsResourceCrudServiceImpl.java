package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.domain.remote.GoodsVO;
import com.drarenor.dap.middleware.cac.entity.GoodsResource;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.repository.GoodsResourceRepository;
import com.drarenor.dap.middleware.cac.service.basic.GoodsResourceCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.cac.support.remote.GmcService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Links of main goods to the resource goods that meter them.
 */
@Service
public class GoodsResourceCrudServiceImpl extends BaseEntityManagerService<GoodsResource> implements GoodsResourceCrudService {

    @Autowired
    private GoodsResourceRepository goodsResourceRepository;
    @Autowired
    private PurchaseCrudService purchaseCrudService;
    @Autowired
    private GmcService gmcService;

    @Override
    protected GoodsResourceRepository getRepository() {
        return goodsResourceRepository;
    }

    /**
     * The main goods is metered by exactly these resource goods afterwards; a new one takes its resource category
     * from GMC.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void save(String code, List<String> resourceCodes) {
        // Loaded once and used twice: to pick the links to drop, and to tell which codes are new.
        List<GoodsResource> existing = goodsResourceRepository.findByCode(code);
        // Links whose resource code is no longer listed are removed. An empty list removes them
        // all.
        goodsResourceRepository.deleteAll(existing.stream().filter(r -> !resourceCodes.contains(r.getResourceCode())).collect(Collectors.toList()));
        // Codes already linked keep their rows. Each new code gets its own row, so a code listed
        // twice is created twice.
        List<String> added = resourceCodes.stream().filter(rc -> existing.stream().noneMatch(r -> rc.equals(r.getResourceCode()))).collect(Collectors.toList());
        // Only the new codes are looked up in GMC.
        Map<String, GoodsVO> goods = gmcService.getGoodsByGoodsIds(added);
        added.forEach(rc -> {
            GoodsResource resource = new GoodsResource();
            resource.setCode(code);
            resource.setResourceCode(rc);
            // A code that GMC does not return gets a null category. findByCodeAndResourceCategory
            // matches such a link only when asked for null.
            resource.setResourceCategory(goods.containsKey(rc) ? goods.get(rc).getResourceCategory() : null);
            create(resource);
        });
    }

    /**
     * The tenant's purchase of the resource goods (of that category) metering the main goods.
     */
    @Override
    public Purchase findByCodeAndResourceCategory(String tenantId, String code, String resourceCategory) {
        // Links are tried in repository order, and the first one the tenant has bought wins.
        // Returns null when the tenant has bought none.
        return goodsResourceRepository.findByCode(code).stream()
                .filter(r -> Objects.equals(resourceCategory, r.getResourceCategory()))
                .map(r -> purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, r.getResourceCode()))
                .filter(Objects::nonNull).findFirst().orElse(null);
    }

    @Override
    public List<GoodsResource> findByResourceCode(String resourceCode) {
        return goodsResourceRepository.findByResourceCode(resourceCode);
    }

    @Override
    public List<GoodsResource> findByResourceCodeAndCode(String resourceCode, String code) {
        return goodsResourceRepository.findByResourceCodeAndCode(resourceCode, code);
    }
}
