package com.drarenor.dap.middleware.boss.support.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Description: 升级租户的测试租户字段的默认属性值
 */
@Order(41700)
@Service
public class UpgradeDatabaseV416ToV417Service extends AbstractUpdateDatabaseService {

    private final static Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV416ToV417Service.class);

    @Override
    public String version() {
        return "4.17.0.0";
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update() {
        logger.info("数据升级开始 {}",LocalDateTime.now());
        try {
            /**
             * 有源租户、企业类型为1且租户id中含有"_"的租户设置为测试租户
             * */
            String sql = "update tenant set test_tenant=true where source_tenant_sid is not null  and enterprise_type  =1 and id like '%\\_%';";
            // The Java literal yields '%\_%', which databases using backslash as the LIKE escape
            // read as a literal underscore; unescaped, '_' would match any single character and
            // select every non-empty id.
            jdbcTemplate.update(sql);
            logger.info(String.format("租户测试租户默认值数据升级结束，升级语句：%s",sql));
        } catch (Exception e) {
            throw new BusinessException(e);
        }
        logger.info("数据升级结束 {}",LocalDateTime.now());
    }

}
