/*
 * Makes sure a dictionary with id orderSource exists and holds one entry per order source.
 * createOrderSourceDict inserts the Dict header if selectDictById finds none. It then loads that
 * dictionary's entries once and calls insertDictData for six OrderSourceEnum names, each with a
 * label and a sort position from 0 to 5. A key that already exists is skipped, so running the step
 * again adds only the missing keys and never changes existing labels or sort values.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderSourceEnum;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43705)
@Service
public class UpgradeDatabaseV43704ToV43705Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43704ToV43705Service.class);

    @Autowired
    private DictService dictService;

    @Autowired
    private DictDataService dictDataService;


    @Override
    public String version() {
        return "4.37.5.0";
    }

    @Override
    public void update() {
        logger.info("数据升级开始...");
        createOrderSourceDict();
        logger.info("数据升级完成...");
    }

    private void createOrderSourceDict(){
        Dict dict = dictService.selectDictById("orderSource");
        if(null == dict){
            dict = new Dict();
            // The sid comes from the SnowFlake generator, while the readable id orderSource is
            // what the lookup and the entries refer to.
            dict.setSid(SnowFlake.getInstance().newId());
            dict.setId("orderSource");
            dict.setName("订单来源");
            dictService.insertDict(dict);
        }

        DictDataDTO condition = new DictDataDTO();
        condition.setDictId("orderSource");
        // Entries are read once, before the six inserts, and the list is never refreshed, so the
        // duplicate check relies on the six keys being distinct.
        List<DictData> dictDataList = dictDataService.selectDictDataList(condition);

        // Keys are enum constant names and the last argument becomes dictSort; e.g. BossOnline is
        // stored with sort 1.
        insertDictData(dictDataList,OrderSourceEnum.DrarenorCloud.name(),"鼎捷云",0);
        insertDictData(dictDataList,OrderSourceEnum.BossOnline.name(),"客制线上",1);
        insertDictData(dictDataList,OrderSourceEnum.BossOffline.name(),"客制线下",2);
        insertDictData(dictDataList,OrderSourceEnum.FII.name(),"FII",3);
        insertDictData(dictDataList,OrderSourceEnum.HUAWEI.name(),"HUAWEI",4);
        insertDictData(dictDataList,OrderSourceEnum.BossManualAuthorization.name(),"人工授权",5);

    }

    private void insertDictData(List<DictData> dictDataList,String dictKey,String dictValue,Integer sort){
        // Matches on dictKey only, so a present key with a different label or sort is left as it
        // is; each loaded entry must carry a non-null key, because getDictKey() is dereferenced.
        boolean anyMatch = dictDataList.stream().anyMatch(d -> d.getDictKey().equals(dictKey));
        if(!anyMatch){
            DictData dictData = new DictData();
            // dictId is fixed to orderSource, so this helper writes only into that dictionary.
            dictData.setDictId("orderSource");
            dictData.setDictKey(dictKey);
            dictData.setDictValue(dictValue);
            dictData.setDictSort(sort);
            dictDataService.insertDictData(dictData);
        }
    }
}
