/*
 * Backfills goodsSid on GoodsCounsel records for version 3.6.0.0. update() loads every record and,
 * where goodsSid is 0 and a strategy is set, fills goodsSid from a mapper lookup by strategy. It
 * then writes the whole list back with one saveAll call, whether or not each record changed.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.gmc.entity.GoodsCounsel;
import com.drarenor.dap.middleware.gmc.mapper.GoodsCounselMapper;
import com.drarenor.dap.middleware.gmc.service.goodscounsel.GoodsCounselCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 1. 订购咨询goodsSid回填数据
 */
@Order(30600)
@Service
public class UpgradeDatabaseV350TV360Impl extends AbstractUpdateDatabaseService {
    @Autowired
    private GoodsCounselCrudService goodsCounselCrudService;

    @Autowired
    private GoodsCounselMapper goodsCounselMapper;

    @Override
    public String version() {
        return "3.6.0.0";
    }

    @Override
    public void before() {
    }

    @Override
    public void update() {
        List<GoodsCounsel> goodsCounsels = goodsCounselCrudService.findAll();
        goodsCounsels.forEach(goodsCounsel -> {
            // A goodsSid of 0 marks a record to backfill, and strategySid must be positive for the
            // lookup to run. A null result from the mapper leaves goodsSid at 0.
            if (goodsCounsel.getGoodsSid() == 0 && goodsCounsel.getStrategySid() > 0) {
                Long goodsSid = goodsCounselMapper.findGoodsSidByStrategySid(goodsCounsel.getStrategySid());
                if (goodsSid != null) {
                    goodsCounsel.setGoodsSid(goodsSid);
                }
            }
        });
        goodsCounselCrudService.saveAll(goodsCounsels);
    }
}
