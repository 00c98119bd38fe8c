package com.drarenor.dap.middleware.gmc.service.goodswebsite.impl;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.entity.GoodsCloudWebSite;
import com.drarenor.dap.middleware.gmc.repository.GoodsCloudWebsiteRepository;
import com.drarenor.dap.middleware.gmc.service.goodswebsite.GoodsCloudWebsiteCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

import java.util.List;
import java.util.stream.Collectors;

@Service
public class GoodsCloudWebsiteCrudServiceImpl extends BaseEntityManagerService<GoodsCloudWebSite> implements GoodsCloudWebsiteCrudService {

    @Autowired
    private GoodsCloudWebsiteRepository goodsCloudWebsiteRepository;

    @Override
    protected JpaRepository getRepository() {
        return goodsCloudWebsiteRepository;
    }

    @Override
    public void saveAll(GoodsVO goodsVO) {
        // Null means leave untouched, while an empty list deletes every website of the goods.
        if (goodsVO.getCloudWebsiteVOS() == null) {
            return;
        }
        goodsCloudWebsiteRepository.deleteByGoodsCode(goodsVO.getCode());
        // The flush makes the delete reach the database before the new rows are inserted.
        goodsCloudWebsiteRepository.flush();
        List<GoodsCloudWebSite> websites = goodsVO.getCloudWebsiteVOS().stream().map(vo -> {
            GoodsCloudWebSite website = new GoodsCloudWebSite();
            BeanUtils.copyProperties(vo, website);
            // Set after the copy, so the parent goods code replaces any goods code the item
            // carried.
            website.setGoodsCode(goodsVO.getCode());
            return website;
        }).collect(Collectors.toList());
        // This calls the inherited saveAll(List), not this overload.
        saveAll(websites);
    }
}
