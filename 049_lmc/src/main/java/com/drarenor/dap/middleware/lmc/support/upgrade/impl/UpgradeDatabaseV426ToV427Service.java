package com.drarenor.dap.middleware.lmc.support.upgrade.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.constant.enums.SaveDaysEnum;
import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;
import com.drarenor.dap.middleware.lmc.repository.AppSettingRepository;
import com.drarenor.dap.middleware.lmc.support.upgrade.AbstractLmcUpdateDatabaseService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * @Description 4.26 升级4.27
 */
@Order(42700)
@Service
public class UpgradeDatabaseV426ToV427Service extends AbstractLmcUpdateDatabaseService {

    private final static Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV426ToV427Service.class);

    @Autowired
    private AppSettingRepository appSettingRepository;
    @Override
    public String version() {
        return "4.27.0.0";
    }

    @Override
    public void update() {
        logger.info("42700000数据升级开始--->>>");
        List<AppSetting> apps = appSettingRepository.findAll();
        List<AppSetting> updateList = new ArrayList<>();
        try {
            apps.forEach(app -> {
                boolean update = false;
                // Values that are already set are kept, so running the step again writes nothing
                // new.
                if (app.getEsChangeLogSaveDays() == null) {
                    app.setEsChangeLogSaveDays(SaveDaysEnum.ES_OPLOG_SAVE_DAYS.getDays());
                    update = true;
                }

                if (app.getEsEventLogSaveDays() == null) {
                    app.setEsEventLogSaveDays(SaveDaysEnum.ES_EVENTLOG_SAVE_DAYS.getDays());
                    update = true;
                }

                if (app.getEsDevLogSaveDays() == null) {
                    app.setEsDevLogSaveDays(SaveDaysEnum.ES_DEVLOG_SAVE_DAYS.getDays());
                    update = true;
                }

                if (update) {
                    updateList.add(app);
                    // Records are saved one at a time, so a failure on a later app leaves earlier
                    // apps already updated.
                    appSettingRepository.update(app);
                }
            });
        } catch (Exception e) {
            throw new BusinessException("42700000数据升级失败", e);
        }

        logger.info("<<<---42700000数据升级完成，updateList.size = {}", updateList.size());
    }

}
