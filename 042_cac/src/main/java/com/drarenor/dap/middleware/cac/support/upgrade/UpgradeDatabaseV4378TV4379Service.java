package com.drarenor.dap.middleware.cac.support.upgrade;

import com.drarenor.dap.middleware.cac.constant.DecreaseLogOperationTypeEnum;
import com.drarenor.dap.middleware.cac.domain.PurchaseCountLogVO;
import com.drarenor.dap.middleware.cac.domain.SearchParamVO;
import com.drarenor.dap.middleware.cac.domain.remote.OrderDetailInfoVO;
import com.drarenor.dap.middleware.cac.entity.DecreaseLog;
import com.drarenor.dap.middleware.cac.entity.DecreasePurchaseCountLog;
import com.drarenor.dap.middleware.cac.entity.PurchaseCountLog;
import com.drarenor.dap.middleware.cac.mapper.DecreaseLogMapper;
import com.drarenor.dap.middleware.cac.mapper.PurchaseCountMapper;
import com.drarenor.dap.middleware.cac.repository.PurchaseCountLogRepository;
import com.drarenor.dap.middleware.cac.service.basic.DecreasePurchaseCountLogCrudService;
import com.drarenor.dap.middleware.cac.support.remote.OmcService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * ① 回填资源类明细的策略、计费类型与剩余U数
 * ② 为历史扣减明细生成 decrease_purchase_count_log 记录，对应每次扣减的购买U数明细
 */
