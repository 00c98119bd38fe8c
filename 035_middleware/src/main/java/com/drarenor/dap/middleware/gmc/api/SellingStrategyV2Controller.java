/*
 * Looks up selling strategies through SellingStrategyMapper from a loose JSON map, either by
 * sid/code lists or by goods codes with an enable filter. Each result is converted with
 * changeModulesAndCustomAttributeType before it is returned, as StdData inside a ResponseEntity.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import com.drarenor.dap.middleware.gmc.mapper.SellingStrategyMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/gmc/v2/sellingstrategy")
public class SellingStrategyV2Controller {
    @Autowired
    private SellingStrategyMapper sellingStrategyMapper;

    /**
     * 根据sid或code查询销售方案
     */
    @PostMapping("/list")
    public ResponseEntity<?> getSellingStrategyListBySids(@RequestBody Map<String, Object> params) {
        // Absent keys leave the list null, and that null is passed straight to the mapper as it
        // is.
        List<Long> sellingStrategySids = null;
        List<String> sellingStrategyCodes = null;
        if (params.containsKey("sids"))
            sellingStrategySids = (List<Long>) params.get("sids");
        if (params.containsKey("codes"))
            sellingStrategyCodes = (List<String>) params.get("codes");

        // Both sids and codes go to a single mapper query, and the mapper decides how the two
        // filters combine.
        List<SellingStrategyVO> strategy = sellingStrategyMapper.getSellingStrategyBySids(sellingStrategySids, sellingStrategyCodes);
        //数据转换
        strategy.forEach(SellingStrategyVO::changeModulesAndCustomAttributeType);
        return ResponseEntity.ok(StdData.ok(strategy));
    }


    /**
     * 根据商品code查询销售方案
     */
    @PostMapping("list/bygoodscode")
    public ResponseEntity<?> getSellingStrategyByGoodsCode(@RequestBody Map<String, Object> mapParams) {
        List<String> goodsCodes = null;
        if (mapParams.containsKey("goodsCodes"))
            goodsCodes = (List<String>) mapParams.get("goodsCodes");

        // isEnable defaults to 1 when the key is absent. A value that is present is cast straight
        // to Integer.
        int isEnable = 1;
        if (mapParams.containsKey("isEnable"))
            isEnable = (Integer) mapParams.get("isEnable");

        List<SellingStrategyVO> strategy = sellingStrategyMapper.getSellingStrategyByGoodsCodes(goodsCodes, isEnable);
        //数据转换
        strategy.forEach(SellingStrategyVO::changeModulesAndCustomAttributeType);
        return ResponseEntity.ok(StdData.ok(strategy));
    }
}
