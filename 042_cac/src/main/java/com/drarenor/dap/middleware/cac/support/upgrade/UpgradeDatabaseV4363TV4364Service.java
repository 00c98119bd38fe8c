package com.drarenor.dap.middleware.cac.support.upgrade;

import com.drarenor.dap.middleware.cac.entity.RecordSource;
import com.drarenor.dap.middleware.cac.service.basic.RecordSourceCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(value = 43604)
@Service
public class UpgradeDatabaseV4363TV4364Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV4363TV4364Service.class);

    @Autowired
    private RecordSourceCrudService recordSourceCrudService;

    /**
     * Public id of the record source this step inserts; the presence check and the created row
     * both use it.
     */
    public static final String BUNDLE_ADD = "BundleAdd";

    @Override
    public String version() {
        return "4.36.4.0";
    }

    @Override
    public void update() {
        LOGGER.info("4364数据升级开始 {}", LocalDateTime.now());

        addSourceSchedule();

        LOGGER.info("4364数据升级完成 {}", LocalDateTime.now());
    }

    private void addSourceSchedule() {
        List<RecordSource> all = recordSourceCrudService.findAll();
        // The check against the loaded list keeps the step repeatable: a second run finds the id
        // and creates nothing.
        if (all.stream().noneMatch(a -> BUNDLE_ADD.equals(a.getId()))) {
            RecordSource recordSource = new RecordSource();
            recordSource.setId(BUNDLE_ADD);
            recordSource.setName("闭环商品批量授权");
            recordSourceCrudService.create(recordSource);
        }
    }
}
