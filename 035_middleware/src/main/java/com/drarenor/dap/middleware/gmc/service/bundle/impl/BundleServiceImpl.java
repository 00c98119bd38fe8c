package com.drarenor.dap.middleware.gmc.service.bundle.impl;

import com.drarenor.dap.middleware.gmc.domain.bundle.BundleGoodsSaveVO;
import com.drarenor.dap.middleware.gmc.domain.bundle.BundleGoodsVO;
import com.drarenor.dap.middleware.gmc.entity.BundleRelation;
import com.drarenor.dap.middleware.gmc.mapper.BundleGoodsMapper;
import com.drarenor.dap.middleware.gmc.repository.BundleRelationRepository;
import com.drarenor.dap.middleware.gmc.service.bundle.BundleService;
import com.drarenor.dap.middleware.util.EntityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

import java.util.List;
import java.util.stream.Collectors;

@Service
public class BundleServiceImpl implements BundleService {

    @Autowired
    private BundleRelationRepository bundleRelationRepository;

    @Autowired
    private BundleGoodsMapper bundleGoodsMapper;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void save(BundleGoodsSaveVO input) {
        // The old relations are deleted and flushed before the inserts, so the old and new rows
        // never exist together.
        bundleRelationRepository.deleteByStrategySid(input.getStrategySid());
        bundleRelationRepository.flush();
        // A null or empty list only clears the bundle.
        if (CollectionUtils.isEmpty(input.getChildStrategySids())) {
            return;
        }
        // Duplicate child sids give one relation each, and no order is stored.
        bundleRelationRepository.saveAll(input.getChildStrategySids().stream().distinct().map(child -> {
            BundleRelation relation = new BundleRelation();
            relation.setStrategySid(input.getStrategySid());
            relation.setChildStrategySid(child);
            EntityUtils.setCreateFields(relation);
            return relation;
        }).collect(Collectors.toList()));
    }

    @Override
    public List<BundleGoodsVO> findList(BundleGoodsVO input) {
        return bundleGoodsMapper.findListByStrategySid(input);
    }

    @Override
    public List<BundleGoodsVO> findListReverse(BundleGoodsVO input) {
        return bundleGoodsMapper.findListReverse(input);
    }
}
