/*
 * Adds the platform dictionary and its two fixed entries for version 4.26.0.0. update creates the
 * dictionary first and then the entries, inside one transaction. Each insert happens only when the
 * row is not already stored, so a rerun changes nothing.
 */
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

/**
 * 公共参数平台数据升级
 */
@Order(42600)
@Service
public class UpgradeDatabaseV425ToV426Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV425ToV426Service.class);

    @Autowired
    private DictService dictService;

    @Autowired
    private DictDataService dictDataService;

    private static final String PLATFORM = DictEnum.PLATFORM.getId();

    @Override
    public String version() {
        return "4.26.0.0";
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        // The dictionary is created before its entries, so the entries added below have their
        // dictionary present.
        logger.info("4.26公共参数平台类型升级开始: {}",LocalDateTime.now());
        // 更新dict
        this.updateDict();
        // 更新dict_data
        this.updateDictData();
        logger.info("4.26公共参数平台类型升级结束: {}",LocalDateTime.now());
    }

    private void updateDict() {
        List<Dict> dictList = this.dictService.selectDictList(null);
        List<String> dictIdList = dictList.stream().map(Dict::getId).collect(Collectors.toList());
        logger.info("dictIdList = {}",dictIdList);
        if (!dictIdList.contains(PLATFORM)){
            Dict dict = new Dict();
            dict.setId(PLATFORM);
            // Name and remark come from DictEnum and are not written out here.
            dict.setName(DictEnum.PLATFORM.getName());
            dict.setRemark(DictEnum.getDescribe(PLATFORM));
            this.dictService.insertDict(dict);
        }
    }

    private void updateDictData() {
        // The filter is built from the platform id, and only the keys of the returned entries are
        // kept for the checks below.
        DictDataDTO dictDataDTO = new DictDataDTO(PLATFORM,null);
        List<DictData> dictDataList = dictDataService.selectDictDataList(dictDataDTO);
        logger.info("dictDataList.size() = {}",dictDataList.size());
        List<String> dictDatas = dictDataList.stream()
                .map(DictData::getDictKey).collect(Collectors.toList());
        // Keys 1 and 2 are checked separately, so if only one exists the other is still added.
        if(!dictDatas.contains("1")){
            DictData data = new DictData();
            data.setDictId(PLATFORM);
            data.setDictKey("1");
            data.setDictValue("上汽平台");
            data.setRemark("上汽平台");
            // These entries get no creation date or creator, unlike the entries copied in the 4.20
            // step.
            this.dictDataService.insertDictData(data);
        }
        if(!dictDatas.contains("2")){
            DictData data = new DictData();
            data.setDictId(PLATFORM);
            data.setDictKey("2");
            data.setDictValue("华为平台");
            data.setRemark("华为平台");
            this.dictDataService.insertDictData(data);
        }
    }
}
