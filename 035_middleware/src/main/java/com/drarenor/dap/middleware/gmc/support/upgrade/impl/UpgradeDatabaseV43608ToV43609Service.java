package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43609)
@Service
public class UpgradeDatabaseV43608ToV43609Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43608ToV43609Service.class);

    /**
     * This value is used both as the dictionary id and as the parent id of each entry.
     */
    public static final String COURSE_CATEGORY = "courseCategory";

    @Autowired
    private DictService dictService;

    @Autowired
    private DictDataService dictDataService;

    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "4.36.9.0";
    }

    /**
     * 添加课程分类
     */
    @Override
    public void update() {
        logger.info("4.36.9.0gmc升级开始: {}", LocalDateTime.now());
        List<Dict> dictList = dictService.selectDictList(null);
        List<String> dictIdList = dictList.stream().map(Dict::getId).collect(Collectors.toList());
        // The dictionary's name and remark are always simplified. Only the entry labels below
        // depend on the area.
        if (!dictIdList.contains(COURSE_CATEGORY)){
            Dict dict = new Dict();
            dict.setId(COURSE_CATEGORY);
            dict.setName("课程分类");
            dict.setRemark("课程分类");
            dictService.insertDict(dict);
        }
        DictDataDTO condition = new DictDataDTO();
        condition.setDictId(COURSE_CATEGORY);
        // Keys are read once, before both inserts. Since "0" and "1" are different keys, inserting
        // one does not affect the check for the other.
        List<DictData> dictData = dictDataService.selectDictDataList(condition);
        List<String> keys = dictData.stream().map(DictData::getDictKey).collect(Collectors.toList());
        if (!keys.contains("0")) {
            DictData dictData1 = new DictData();
            dictData1.setDictId(COURSE_CATEGORY);
            dictData1.setDictKey("0");
            dictData1.setDictValue("一般课程");
            // Locale.TRADITIONAL_CHINESE has country "TW" and the match ignores case, so an area
            // of "tw" selects the traditional label. A null or any other area keeps the simplified
            // label, because equalsIgnoreCase(null) returns false.
            if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getArea())) {
                dictData1.setDictValue("一般課程");
            }
            dictDataService.insertDictData(dictData1);
        }
        // This follows the same rule as key "0". If the key exists it is skipped, otherwise it is
        // inserted with a label chosen by area.
        if (!keys.contains("1")) {
            DictData dictData1 = new DictData();
            dictData1.setDictId(COURSE_CATEGORY);
            dictData1.setDictKey("1");
            dictData1.setDictValue("学习路径");
            if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getArea())) {
                dictData1.setDictValue("學習路徑");
            }
            dictDataService.insertDictData(dictData1);
        }
        logger.info("4.36.9.0gmc升级结束: {}", LocalDateTime.now());
    }

}
