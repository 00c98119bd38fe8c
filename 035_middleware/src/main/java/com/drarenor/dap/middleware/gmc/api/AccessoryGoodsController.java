/*
 * Exposes REST endpoints under /api/gmc/v2/accessory for saving and listing accessory goods, and
 * hands both to AccessoryService. A deprecated check endpoint reads the main goods code from a
 * selling strategy and asks GoodsOnPlatformMapper for the platform codes tied to that goods code.
 * It then reports which of those codes are not among the accessories in the request.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.gmc.domain.accessory.AccessoryGoodsSaveVO;
import com.drarenor.dap.middleware.gmc.domain.accessory.AccessoryGoodsVO;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.gmc.mapper.GoodsOnPlatformMapper;
import com.drarenor.dap.middleware.gmc.service.accessory.AccessoryService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyCrudService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/api/gmc/v2/accessory")
public class AccessoryGoodsController {
    @Autowired
    private AccessoryService accessoryService;

    @Autowired
    private GoodsOnPlatformMapper goodsOnPlatformMapper;

    @Autowired
    private SellingStrategyCrudService sellingStrategyCrudService;

    @PostMapping("/save")
    public StdData<?> save(@RequestBody AccessoryGoodsSaveVO input) {
        accessoryService.save(input);
        return StdData.ok().build();
    }

    @PostMapping("list")
    public StdData<?> findList(@RequestBody AccessoryGoodsVO input) {
        List<AccessoryGoodsVO> result = accessoryService.findList(input);
        return StdData.ok(result);
    }

    @Deprecated
    @PostMapping("/platform/check")
    public StdData<?> check(@RequestBody AccessoryGoodsSaveVO input) {
        // type 为 0 时不做检查
        if (input.getType() != null && input.getType() == 0) {
            return StdData.ok().build();
        }

        // 主商品
        SellingStrategy strategy = sellingStrategyCrudService.findBySid(input.getStrategySid());

        // 需要开通的对应商品
        List<String> platformCodes = goodsOnPlatformMapper.getPlatformCodeByGoodsCodeNoDefaultStrategy(strategy.getGoodsCode());

        // 除去本次新增商品
        input.getAccessories().stream().map(AccessoryGoodsVO::getAccessoryCode).forEach(platformCodes::remove);

        // The remove calls above change the mapper's list in place. List.remove(Object) drops only
        // the first equal entry, so a code returned twice still survives one matching accessory.
        // Example: codes [A, B] and accessories [A] leave [B].
        if (platformCodes.isEmpty()) {
            return StdData.ok().build();
        }

        // A failure is reported inside the body with status 500. The message is the comma-joined
        // remaining codes, followed by a note that they have no dependent plan and will not open
        // with the main goods.
        return StdData.of(HttpStatus.INTERNAL_SERVER_ERROR.value(), String.join(",", platformCodes)
                + "，未设置相依方案，不会随主商品开通");
    }
}
