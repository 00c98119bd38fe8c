package com.drarenor.dap.middleware.cac.support.upgrade;

import com.drarenor.dap.middleware.cac.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.entity.RecordSource;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCountCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.cac.service.basic.RecordSourceCrudService;
import com.drarenor.dap.middleware.cac.support.remote.GmcService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(value = 43400)
@Service
public class UpgradeDatabaseV433TV434Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV433TV434Service.class);

    @Autowired
    private RecordSourceCrudService recordSourceCrudService;

    @Autowired
    private GmcService gmcService;

    @Autowired
    private PurchaseCrudService purchaseCrudService;

    @Autowired
    private PurchaseCountCrudService purchaseCountCrudService;

    @Override
    public String version() {
        return "4.34.0.0";
    }

    @Override
    public void update() {
        LOGGER.info("434数据升级开始 {}", LocalDateTime.now());

        addSourceSchedule();

        initKcf();

        LOGGER.info("434数据升级完成 {}", LocalDateTime.now());
    }

    /**
     * Each purchase is handled in its own try block, so a failed strategy lookup or a missing
     * count is logged and the loop goes on to the next purchase.
     */
    private void initKcf() {
        String goodsCode = "KCF";
        List<Purchase> kcf = purchaseCrudService.findByGoodsCode(goodsCode);
        for (Purchase purchase : kcf) {
            try {
                //查询策略
                GoodsStrategy sellingStrategy = gmcService.getSellingStrategy(goodsCode, purchase.getStrategyId());

                // A null result here makes the next line throw, and the exception is caught below
                // before either update runs.
                PurchaseCount count = purchaseCountCrudService.findByPurchaseId(purchase.getId());
                //本月可用上限：有使用次数时取次数，否则取用户数
                count.setMonthlyUsageBound(sellingStrategy.getUseCount() > 0 ? sellingStrategy.getUseCount() : sellingStrategy.getUsersNumber());

                purchase.setTransferUnused(true);
                purchase.setMonthlyPlan(true);

                // The purchase is written before the count, so if the count update fails the
                // purchase keeps its new flags while the count keeps its old bound.
                purchaseCrudService.update(purchase);
                purchaseCountCrudService.update(count);
            } catch (Exception e) {
                LOGGER.error("initKcf failed,id:{}", purchase.getId(),e);
            }
        }
    }

    /**
     * All record sources are read once, and each id is created only when it is absent, so running
     * this again adds no duplicates.
     */
    private void addSourceSchedule() {
        List<RecordSource> all = recordSourceCrudService.findAll();
        if (all.stream().noneMatch(a -> "Schedule".equals(a.getId()))) {
            RecordSource recordSource = new RecordSource();
            recordSource.setId("Schedule");
            recordSource.setName("排程");
            recordSourceCrudService.create(recordSource);
        }
        if (all.stream().noneMatch(a -> "ApplicationChanges".equals(a.getId()))) {
            RecordSource recordSource = new RecordSource();
            recordSource.setId("ApplicationChanges");
            recordSource.setName("应用变更");
            recordSourceCrudService.create(recordSource);
        }
    }
}