@Order(value = UpgradeDatabaseV4378TV4379Service.ORDER)
@Service
public class UpgradeDatabaseV4378TV4379Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV4378TV4379Service.class);
    /**
     * Higher than the 4.37.8 step's 43708 and lower than the 4.37.10 step's 43710.
     */
    public static final int ORDER = 43709;

    @Autowired
    private PurchaseCountLogRepository purchaseCountLogRepository;
    @Autowired
    private OmcService omcService;
    @Autowired
    private PurchaseCountMapper purchaseCountMapper;
    @Autowired
    private DecreasePurchaseCountLogCrudService decreasePurchaseCountLogCrudService;
    @Autowired
    private DecreaseLogMapper decreaseLogMapper;

    @Override
    public String version(){
        return "4.37.9.0";
    }

    @Override
    public void update() {
        LOGGER.info("4379数据升级开始 {}", LocalDateTime.now());
        // The expiry sort matters: groupingBy keeps encounter order inside each group, so the
        // earliest-expiring rows of a purchase absorb used amounts first.
        List<PurchaseCountLog> resourceLogs = purchaseCountLogRepository.findByCategoryOrderByPurchaseIdAscExpiredDateTimeAsc(1);

        updatePurchaseCount(resourceLogs);

        // Receives the same list objects that updatePurchaseCount has just changed.
        updateRecord(resourceLogs);

        LOGGER.info("4379数据升级完成 {}", LocalDateTime.now());
    }

    @Transactional
    public void updatePurchaseCount(List<PurchaseCountLog> resourceLogs) {
        SearchParamVO searchParamVO = new SearchParamVO();
        searchParamVO.setCategory(1);
        if(!CollectionUtils.isEmpty(resourceLogs)){
            List<String> purchaseIds = resourceLogs.stream().map(PurchaseCountLog::getPurchaseId).collect(Collectors.toList());
            // Returns one aggregate per purchase id, with total and remaining bounds. These give
            // the used amount to spread across that purchase's rows.
            List<PurchaseCountLogVO> purchaseCounts = purchaseCountMapper.getResourceUsageInfos(purchaseIds);
            List<PurchaseCountLog> updateList = new ArrayList<>();
            // 调用OMC接口按订单号批量查询
            List<OrderDetailInfoVO> orders = omcService.findOrderDetails(resourceLogs.stream().map(PurchaseCountLog::getSourceCode).collect(Collectors.toList()));
            Map<String, List<PurchaseCountLog>> groupResourceLogs = resourceLogs.stream().collect(Collectors.groupingBy(r -> r.getPurchaseId()));
            groupResourceLogs.forEach( (key, value) -> {
                // 按每个购买匹配
                PurchaseCountLogVO matchPurchaseCount = purchaseCounts.stream().filter(p -> ObjectUtils.nullSafeEquals(key, p.getPurchaseId())).findFirst().orElse(null);
                int usage = 0;
                if(null == matchPurchaseCount) {
                    LOGGER.error("明细表授权U数记录不存在:{}", JsonUtils.objToJson(value));
                } else {
                    // The used amount is the purchase's total minus its remainder, for example 100
                    // − 30 = 70. It stays 0 when no aggregate exists, so those rows keep their
                    // remaining bound.
                    usage = matchPurchaseCount.getTotalUsageBound() - matchPurchaseCount.getRemainUsageBound();
                }
                // Used amounts fill rows in order. With usage 70 and row totals 50 and 40, the
                // first row gets remainder 0 and usage drops to 20. The second row gets remainder
                // 20 and usage drops to 0. Later rows are left untouched.
                for(int i = 0; i < value.size(); i++) {
                    PurchaseCountLog r = value.get(i);
                    OrderDetailInfoVO matchOrder = orders.stream().filter(o -> ObjectUtils.nullSafeEquals(o.getOrderCode(), r.getSourceCode())).findFirst().orElse(null);
                    if(null != matchOrder) {
                        r.setStrategyId(matchOrder.getStrategyId());
                        r.setStrategyCode(matchOrder.getStrategyCode());
                        r.setStrategyName(matchOrder.getStrategyName());
                        r.setChargeType(matchOrder.getChargeType());
                        EntityUtils.setModifyFields(r);
                        updateList.add(r);
                    } else {
                        LOGGER.error("明细表授权U数记录不存在:{}", JsonUtils.objToJson(value));
                    }

                    // U数统计
                    if(null == matchPurchaseCount) {
                        LOGGER.error("明细表授权U数记录不存在:{}", JsonUtils.objToJson(value));
                    } else {
                        if(usage > 0) {
                            if(r.getTotalUsageBound() >= usage) {
                                // 已用U数在本条明细内分配完
                                r.setRemainUsageBound(r.getTotalUsageBound() - usage);
                                // A row may already be in updateList from the strategy step above;
                                // this check keeps it from being added twice.
                                if(!updateList.stream().anyMatch(u -> u.getSid() == r.getSid())) {
                                    updateList.add(r);
                                }
                                usage = 0;
                            } else {
                                // 本条明细全部被用,下轮循环继续处理
                                r.setRemainUsageBound(0);
                                usage -= r.getTotalUsageBound();
                                if(!updateList.stream().anyMatch(u -> u.getSid() == r.getSid())) {
                                    updateList.add(r);
                                }
                            }
                        }
                    }
                }
            });
            if(!CollectionUtils.isEmpty(updateList)) {
                purchaseCountLogRepository.saveAll(updateList);
            }
        }
    }

    /**
     * Pages through decrease logs 2000 at a time, ordered by tenant, product and create date. Each
     * page's allocations are saved before the next page is read.
     */
    private void updateRecord(List<PurchaseCountLog> resourceLogs) {
        int pageNum = 1;
        while (true) {
            // PageHelper pages the next mapper query on this thread, so startPage must come
            // directly before findAllByPage. PageInfo reads the last-page flag from that query's
            // result.
            PageHelper.startPage(pageNum, 2000);

            List<DecreaseLog> decreaseLogs = decreaseLogMapper.findAllByPage(pageNum, 2000,"t1.tenant_id,t1.product_code,t1.create_date");
            PageInfo<DecreaseLog> pageInfo = new PageInfo<>(decreaseLogs);
            if (decreaseLogs.isEmpty()) {
                break;
            }
            List<PurchaseCountLogVO> purchaseCounts = new ArrayList<>();
            if(!resourceLogs.isEmpty()) {
                // A row's capacity is its used amount, total minus remainder, for example 50 − 0 =
                // 50. The allocation below draws this down.
                resourceLogs.forEach(r -> r.setUserCountBound(r.getTotalUsageBound() - r.getRemainUsageBound()));
                List<String> purchaseIds = resourceLogs.stream().map(PurchaseCountLog::getPurchaseId).collect(Collectors.toList());
                purchaseCounts = purchaseCountMapper.getResourceUsageInfos(purchaseIds);
            }

            List<DecreasePurchaseCountLog> updateDecreaseList = new ArrayList<>();
            for (DecreaseLog decreaseLog : decreaseLogs) {
                // Matches a decrease log to a purchase aggregate by product code and tenant and
                // takes the first hit. Logs with no match are logged and get no link.
                PurchaseCountLogVO purchaseCount = purchaseCounts.stream().filter(c -> ObjectUtils.nullSafeEquals(decreaseLog.getProductCode(), c.getProductCode()) && ObjectUtils.nullSafeEquals(decreaseLog.getTenantId(), c.getTenantId())).findFirst().orElse(null);
                if (null == purchaseCount) {
                    LOGGER.error("扣减明细映射的授权数据为空:{}", JsonUtils.objToJson(decreaseLog));
                    continue;
                }
                if(DecreaseLogOperationTypeEnum.ADD.getCode().equals(decreaseLog.getOperationType())) {
                    // ADD操作类型暂不记账，后续授权处理
                    LOGGER.error("扣减明细类型为ADD暂不记账，后续授权处理:{}", JsonUtils.objToJson(decreaseLog));
                    continue;
                }

                // 匹配对应购买记录
                List<PurchaseCountLog> matchPurchaseLogs = resourceLogs.stream().filter(r -> ObjectUtils.nullSafeEquals(purchaseCount.getPurchaseId(), r.getPurchaseId()) && r.getUserCountBound() > 0).collect(Collectors.toList());

                // 按计费类型降序
                matchPurchaseLogs.sort(Comparator.comparing(PurchaseCountLog::getChargeType).reversed());
                Long remainUsage = decreaseLog.getUseUsage();
                for(PurchaseCountLog purchaseCountLog : matchPurchaseLogs) {
                    if(remainUsage == null) {
                        LOGGER.error("扣减明细数量为NULL，后续授权处理:{}",JsonUtils.objToJson(decreaseLog));
                        break;
                    }
                    if(remainUsage > 0) {
                        // With useUsage 30 and capacities 20 then 15, the first row gets a link of
                        // 20 and drops to 0, leaving 10. The second row gets a link of 10 and
                        // drops to 5, and the loop stops. Any usage still left after the last row
                        // has no link.
                        if(remainUsage <= purchaseCountLog.getUserCountBound()) {
                            DecreasePurchaseCountLog decreasePurchaseCountLog = new DecreasePurchaseCountLog();
                            decreasePurchaseCountLog.setDecreaseLogSid(decreaseLog.getSid());
                            decreasePurchaseCountLog.setPurchaseCountLogSid(purchaseCountLog.getSid());
                            decreasePurchaseCountLog.setChargeType(purchaseCountLog.getChargeType());
                            // The long remainder is narrowed to int for the stored bound.
                            decreasePurchaseCountLog.setTotalUsageBound(remainUsage.intValue());
                            updateDecreaseList.add(decreasePurchaseCountLog);
                            purchaseCountLog.setUserCountBound(purchaseCountLog.getUserCountBound() - remainUsage.intValue());
                            break;
                        } else {
                            remainUsage = remainUsage - purchaseCountLog.getUserCountBound();

                            DecreasePurchaseCountLog decreasePurchaseCountLog = new DecreasePurchaseCountLog();
                            decreasePurchaseCountLog.setDecreaseLogSid(decreaseLog.getSid());
                            decreasePurchaseCountLog.setPurchaseCountLogSid(purchaseCountLog.getSid());
                            decreasePurchaseCountLog.setChargeType(purchaseCountLog.getChargeType());
                            decreasePurchaseCountLog.setTotalUsageBound(purchaseCountLog.getUserCountBound());
                            updateDecreaseList.add(decreasePurchaseCountLog);
                            purchaseCountLog.setUserCountBound(0);
                        }
                    }
                }
            }

            // 存库
            createCreateDecreaseLog(updateDecreaseList);
            // Also stops on the last page, so no empty page needs to be fetched.
            if(pageInfo.isIsLastPage()) {
                break;
            }
            pageNum++;
            try {
                // Pauses 100 ms between pages. If interrupted, it restores the interrupt flag and
                // stops paging; earlier pages stay saved.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    @Transactional
    public void createCreateDecreaseLog(List<DecreasePurchaseCountLog> updateDecreaseList) {
        if(!CollectionUtils.isEmpty(updateDecreaseList)) {
            decreasePurchaseCountLogCrudService.saveAll(updateDecreaseList);
        }
    }
}
