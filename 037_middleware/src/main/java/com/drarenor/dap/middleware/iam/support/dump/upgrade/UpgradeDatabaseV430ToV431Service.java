package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.dict.api.DictDataController;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.SnowFlake;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Service
@Order(43100)
public class UpgradeDatabaseV430ToV431Service extends AbstractUpdateDatabaseService {
    /**
     * The upgrade logs through the "log" logger, not this one.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV430ToV431Service.class);

    private static final Logger log = LoggerFactory.getLogger(UpgradeDatabaseV430ToV431Service.class);

    @Autowired
    private DictDataController dictDataController;

    @Override
    public String version() {
        return "4.31.0.0";
    }

    @Override
    public void update() {
        log.info("431数据升级开始 -->>>");

        try {
            addSourceType();

            log.info("431数据升级结束 <<<---");
        } catch (Exception e) {
            throw new BusinessException("V431数据升级失败", e);
        }
    }

    /**
     * Builds the entry with a fresh SnowFlake sid and saves it directly. No lookup for an existing
     * "ilink" key comes first, so how a repeated key is handled is left to saveDictData.
     */
    private void addSourceType() {
        DictDataDTO dataDTO = new DictDataDTO();
        dataDTO.setSid(SnowFlake.getInstance().newId());
        dataDTO.setDictId("source_type");
        dataDTO.setDictKey("ilink");
        dataDTO.setDictValue("上汽云");
        dictDataController.saveDictData(dataDTO);
    }
}
