/*
 * Performs the upgrade step to 4.37.5.0. It makes sure the "api" payment category has a payment
 * type with id 2, and that the "supportSystem" and "GOODS_PURPOSE" dictionaries exist with three
 * GOODS_PURPOSE entries. Each insert is guarded by an existence check, so a repeated run finds the
 * rows present and skips them. The two stages share no state and run in sequence between the start
 * and end log lines.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.gmc.entity.PaymentType;
import com.drarenor.dap.middleware.gmc.repository.PaymentTypeRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43705)
@Service
public class UpgradeDatabaseV43704ToV43705Service extends AbstractUpdateDatabaseService
{
    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43704ToV43705Service.class);

    @Autowired
    private PaymentTypeRepository paymentTypeRepository;
    @Autowired
    private DictService dictService;
    @Autowired
    private DictDataService dictDataService;

    @Override
    public String version()
    {
        return "4.37.5.0";
    }

    @Override
    public void update()
    {
        logger.info("4.37.5.0 gmc升级开始: {}", LocalDateTime.now());
        //新增计费方式自定义单位
        createPaymentType();

        //增加维度标识和维度详情
        //商品用途维度新增正式 测试 开发体验
        createDict();

        logger.info("4.37.5.0 gmc升级结束: {}", LocalDateTime.now());
    }



    private void createPaymentType(){

        List<PaymentType> existedTypes = paymentTypeRepository.findAllByCategoryId("api");
        // Both branches save the same row; in effect the id 2 type is added only when no "api"
        // type already has id 2, including when the category is empty.
        if(!existedTypes.isEmpty()){
            if(!existedTypes.stream().anyMatch(p -> p.getId().equals(2))){
                PaymentType paymentType = new PaymentType();
                paymentType.setName("自定单位");
                paymentType.setId(2);
                paymentType.setCategoryId("api");
                EntityUtils.setCreateFields(paymentType);
                EntityUtils.setModifyFields(paymentType);
                paymentTypeRepository.save(paymentType);
            }
        }else {
            PaymentType paymentType = new PaymentType();
            paymentType.setName("自定单位");
            paymentType.setId(2);
            paymentType.setCategoryId("api");
            EntityUtils.setCreateFields(paymentType);
            EntityUtils.setModifyFields(paymentType);
            paymentTypeRepository.save(paymentType);
        }
    }


    // 支持系统、商品用途
    private void createDict(){
        // 支持系统维度字段夜不存在 则增加
        Dict supportSystemDict = dictService.selectDictById("supportSystem");
        // The dictionary is looked up by id; a missing one is created with a new SnowFlake sid,
        // and an existing one is left as is.
        if(null == supportSystemDict){
            supportSystemDict = new Dict();
            supportSystemDict.setSid(SnowFlake.getInstance().newId());
            supportSystemDict.setId("supportSystem");
            supportSystemDict.setName("搭配系統");
            supportSystemDict.setRemark("搭配系統");
            this.dictService.insertDict(supportSystemDict);
        }

        // 商品用途维度字段夜不存在 则增加
        Dict dict = dictService.selectDictById("GOODS_PURPOSE");
        if(null == dict){
            dict = new Dict();
            dict.setSid(SnowFlake.getInstance().newId());
            dict.setId("GOODS_PURPOSE");
            dict.setName("商品用途");
            this.dictService.insertDict(dict);
        }

        DictDataDTO condition = new DictDataDTO();
        condition.setDictId("GOODS_PURPOSE");
        // Entries are read once, before any insert, and this list is what every insertDictData
        // call checks against.
        List<DictData> dictDataList = this.dictDataService.selectDictDataList(condition);

        // Sort values 0, 1 and 2 fix the order formal, dev, test.
        insertDictData(dictDataList, "formal", "正式销售", 0);
        insertDictData(dictDataList, "dev", "开发体验", 1);
        insertDictData(dictDataList, "test", "测试", 2);
    }

    private void insertDictData(List<DictData> dictDataList, String dictKey, String dictValue, Integer sort){
        // Matches the exact, case-sensitive key in the list passed in; a key already present is
        // left unchanged, including its value and sort.
        if(!dictDataList.stream().anyMatch(d -> d.getDictKey().equals(dictKey))){
            DictData data = new DictData();
            data.setDictId("GOODS_PURPOSE");
            data.setDictKey(dictKey);
            data.setDictValue(dictValue);
            data.setDictSort(sort);
            this.dictDataService.insertDictData(data);
        }
    }


}
