/*
 * Moves common-parameter rows into the dictionary tables for version 4.20.0.0. update first makes
 * sure the goods, company, team and trial-source dictionaries exist. It then copies each parameter
 * into the dictionary whose id equals its type, as an entry keyed by the parameter id. Both steps
 * check what is already stored and insert only what is missing, and they run in one transaction so
 * a failure undoes both.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.dict.constant.enums.DictEnum;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.gmc.entity.CommonParam;
import com.drarenor.dap.middleware.gmc.repository.CommonParamRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 商品中心4.20升级
 */
@Order(42000)
@Service
public class UpgradeDatabaseV419ToV420Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV419ToV420Service.class);

    @Autowired
    private CommonParamRepository commonParamRepository;

    @Autowired
    private DictService dictService;

    @Autowired
    private DictDataService dictDataService;

    /**
     * These four ids serve both as the dictionary ids that updateDict creates and as the type
     * values that updateDictData matches parameters against.
     */
    private static final String GOODS = DictEnum.GOODS.getId();
    private static final String TEAM = DictEnum.TEAM.getId();
    private static final String COMPANY = DictEnum.COMPANY.getId();
    private static final String TRIAL_SOURCE = DictEnum.TRIAL_SOURCE.getId();

    @Override
    public String version() {
        return "4.20.0.0";
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        // The dictionary step runs before the data step, so each dictionary that new entries point
        // to is created first.
        logger.info("4.20公共参数商品数据升级开始: {}",LocalDateTime.now());
        // 更新dict
        this.updateDict();
        // 更新dict_data
        this.updateDictData();
        logger.info("4.20公共参数商品数据升级结束: {}",LocalDateTime.now());
    }

    private void updateDictData() {
        // 数据迁移，增量迁移
        List<CommonParam> allCommonParams = this.commonParamRepository.findAll();
        logger.info("allCommonParams.size() = {}",allCommonParams.size());
        List<DictData> dictDataList = this.dictDataService.selectDictDataList(null);
        logger.info("dictDataList.size() = {}",dictDataList.size());
        // 字典id与已有字典键的对应关系
        Map<String, List<String>> dictDataMap = dictDataList.stream().collect(Collectors.groupingBy(DictData::getDictId,
                Collectors.mapping(DictData::getDictKey, Collectors.toList())));

        // dictDataMap is built once before this loop from the entries already stored, so the
        // existence checks below need no query per parameter.
        for (CommonParam commonParam: allCommonParams){
            if (GOODS.equals(commonParam.getType())){
                // A missing dictionary gives an empty list, so every goods parameter counts as
                // new, and any key already in the goods dictionary is skipped.
                if (!Optional.ofNullable(dictDataMap.get(GOODS)).orElse(Collections.emptyList())
                        .contains(commonParam.getId())){
                    DictData data = new DictData();
                    data.setDictId(GOODS);
                    data.setDictKey(commonParam.getId());
                    // The value is the parameter name unless StrUtils.isEmpty finds it null or
                    // empty, in which case the product category is used: name Box gives Box, and
                    // an empty name with category Tools gives Tools.
                    data.setDictValue(Optional.ofNullable(commonParam.getName()).filter(x->!StrUtils
                            .isEmpty(commonParam.getName())).orElse(commonParam.getProductCategory()));
                    data.setRemark(commonParam.getRemark());
                    // Creation date and creator are carried over, so the entry keeps the
                    // parameter's audit values.
                    data.setCreateDate(commonParam.getCreateDate());
                    data.setCreateById(commonParam.getCreateById());
                    this.dictDataService.insertDictData(data);
                }
            } else if (TEAM.equals(commonParam.getType())){
                // Team and company parameters get the same existence check but use the name as the
                // value, with no fallback.
                if (!Optional.ofNullable(dictDataMap.get(TEAM)).orElse(Collections.emptyList())
                        .contains(commonParam.getId())){
                    DictData data = new DictData();
                    data.setDictId(TEAM);
                    data.setDictKey(commonParam.getId());
                    data.setDictValue(commonParam.getName());
                    data.setRemark(commonParam.getRemark());
                    data.setCreateDate(commonParam.getCreateDate());
                    data.setCreateById(commonParam.getCreateById());
                    this.dictDataService.insertDictData(data);
                }
            } else if (COMPANY.equals(commonParam.getType())){
                if (!Optional.ofNullable(dictDataMap.get(COMPANY)).orElse(Collections.emptyList())
                        .contains(commonParam.getId())){
                    DictData data = new DictData();
                    data.setDictId(COMPANY);
                    data.setDictKey(commonParam.getId());
                    data.setDictValue(commonParam.getName());
                    data.setRemark(commonParam.getRemark());
                    data.setCreateDate(commonParam.getCreateDate());
                    data.setCreateById(commonParam.getCreateById());
                    this.dictDataService.insertDictData(data);
                }
            } else {
                // A parameter of any other type is only logged and left out, and because nothing
                // is thrown the transaction still commits the rest.
                logger.error("未知的旧数据类型迁移 {}", JsonUtils.objToJson(commonParam));
            }
        }
    }

    private void updateDict() {
        // Each of the four dictionaries is inserted only if its id is absent from the stored list,
        // so a rerun adds nothing.
        List<Dict> dictList = this.dictService.selectDictList(null);
        List<String> dictIdList = dictList.stream().map(Dict::getId).collect(Collectors.toList());
        logger.info("dictIdList = {}",dictIdList);
        if (!dictIdList.contains(GOODS)){
            Dict dict = new Dict();
            dict.setId(GOODS);
            dict.setName("商品类别");
            dict.setRemark("商品类别维护");
            this.dictService.insertDict(dict);
        }
        if (!dictIdList.contains(COMPANY)){
            Dict dict = new Dict();
            dict.setId(COMPANY);
            dict.setName("公司别");
            dict.setRemark("用于和资管对接的公司别维护");
            this.dictService.insertDict(dict);
        }
        if (!dictIdList.contains(TEAM)){
            Dict dict = new Dict();
            dict.setId(TEAM);
            dict.setName("团队类型");
            dict.setRemark("租户的团队类型");
            this.dictService.insertDict(dict);
        }
        // The trial-source dictionary is created empty, and this upgrade copies no entries into
        // it.
        if (!dictIdList.contains(TRIAL_SOURCE)){
            Dict dict = new Dict();
            dict.setId(TRIAL_SOURCE);
            dict.setName("试用来源");
            dict.setRemark("商品的试用来源，如何得知试用信息");
            this.dictService.insertDict(dict);
        }
    }
}
