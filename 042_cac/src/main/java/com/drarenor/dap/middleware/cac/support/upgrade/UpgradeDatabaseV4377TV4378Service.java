package com.drarenor.dap.middleware.cac.support.upgrade;

import com.drarenor.dap.middleware.cac.domain.PurchaseCountLogVO;
import com.drarenor.dap.middleware.cac.domain.SearchParamVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.SourceIdEnum;
import com.drarenor.dap.middleware.cac.entity.Record;
import com.drarenor.dap.middleware.cac.entity.RecordSource;
import com.drarenor.dap.middleware.cac.mapper.PurchaseCountLogMapper;
import com.drarenor.dap.middleware.cac.repository.RecordRepository;
import com.drarenor.dap.middleware.cac.service.basic.RecordSourceCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 *  ① 按资源类明细回填 record 的当前U数、生效与失效时间
 *  ② 增加sourceId ApplicationChanges 类型
 */
@Order(value = UpgradeDatabaseV4377TV4378Service.ORDER)
@Service
public class UpgradeDatabaseV4377TV4378Service extends AbstractUpdateDatabaseService{

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV4377TV4378Service.class);
    public static final int ORDER = 43708;

    @Autowired
    private RecordRepository recordRepository;
    @Autowired
    private RecordSourceCrudService recordSourceCrudService;
    @Autowired
    private PurchaseCountLogMapper purchaseCountLogMapper;

    @Override
    public String version() { return "4.37.8.0"; }

    @Override
    public void update() {
        LOGGER.info("4378数据升级开始 {}",LocalDateTime.now());
        updateRecord();
        addSourceSchedule();
        LOGGER.info("4378数据升级完成 {}",LocalDateTime.now());

    }

    /**
     * Loads the category 1 logs and fetches their records in one query, then matches in memory. An
     * empty log list means nothing is loaded or saved.
     */
    private void updateRecord() {
        SearchParamVO searchParamVO = new SearchParamVO();
        searchParamVO.setCategory(1);
        List<PurchaseCountLogVO> resourceLogs = purchaseCountLogMapper.getLogsByCon(searchParamVO);
        if(!CollectionUtils.isEmpty(resourceLogs)) {
            // The IN query matches only on order code, so it can return records whose goods code
            // fits no log; the pairing below filters those out.
            List<Record> records = recordRepository.findByOrderCodeIn(resourceLogs.stream().map(PurchaseCountLogVO::getSourceCode).collect(Collectors.toList()));

            resourceLogs.stream().filter(r -> StringUtils.hasText(r.getSourceCode())).forEach(r -> {
                // Both keys must match. A log with source code A and product P updates the record
                // with order A and goods P, but not one with order A and goods Q. If two logs
                // match one record, the later log's values win.
                Record record = records.stream().filter(c -> ObjectUtils.nullSafeEquals(c.getOrderCode(), r.getSourceCode()) && ObjectUtils.nullSafeEquals(r.getProductCode(), c.getGoodsCode())).findFirst().orElse(null);
                if(null != record) {
                    // update
                    record.setCurrentUseCount(r.getCurrentTotalUsage());
                    record.setCurrentUserCount(-1);
                    record.setCurrentEffectiveDate(r.getEffectiveDateTime());
                    record.setCurrentExpiredDate(r.getExpiredDateTime());
                }
            });
            // Saves every loaded record, changed or not, in one batch.
            recordRepository.saveAll(records);

        }
    }


    /**
     * Creates the source only when no existing id equals the enum name, so running this again adds
     * no duplicate.
     */
    private void addSourceSchedule() {
        List<RecordSource> all = recordSourceCrudService.findAll();
        if(all.stream().noneMatch(a -> SourceIdEnum.ApplicationChanges.name().equals(a.getId()))) {
            RecordSource recordSource = new RecordSource();
            recordSource.setId(SourceIdEnum.ApplicationChanges.name());
            recordSource.setName("应用变更");
            recordSourceCrudService.create(recordSource);
        }
    }
}
