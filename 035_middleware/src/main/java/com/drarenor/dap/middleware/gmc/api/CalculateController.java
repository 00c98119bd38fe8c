/*
 * Computes the price of a pack of goods for one tenant. It checks the required request fields,
 * then passes the whole PackGoodVO to CalculateService and returns the result with status 200.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.gmc.domain.calculate.PackGoodVO;
import com.drarenor.dap.middleware.gmc.service.goods.CalculateService;
import com.drarenor.dap.middleware.util.AssertUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CalculateController {

    @Autowired
    private CalculateService calculateService;

    @PostMapping(path = "/api/gmc/v2/goods/calculate/price/pack")
    public ResponseEntity<?> calculatePriceForPack(@RequestBody PackGoodVO packGoodVO) {
        // AssertUtils checks that tenantId has text and that packSid and orderNumber are set.
        // Assert.notEmpty then throws IllegalArgumentException if the goods list is null or empty,
        // all before the service is called.
        AssertUtils.paramHasText(packGoodVO.getTenantId(),"tenantId");
        AssertUtils.paramNotNull(packGoodVO.getPackSid(),"packSid");
        AssertUtils.paramNotNull(packGoodVO.getOrderNumber(),"orderNumber");
        Assert.notEmpty(packGoodVO.getGoods(),"Goods:组合商品明细不能为空");
        return new ResponseEntity(calculateService.calculatePackPrice(packGoodVO), HttpStatus.OK);
    }
}
