/*
 * Performs the upgrade step to 4.37.6.0. It replaces the "formal" GOODS_PURPOSE entry with
 * "official", runs a mapper update on goods, and then creates GoodsExtra rows for the goods the
 * mapper returns. Each new row's purpose is "official" or "dev", matching keys used by the
 * GOODS_PURPOSE entries. Rows are saved in batches of 200 through GoodsExtraCrudService, after the
 * dictionary stage has run.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.entity.GoodsExtra;
import com.drarenor.dap.middleware.gmc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.gmc.service.goodsextra.GoodsExtraCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Order(43706)
@Service
public class UpgradeDatabaseV43705ToV43706Service extends AbstractUpdateDatabaseService
{
    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43705ToV43706Service.class);

    @Autowired
    private DictService dictService;
    @Autowired
    private DictDataService dictDataService;

    @Autowired
    private GoodsMapper goodsMapper;
    @Autowired
    private GoodsExtraCrudService goodsExtraCrudService;

    @Override
    public String version()
    {
        return "4.37.6.0";
    }

    @Override
    public void update()
    {
        logger.info("4.37.6.0 gmc升级开始: {}", LocalDateTime.now());

        //增加维度标识和维度详情
        createDict();

        updateGoodsPurpose();
        logger.info("4.37.6.0 gmc升级结束: {}", LocalDateTime.now());
    }

    // 商品用途
    private void createDict(){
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
        List<DictData> dictDataList = this.dictDataService.selectDictDataList(condition);

        // Sort 0 is the sort the earlier step gave "formal".
        insertDictData(dictDataList, "official", "正式销售", 0);
    }

    private void insertDictData(List<DictData> dictDataList, String dictKey, String dictValue, Integer sort){
        // Deletes only the first entry whose key is "formal" in any case, on every call and
        // whatever the arguments are.
        DictData matchDictData = dictDataList.stream().filter(d -> "formal".equalsIgnoreCase(d.getDictKey())).findFirst().orElse(null);
        if(null != matchDictData){
            this.dictDataService.deleteDictDataBySid(matchDictData.getSid());
        }
        // The list was read before the delete, but because "formal" differs from "official", the
        // insert depends only on whether "official" already exists.
        if(!dictDataList.stream().anyMatch(d -> d.getDictKey().equals(dictKey))){
            DictData data = new DictData();
            data.setDictId("GOODS_PURPOSE");
            data.setDictKey(dictKey);
            data.setDictValue(dictValue);
            data.setDictSort(sort);
            this.dictDataService.insertDictData(data);
        }
    }

    private void updateGoodsPurpose(){
        // 更新正式销售
        this.goodsMapper.updatePurpose();

        // 查询剩余的商品是否存在扩展表中，不存在则需要补充
        List<GoodsVO> goodsCodes = this.goodsMapper.findAllGoodsCodesExclude();
        // Guava's partition yields views of 200 goods each, with the last one shorter; an empty
        // result yields no batches and no saves.
        List<List<GoodsVO>> partition = Lists.partition(goodsCodes, 200);
        for (List<GoodsVO> addList : partition) {
            this.processBatch(addList);
        }

    }

    private void processBatch(List<GoodsVO> addList) {
        List<GoodsExtra> goodsExtras = new ArrayList<>();
        addList.forEach(a -> {
            GoodsExtra goodsExtra = new GoodsExtra();
            goodsExtra.setSid(SnowFlake.getInstance().newId());
            // nullSafeEquals(true, market) holds only for Boolean TRUE, so a false or null market
            // both give "dev".
            goodsExtra.setGoodsPurpose(ObjectUtils.nullSafeEquals(true,a.getMarket()) ? "official" : "dev");
            goodsExtra.setGoodsCode(a.getCode());
            goodsExtras.add(goodsExtra);
        });
        // One saveAll per batch keeps each call to at most 200 new rows, each with its own
        // SnowFlake sid.
        goodsExtraCrudService.saveAll(goodsExtras);
    }


}
