package com.drarenor.dap.middleware.gmc.service.goodsresource.impl;

import com.drarenor.dap.middleware.gmc.entity.GoodsResource;
import com.drarenor.dap.middleware.gmc.entity.MarketingConfig;
import com.drarenor.dap.middleware.gmc.repository.GoodsResourceRepository;
import com.drarenor.dap.middleware.gmc.repository.MarketingConfigRepository;
import com.drarenor.dap.middleware.gmc.service.goodsresource.GoodsResourceService;
import com.drarenor.dap.middleware.util.EntityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import java.util.List;
import java.util.stream.Collectors;

@Service
public class GoodsResourceServiceImpl implements GoodsResourceService {

    @Autowired
    private GoodsResourceRepository goodsResourceRepository;

    @Autowired
    private MarketingConfigRepository marketingConfigRepository;

    /**
     * Deleting configs, dropping links and inserting links share one transaction. A failure at any
     * step rolls back all three, checked exceptions included.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void save(String goodsCode, List<String> resourceCodes) {
        // These configs are found by comparing against the current links, so they must be
        // collected before the links are deleted.
        List<MarketingConfig> detached = attachedOfRemoved(goodsCode, resourceCodes);
        if (!detached.isEmpty()) {
            marketingConfigRepository.deleteAll(detached);
        }
        goodsResourceRepository.deleteByCode(goodsCode);
        // The flush sends the delete to the database before the new rows are inserted.
        goodsResourceRepository.flush();
        // distinct drops duplicate codes. An empty list leaves the goods with no links.
        goodsResourceRepository.saveAll(resourceCodes.stream().distinct().map(resourceCode -> {
            GoodsResource resource = new GoodsResource();
            resource.setCode(goodsCode);
            resource.setResourceCode(resourceCode);
            EntityUtils.setCreateFields(resource);
            return resource;
        }).collect(Collectors.toList()));
    }

    @Override
    public boolean check(String goodsCode, List<String> resourceCodes) {
        return !attachedOfRemoved(goodsCode, resourceCodes).isEmpty();
    }

    private List<MarketingConfig> attachedOfRemoved(String goodsCode, List<String> resourceCodes) {
        // "Removed" means linked now but absent from the new list. For example, current A,B and
        // new B,C gives A.
        List<String> removed = goodsResourceRepository.findByCode(goodsCode).stream().map(GoodsResource::getResourceCode)
                .filter(code -> !resourceCodes.contains(code)).collect(Collectors.toList());
        return marketingConfigRepository.findByMainGoodsCode(goodsCode).stream()
                .filter(config -> removed.contains(config.getAttachedGoodsCode())).collect(Collectors.toList());
    }
}
