package com.drarenor.dap.middleware.cac.api;

import com.drarenor.dap.middleware.cac.domain.request.GoodsResourceSaveRequest;
import com.drarenor.dap.middleware.cac.service.basic.GoodsResourceCrudService;
import com.drarenor.dap.middleware.domain.StdData;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The resource goods that meter a goods, as GMC saves them.
 */
@RestController
@RequestMapping("/api/cac/v4/goods/resource")
public class GoodsResourceController {

    @Autowired
    private GoodsResourceCrudService goodsResourceCrudService;

    /**
     * The body goes to the service unchecked, one goods code with its resource codes. The reply is
     * a bare success with no data.
     */
    @PostMapping("/save")
    public StdData<?> save(@RequestBody GoodsResourceSaveRequest body) {
        goodsResourceCrudService.save(body.getGoodsCode(), body.getResourceCodes());
        return StdData.ok().build();
    }
}
