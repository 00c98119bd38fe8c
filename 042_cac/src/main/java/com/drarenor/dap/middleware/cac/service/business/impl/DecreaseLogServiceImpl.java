/*
 * Records and queries usage deductions and usage returns against purchased quota. addRecord runs
 * in one transaction: for resource-type orders it spreads the amount over the purchase count logs,
 * saves those logs, and writes a deduction log with one link row per log it touched. Every search
 * method runs a mapper query and passes the rows to fillInfo. fillInfo can add per-log charge
 * details, then sets app names from the IAM service and rewrites the storage quantity using goods
 * data from the GMC service.
 */
package com.drarenor.dap.middleware.cac.service.business.impl;

import com.drarenor.dap.middleware.cac.constant.CacConstants;
import com.drarenor.dap.middleware.cac.constant.DecreaseLogEnum;
import com.drarenor.dap.middleware.cac.constant.DecreaseLogOperationTypeEnum;
import com.drarenor.dap.middleware.cac.constant.PurchasecountLogCategoryEnum;
import com.drarenor.dap.middleware.cac.constant.ResourceCategoryEnum;
import com.drarenor.dap.middleware.cac.domain.DecreaseLogVO;
import com.drarenor.dap.middleware.cac.domain.DevSysVO;
import com.drarenor.dap.middleware.cac.domain.OrderInfoVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseCountLogVO;
import com.drarenor.dap.middleware.cac.domain.SearchDecreaseLogCondition;
import com.drarenor.dap.middleware.cac.domain.enumeration.ChargeTypeEnum;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsVO;
import com.drarenor.dap.middleware.cac.entity.DecreaseLog;
import com.drarenor.dap.middleware.cac.entity.DecreasePurchaseCountLog;
import com.drarenor.dap.middleware.cac.entity.PurchaseCountLog;
import com.drarenor.dap.middleware.cac.mapper.DecreaseLogMapper;
import com.drarenor.dap.middleware.cac.mapper.PurchaseCountLogMapper;
import com.drarenor.dap.middleware.cac.repository.PurchaseCountLogRepository;
import com.drarenor.dap.middleware.cac.service.basic.DecreaseLogCrudService;
import com.drarenor.dap.middleware.cac.service.basic.DecreasePurchaseCountLogCrudService;
import com.drarenor.dap.middleware.cac.service.business.DecreaseLogService;
import com.drarenor.dap.middleware.cac.support.remote.GmcService;
import com.drarenor.dap.middleware.cac.support.remote.IamService;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.serializer.Constants;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageSerializable;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class DecreaseLogServiceImpl implements DecreaseLogService {

    private Logger logger = LoggerFactory.getLogger(DecreaseLogService.class);

    @Autowired
    private DecreaseLogMapper decreaseLogMapper;

    @Autowired
    private IamService iamService;

    @Autowired
    private DecreaseLogCrudService decreaseLogCrudService;

    @Autowired
    private PurchaseCountLogMapper purchaseCountLogMapper;

    @Autowired
    private PurchaseCountLogRepository purchaseCountLogRepository;

    @Autowired
    private DecreasePurchaseCountLogCrudService decreasePurchaseCountLogCrudService;

    @Autowired
    private GmcService gmcService;

    @Override
    public PageSerializable<DecreaseLogVO> searchByCondition(Page page, SearchDecreaseLogCondition condition) {
        // PageHelper pages the next query run on this thread, so startPage has to come just before
        // the mapper call.
        PageHelper.startPage(page.getPageNum().intValue(), page.getPageSize().intValue());
        List<DecreaseLogVO> list = decreaseLogMapper.findByCondition(condition);
        // Passing true makes fillInfo also load the linked purchase count rows, which gives each
        // log its free usage and its charge log sids.
        fillInfo(list,true);
        return PageSerializable.of(list);
    }

    @Override
    public PageSerializable<DecreaseLogVO> searchDetailByCondition(Page page, SearchDecreaseLogCondition condition) {
        PageHelper.startPage(page.getPageNum().intValue(), page.getPageSize().intValue());
        List<DecreaseLogVO> list = decreaseLogMapper.findDetailByCondition(condition);
        // Detail rows get app names and storage conversion only; freeUsage and chargeLogs are not
        // filled here.
        fillInfo(list,false);
        return PageSerializable.of(list);
    }

    @Override
    public List<DecreaseLogVO> searchByCondition(SearchDecreaseLogCondition condition) {
        // Unpaged variant: it returns every matching row, with the same detail filling as the
        // paged search.
        List<DecreaseLogVO> list = decreaseLogMapper.findByCondition(condition);
        fillInfo(list,true);
        return list;
    }

    @Override
    public PageSerializable<DecreaseLogVO> searchByConditionAndGroundByUser(Page page, SearchDecreaseLogCondition condition) {
        PageHelper.startPage(page.getPageNum().intValue(), page.getPageSize().intValue());
        // Grouped rows skip the charge-detail step, so only the name and quantity fields are
        // adjusted.
        List<DecreaseLogVO> list = decreaseLogMapper.findByConditionAndGroundByUser(condition);
        fillInfo(list,false);
        return PageSerializable.of(list);
    }

    @Override
    public List<DecreaseLogVO> searchAppsByCondition(SearchDecreaseLogCondition searchDecreaseLogCondition) {
        List<DecreaseLogVO> list = decreaseLogMapper.findAppsByCondition(searchDecreaseLogCondition);
        // App rows get charge details as well, which costs one extra details query for the whole
        // list.
        fillInfo(list,true);
        return list;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addRecord(OrderInfoVO orderInfoVO, Integer decreaseCount, Integer conversionPoint, Integer totalUsage, Integer remainUsage) {
        // Orders without an app id are ignored silently, and nothing is written.
        if(StrUtils.isEmpty(orderInfoVO.getAppId())) {
            return;
        }
        // The zero check reads the amount from orderInfoVO, not the decreaseCount parameter, and
        // the loops below also use that amount.
        if (orderInfoVO.getDecreaseCount() == 0) {
            return;
        }
        // The order type is compared with the string form of the RESOURCE code; any other type,
        // including null, takes the plain-log path.
        boolean isResourceType = Objects.equals(orderInfoVO.getType(), DecreaseLogEnum.RESOURCE.getCode().toString());
        if (!isResourceType) {
            // Non-resource orders touch no purchase counts, and their log is written only when a
            // log id is present.
            if (StringUtils.hasText(orderInfoVO.getLogId())) {
                DecreaseLog decreaseLog = new DecreaseLog(orderInfoVO, totalUsage, remainUsage, conversionPoint, decreaseCount);
                decreaseLogCrudService.create(decreaseLog);
            }
        } else {
            List<PurchaseCountLogVO> updatePurchaseCountLogs = new ArrayList<>();
            int remainDecrease = orderInfoVO.getDecreaseCount();
            // ADD returns usage, and it must first find the deduction being reversed: same tenant
            // and goods code, DEDUCT type, an equal quantity, created between midnight today and
            // now.
            if (Objects.equals(orderInfoVO.getOperateType(), DecreaseLogOperationTypeEnum.ADD.getCode())) {
                SearchDecreaseLogCondition condition = new SearchDecreaseLogCondition();
                condition.setAppTenantId(orderInfoVO.getTenantId());
                condition.setProductCode(orderInfoVO.getGoodsCode());
                condition.setOperationType(DecreaseLogOperationTypeEnum.DEDUCT.getCode());
                condition.setQuantityUsed(remainDecrease);
                condition.setStartDate(LocalDateTime.now().with(LocalTime.MIN));
                condition.setEndDate(LocalDateTime.now());
                DecreaseLogVO decreaseLog = decreaseLogMapper.selectOldestUsedForUpdate(condition);
                // If nothing matches, the exception rolls back the whole transaction, because
                // rollbackFor covers every Exception.
                if (decreaseLog == null) {
                    throw new BusinessException(String.format("未查找到当天有使用数量为：%s的扣减记录，返还用量异常",remainDecrease));
                }
                // The matched deduction is marked repealed for the returned amount before any
                // quota is restored.
                decreaseLogMapper.updateRepealStatusBySid(remainDecrease, decreaseLog.getSid());
                List<PurchaseCountLogVO> purchaseCountLogs  = purchaseCountLogMapper.findForUpdate(orderInfoVO.getPurchaseId(),
                        PurchasecountLogCategoryEnum.POINT.getCode(), DecreaseLogOperationTypeEnum.ADD.getCode(), LocalDateTime.now().format(Constants.DATETIME_FORMATTER));
                for (PurchaseCountLogVO pc : purchaseCountLogs) {
                    if (remainDecrease <= 0) {
                        break;
                    }
                    // Only the used part of a log can be restored. Example: total 100, remain 70,
                    // amount 50 gives used 30 and restore 30; remain becomes 100 and 20 carries
                    // over to the next log.
                    int used = pc.getTotalUsageBound() - pc.getRemainUsageBound();
                    if (used <= 0) {
                        continue;
                    }
                    int restore = Math.min(used, remainDecrease);
                    pc.setCurrentUseUsage(restore);
                    pc.setRemainUsageBound(pc.getRemainUsageBound() + restore);
                    updatePurchaseCountLogs.add(pc);
                    remainDecrease -= restore;
                }
            } else {
                // DEDUCT takes quota from the point-category logs in the order the mapper returns
                // them.
                List<PurchaseCountLogVO> purchaseCountLogs  = purchaseCountLogMapper.findForUpdate(orderInfoVO.getPurchaseId(),
                        PurchasecountLogCategoryEnum.POINT.getCode(), DecreaseLogOperationTypeEnum.DEDUCT.getCode(), LocalDateTime.now().format(Constants.DATETIME_FORMATTER));
                for (PurchaseCountLogVO pc : purchaseCountLogs) {
                    if (remainDecrease <= 0) {
                        break;
                    }
                    int canUse = pc.getRemainUsageBound();
                    if (canUse <= 0) {
                        continue;
                    }
                    // Example: remain 10 and amount 25 take 10 from this log, leaving it at 0 with
                    // 15 still owed; logs already at 0 are skipped.
                    int used = Math.min(canUse, remainDecrease);
                    pc.setCurrentUseUsage(used);
                    pc.setRemainUsageBound(canUse - used);
                    updatePurchaseCountLogs.add(pc);
                    remainDecrease -= used;
                }
            }
            // Only logs whose counts changed are converted to entities and written back.
            if (!updatePurchaseCountLogs.isEmpty()) {
                List<PurchaseCountLog> purchaseCountLogs = updatePurchaseCountLogs.stream().map(PurchaseCountLogVO::generateEntity).collect(Collectors.toList());
                purchaseCountLogRepository.update(purchaseCountLogs);
            }
            DecreaseLog decreaseLog = new DecreaseLog(orderInfoVO, totalUsage, remainUsage, conversionPoint, decreaseCount);
            // The sid is assigned here so the link rows below can refer to the new log before it
            // is inserted.
            decreaseLog.setSid(SnowFlake.getInstance().newId());
            decreaseLog.setOverdraftUsage(0);
            // Any part of a deduction that no log could cover becomes overdraft. Example: 25
            // requested with 10 available gives overdraftUsage 15. An amount left over after an
            // ADD is not recorded.
            if (Objects.equals(orderInfoVO.getOperateType(), DecreaseLogOperationTypeEnum.DEDUCT.getCode())
                    && remainDecrease > 0) {
                decreaseLog.setOverdraftUsage(remainDecrease);
            }
            List<DecreasePurchaseCountLog> decreasePurchaseCountLogs = new ArrayList<>();
            updatePurchaseCountLogs.forEach(u -> {
                DecreasePurchaseCountLog decreasePurchaseCountLog = new DecreasePurchaseCountLog();
                decreasePurchaseCountLog.setDecreaseLogSid(decreaseLog.getSid());
                decreasePurchaseCountLog.setPurchaseCountLogSid(u.getSid());
                decreasePurchaseCountLog.setChargeType(u.getChargeType());
                // totalUsageBound on the link row holds the amount taken from or restored to that
                // purchase log in this call, not the log's total.
                decreasePurchaseCountLog.setTotalUsageBound(u.getCurrentUseUsage());
                EntityUtils.setCreateFields(decreasePurchaseCountLog);
                decreasePurchaseCountLogs.add(decreasePurchaseCountLog);
            });
            // The log row is inserted before its link rows, and both sit in the same transaction.
            decreaseLogCrudService.create(decreaseLog);
            decreasePurchaseCountLogCrudService.insertAll(decreasePurchaseCountLogs);
        }
    }

    /**
     * Mutates the given VOs in place: first optional charge details, then app names, then the
     * storage quantity conversion. An empty or null list returns at once.
     */
    private void fillInfo(List<DecreaseLogVO> list, Boolean fillDetail) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        if (fillDetail) {
            // All detail rows for the page are fetched in one query and matched to each log in
            // memory by sid.
            List<DecreasePurchaseCountLog> details = decreaseLogMapper.findDetailsInLogSids(list.stream().map(DecreaseLogVO::getSid).collect(Collectors.toList()));
            list.forEach(d -> {
                List<DecreasePurchaseCountLog> matchDetails = details.stream().filter(l -> ObjectUtils.nullSafeEquals(l.getDecreaseLogSid(), d.getSid())).collect(Collectors.toList());
                // Rows with a null charge type or amount are dropped, and amounts are summed per
                // charge type. Example: GIFT 5, GIFT 3 and another type 10 give freeUsage 8.
                Map<Integer, Integer> summery = matchDetails.stream().filter(l -> Objects.nonNull(l.getTotalUsageBound()) && Objects.nonNull(l.getChargeType())).collect(Collectors.groupingBy(DecreasePurchaseCountLog::getChargeType, Collectors.summingInt(DecreasePurchaseCountLog::getTotalUsageBound)));
                summery.forEach((key, value) -> {
                    if (ObjectUtils.nullSafeEquals(ChargeTypeEnum.GIFT.getCode(), key)) {
                        d.setFreeUsage(value);
                    }
                });
                // distinct works on the row objects through their equals, before they are mapped
                // to purchase count log sids.
                d.setChargeLogs(matchDetails.stream().distinct().map(DecreasePurchaseCountLog::getPurchaseCountLogSid).collect(Collectors.toList()));
            });
        }
        List<String> appIdList = list.stream().map(DecreaseLogVO::getAppId).collect(Collectors.toList());
        List<DevSysVO> devSysVOList = iamService.getDevSysList(appIdList);
        if (!CollectionUtils.isEmpty(devSysVOList)) {
            // language() is called on each entry before its name is read, and entries with blank
            // names are left out of the map.
            devSysVOList.forEach(DevSysVO::language);
            Map<String, String> appNameMap = devSysVOList.stream().filter(e -> StringUtils.hasText(e.getName()))
                    .collect(Collectors.toMap(DevSysVO::getId, DevSysVO::getName, (v1, v2) -> v1));
            list.forEach(e -> e.setAppName(appNameMap.getOrDefault(e.getAppId(), e.getAppId())));
        } else {
            list.forEach(e -> e.setAppName(e.getAppId()));
        }
        // 处理云存储resource的quantityUsed字段，bytes转换为gb
        List<String> productCodeList = list.stream().map(DecreaseLogVO::getProductCode)
                .collect(Collectors.toList());
        // Goods are looked up by every product code in the list, including duplicates.
        List<GoodsVO> goodsList = gmcService.getGoodsByGoodsCodes(productCodeList);

        // 筛选出云存储商品
        List<String> dmcStorageResourceList = goodsList.stream()
                .filter(e -> GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(e.getCatoryId())
                        && ResourceCategoryEnum.DMC_STORAGE.getCategory().equalsIgnoreCase(e.getResourceCategory()))
                .map(GoodsVO::getCode).collect(Collectors.toList());

        // 处理list中的quantityUsed字段
        list.forEach(vo -> {
            // Rows for any other product keep their quantityUsed unchanged.
            if (dmcStorageResourceList.contains(vo.getProductCode())) {
                String quantityUsed = vo.getQuantityUsed();
                // A null, blank or "0" value is normalised to "0" without parsing.
                if (quantityUsed == null || quantityUsed.trim().isEmpty() || quantityUsed.trim().equals("0")) {
                    vo.setQuantityUsed("0");
                    return;
                }
                try {
                    // 将bytes转换为gb
                    BigDecimal bytes = new BigDecimal(quantityUsed);
                    // The result is rounded half-up to two decimals. Example: a value of one and a
                    // half times CacConstants.GB becomes "1.50".
                    BigDecimal gb = bytes.divide(BigDecimal.valueOf(CacConstants.GB.longValue()), 2, BigDecimal.ROUND_HALF_UP);
                    vo.setQuantityUsed(gb.toString());
                } catch (NumberFormatException e) {
                    // Text that does not parse as a number is shown as "0" rather than failing the
                    // search.
                    vo.setQuantityUsed("0");
                }
            }
        });
    }

}
