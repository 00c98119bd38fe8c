package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.gmc.entity.GoodsOnPlatform;
import com.drarenor.dap.middleware.gmc.repository.GoodsOnPlatformRepository;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsOnPlatformService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

import java.util.List;
import java.util.stream.Collectors;

@Service
public class GoodsOnPlatformServiceImpl extends BaseEntityManagerService<GoodsOnPlatform> implements GoodsOnPlatformService {

    @Autowired
    private GoodsOnPlatformRepository goodsOnPlatformRepository;

    @Override
    protected JpaRepository getRepository() {
        return goodsOnPlatformRepository;
    }

    /**
     * Replaces, and does not add to, the goods' platforms.
     */
    @Override
    public void save(String goodsCode, List<String> platforms) {
        // The delete is flushed before the inserts, so a platform kept across calls gets a fresh
        // row. An empty list leaves the goods on no platform.
        goodsOnPlatformRepository.deleteByCode(goodsCode);
        goodsOnPlatformRepository.flush();
        // Duplicate codes are dropped, e.g. ["a","a","b"] saves two rows.
        saveAll(platforms.stream().distinct().map(platform -> {
            GoodsOnPlatform goodsOnPlatform = new GoodsOnPlatform();
            goodsOnPlatform.setCode(goodsCode);
            goodsOnPlatform.setPlatformCode(platform);
            return goodsOnPlatform;
        }).collect(Collectors.toList()));
    }
}
