/*
 * Backfills the listing date of on-sale goods that have none, taking the modify date or, when that
 * is null, the create date. Goods that already have a listing date are left untouched, so a rerun
 * changes only rows still lacking one.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.gmc.constant.GmcConstant;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43708)
@Service
public class UpgradeDatabaseV43707ToV43708Service extends AbstractUpdateDatabaseService {
    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43707ToV43708Service.class);

    @Autowired
    private GoodsRepository goodsRepository;

    @Override
    public String version() {
        return "4.37.8.0";
    }

    @Override
    public void update() {
        logger.info("开始升级...");
        this.updateGoodsListingDate();
        logger.info("升级完成");
    }

    private void updateGoodsListingDate() {
        // The status is passed as the enum's ordinal, so the query depends on the position of
        // OnSale within GoodsStatus.
        List<Goods> goodsList = goodsRepository.findAllByOnSale(GmcConstant.GoodsStatus.OnSale.ordinal());
        List<Goods> updateGoodsList = new ArrayList<>();
        for(Goods goods : goodsList) {
            if(goods.getListingDate() == null) {
                // Only goods that reach this line are collected, so the save below writes just the
                // backfilled rows.
                goods.setListingDate(goods.getModifyDate() == null ? goods.getCreateDate() : goods.getModifyDate());
                updateGoodsList.add(goods);
            }
        }
        goodsRepository.saveAll(updateGoodsList);
    }

}
