package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.iam.repository.WhiteListRepository;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Order(43710)
@Service
public class UpgradeDatabaseV43709ToV43710Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV43709ToV43710Service.class);
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private WhiteListRepository whiteListRepository;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private SysNoticeCrudService sysNoticeCrudService;

    @Override
    public String version()
    {
        return "4.37.10.0";
    }

    @Override
    public void update()
    {
        LOGGER.info("43710数据升级开始 -->>>");
        updateSys();
        updateWhiteList();
        LOGGER.info("43710数据升级结束 <<<---");
    }

    private void updateSys() {
        // Only rows whose categoryid IS NULL are changed; rows that already have a category keep
        // it.
        String sql = "update dev_sys set categoryid='app' where categoryid is null";
        jdbcTemplate.execute(sql);
    }

    /**
     * @Desc: 创建同步租户到其他区白名单
     */
    private void updateWhiteList() {
        List<WhiteList> whiteLists = whiteListRepository.findById("WHITE_LIST_SYNC_TENANT_TO_OTHER_AREA");
        // An existing row is never appended to, unlike the 43707 whitelist step, so addresses
        // missing from it stay missing.
        if (CollectionUtils.isEmpty(whiteLists)) {
            WhiteList whiteList = new WhiteList();
            whiteList.setId("WHITE_LIST_SYNC_TENANT_TO_OTHER_AREA");
            whiteList.setName("同步租户到其他区操作白名单");
            // Semicolon-separated addresses; this content ends with a trailing semicolon.
            whiteList.setContent("user3@corp.example;user2@corp.example;user4@corp.example;user1@corp.example;");
            EntityUtils.setCreateFields(whiteList);
            whiteListRepository.save(whiteList);
        }
    }
}
