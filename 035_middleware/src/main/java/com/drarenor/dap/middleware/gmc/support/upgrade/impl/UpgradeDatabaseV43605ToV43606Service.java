package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.dict.constant.enums.DictEnum;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Order(43606)
@Service
public class UpgradeDatabaseV43605ToV43606Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43605ToV43606Service.class);
    @Autowired
    private DictDataService dictDataService;
    @Autowired
    private DictService dictService;

    /**
     * The dictionary row and its entries both use this id, so they share one source, the enum.
     */
    private final static String PLATFORM = DictEnum.PLATFORM.getId();

    @Override
    public String version() {
        return "4.36.6.0";
    }

    /**
     * 添加平台字典及企微平台数据
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        logger.info("4.36.6.0gmc升级开始: {}", LocalDateTime.now());
        // This call must come first because updateDictData writes entries that point to this
        // dictionary id.
        updateDict();
        updateDictData();
        logger.info("4.36.6.0gmc升级结束: {}", LocalDateTime.now());
    }

    private void updateDict() {
        List<Dict> dictList = dictService.selectDictList(null);
        List<String> dictIdList = dictList.stream().map(Dict::getId).collect(Collectors.toList());
        logger.info("dictIdList = {}", dictIdList);

        // The name and remark come from the enum only when the dictionary is created. An existing
        // row with this id is left unchanged.
        if (!dictIdList.contains(PLATFORM)) {
            Dict dict = new Dict();
            dict.setId(PLATFORM);
            dict.setName(DictEnum.PLATFORM.getName());
            dict.setRemark(DictEnum.getDescribe(PLATFORM));
            dictService.insertDict(dict);
        }
    }

    private void updateDictData() {
        DictDataDTO dictDataDTO = new DictDataDTO(PLATFORM, null);
        List<DictData> dictDataList = dictDataService.selectDictDataList(dictDataDTO);
        logger.info("dictDataList.size() = {}", dictDataList.size());
        List<String> dictDatas = dictDataList.stream().map(DictData::getDictKey).collect(Collectors.toList());
        // Only the key is compared, not the value. An existing key "4" with a different label is
        // kept as it is and no duplicate is added.
        if (!dictDatas.contains("4")) {
            DictData data = new DictData();
            data.setDictId(PLATFORM);
            data.setDictKey("4");
            data.setDictValue("企微平台");
            data.setRemark("企微平台");
            dictDataService.insertDictData(data);
        }
    }

}
