package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.dict.constant.enums.DictEnum;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.gmc.entity.GoodsOnPlatform;
import com.drarenor.dap.middleware.gmc.mapper.GoodsOnPlatformMapper;
import com.drarenor.dap.middleware.gmc.service.authoritysummary.AuthoritySummaryService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Order(43702)
@Service
public class UpgradeDatabaseV43701ToV43702Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43701ToV43702Service.class);
    private final static String PLATFORM = DictEnum.PLATFORM.getId();
    @Autowired
    private GoodsOnPlatformMapper goodsOnPlatformMapper;
    @Autowired
    private AuthoritySummaryService authoritySummaryService;
    @Autowired
    private DictDataService dictDataService;
    @Autowired
    private DictService dictService;


    @Override
    public String version() {
        return "4.37.2.0";
    }

    /**
     * 初始化各平台权限汇总并添加微信小程序平台字典数据
     */
    @Override
    public void update() {
        logger.info("4.37.2.0gmc升级开始: {}", LocalDateTime.now());
        authoritySummaryInit();
        updateDict();
        updateDictData();
        logger.info("4.37.2.0gmc升级结束: {}", LocalDateTime.now());
    }

    private void authoritySummaryInit() {
        List<GoodsOnPlatform> goodsOnPlatformList = goodsOnPlatformMapper.selectAllDisplayPlatform();
        // An empty or null list ends only this method. The dictionary steps in update still run
        // afterwards.
        if (CollectionUtils.isEmpty(goodsOnPlatformList)) {
            return;
        }
        // For example, rows (p1, A), (p1, B), (p2, C) give {p1: [A, B], p2: [C]}. Codes keep row
        // order within each platform, and duplicates are kept. groupingBy throws if any platform
        // code is null.
        Map<String, List<String>> goodsOnPlatformMap = goodsOnPlatformList.stream().collect(Collectors.groupingBy(GoodsOnPlatform::getPlatformCode, Collectors.mapping(GoodsOnPlatform::getCode, Collectors.toList())));
        // The service is called once per platform. The default groupingBy map is a HashMap, so
        // platforms are processed in no fixed order.
        goodsOnPlatformMap.forEach((platformCode, codeList) -> authoritySummaryService.saveAuthoritySummary(platformCode, codeList));
    }

    private void updateDict() {
        List<Dict> dictList = dictService.selectDictList(null);
        List<String> dictIdList = dictList.stream().map(Dict::getId).collect(Collectors.toList());
        logger.info("dictIdList = {}", dictIdList);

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
        // Only key "5" is checked and added. Key "4" from the earlier step is neither read nor
        // changed here.
        if (!dictDatas.contains("5")) {
            DictData data = new DictData();
            data.setDictId(PLATFORM);
            data.setDictKey("5");
            data.setDictValue("微信小程序");
            data.setRemark("微信小程序");
            dictDataService.insertDictData(data);
        }
    }
}
