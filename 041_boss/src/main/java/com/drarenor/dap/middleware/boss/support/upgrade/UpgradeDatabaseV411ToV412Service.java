package com.drarenor.dap.middleware.boss.support.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.iam.repository.WhiteListRepository;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Order(41200)
@Service
public class UpgradeDatabaseV411ToV412Service extends AbstractUpdateDatabaseService {
    private final static Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV411ToV412Service.class);

    @Autowired
    private WhiteListRepository whiteListRepository;
    @Autowired
    private WhiteListService whiteListService;

    @Override
    public String version() {
        return "4.12.0.0";
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update() {
        logger.info("数据升级开始 {}",LocalDateTime.now());
        try {
            List<WhiteList> lists = whiteListRepository.findById("BOSS_TENANT_OPERATION_ADMINS");
            // Seeding happens only when no row with this id exists, so an existing list, edited or
            // not, is left unchanged, and running the step again writes nothing.
            if (lists.isEmpty()){
                WhiteList whiteList = new WhiteList();
                whiteList.setContent("operator1@company.example;operator2@company.example;operator3@company.example");
                whiteList.setId("BOSS_TENANT_OPERATION_ADMINS");
                whiteList.setName("BOSS批量加入用户操作人员名单");
                EntityUtils.setCreateFields(whiteList);
                whiteListService.insertOrUpdateWhiteList(whiteList);
            }
        } catch (Exception e) {
            // Failures are rethrown as BusinessException and the end log line below is then
            // skipped, so that line appears only for a completed run.
            throw new BusinessException(e);
        }
        logger.info("数据升级结束 {}",LocalDateTime.now());
    }

}
