/*
 * Upgrades the database to 4.37.6.0. The user_purpose dictionary is made to hold a normal entry
 * and to lose its formal entry. After that, the user mapper updates user purpose values and the
 * tenant mapper updates versions. Because the dictionary changes run first, both mapper calls run
 * after the normal key has been added.
 */
package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43706)
@Service
public class UpgradeDatabaseV43705ToV43706Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV43705ToV43706Service.class);

    @Autowired
    private DictService dictService;

    @Autowired
    private DictDataService dictDataService;

    @Autowired
    private UserMapper userMapper;
    @Autowired
    private TenantMapper tenantMapper;

    @Override
    public String version(){ return "4.37.6.0"; }

    @Override
    public void update() {
        LOGGER.info("437600，升级开始 --->>>");
        // 更新字典
        createDict();
        // 更新用户用途字段
        userMapper.updateUserPurpose();
        //更新租户版本
        tenantMapper.updateVersion();
        LOGGER.info("437600，升级结束 <<<---");
    }

    private void createDict() {
        Dict dict = dictService.selectDictById("user_purpose");
        if(null == dict){
            dict = new Dict();
            dict.setSid(SnowFlake.getInstance().newId());
            dict.setId("user_purpose");
            dict.setName("用户用途");
            dictService.insertDict(dict);
        }
        DictDataDTO condition= new DictDataDTO();
        condition.setDictId("user_purpose");
        List<DictData> dictDataList = dictDataService.selectDictDataList(condition);
        insertDictData(dictDataList, "normal", "一般用户", 0);
    }

    private void insertDictData(List<DictData> dictDataList, String dictKey, String dictValue, Integer sort) {
        // Inserts normal with sort 0 if it is missing. This check and the formal lookup below both
        // use the list that was read before the insert.
        if(!dictDataList.stream().anyMatch(d -> d.getDictKey().equals(dictKey))){
            DictData data = new DictData();
            data.setDictId("user_purpose");
            data.setDictKey(dictKey);
            data.setDictValue(dictValue);
            data.setDictSort(sort);
            this.dictDataService.insertDictData(data);
        }
        // 删除存量设置的"正式"字典
        DictData matchDictData = dictDataList.stream().filter(d->"formal".equalsIgnoreCase(d.getDictKey())).findFirst().orElse(null);
        if(null != matchDictData) {
            this.dictDataService.deleteDictDataBySid(matchDictData.getSid());
        }
    }
}
