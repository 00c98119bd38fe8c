/*
 * Initialises the business type, notice type and notified flag on existing GoodsCounsel rows for
 * version 4.12.0.0. update() loads all rows and keeps in the list only those with no business
 * type. It sets defaults on those rows and saves them together; rows that already have a business
 * type are never written. The method is declared transactional with rollback on any Exception, and
 * it logs the start, the end with a row count, and any failure.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.gmc.entity.GoodsCounsel;
import com.drarenor.dap.middleware.gmc.repository.GoodsCounselRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 4.12 订购咨询数据升级
 */
@Order(41200)
@Service
public class UpgradeDatabaseV411ToV412Service extends AbstractUpdateDatabaseService {
    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV411ToV412Service.class);
    @Autowired
    private GoodsCounselRepository goodsCounselRepository;
    @Override
    public String version() {
        return "4.12.0.0";
    }

    /**
     * 给现有goods_counsel数据初始化赋值
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        logger.info("4.12数据升级开始: {}",LocalDateTime.now());
        try{
            List<GoodsCounsel> counsels = goodsCounselRepository.findAll();
            if(! counsels.isEmpty()){
                Iterator<GoodsCounsel> iterator = counsels.iterator();
                while (iterator.hasNext()){
                    GoodsCounsel counsel = iterator.next();
                    // A null business type marks a row that has not been migrated. Other rows are
                    // removed through the iterator itself, which avoids a
                    // ConcurrentModificationException and keeps them out of saveAll. With 5 rows,
                    // 2 of them null, the list ends with 2 entries.
                    if(counsel.getBusinessType() == null){
                        counsel.setBusinessType(0);
                        counsel.setNoticeType(0);
                        counsel.setNotified(Boolean.TRUE);
                    }else {iterator.remove();}
                }
            }
            // The check is repeated because the removals can empty a list that was non-empty
            // above, and saveAll is then skipped.
            if(! counsels.isEmpty()){ goodsCounselRepository.saveAll(counsels); }
            // size() now counts only the rows that were updated, not all rows read.
            logger.info("4.12数据升级结束: 数量 {}, {}",counsels.size(),LocalDateTime.now());
        }catch (Exception e){
            // The exception is logged with its cause and rethrown, so the transaction rolls back
            // and the caller sees update() fail.
            logger.error("4.12数据升级失败", e);
            throw new RuntimeException("4.12数据升级失败", e);
        }
    }
}
