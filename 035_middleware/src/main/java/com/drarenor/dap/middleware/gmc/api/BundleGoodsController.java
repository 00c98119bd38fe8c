/*
 * Exposes endpoints under /api/gmc/v2/bundle that save bundle goods and list them both forward and
 * in reverse. Each JSON body goes straight to BundleService and the result is wrapped in StdData.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.gmc.domain.bundle.BundleGoodsSaveVO;
import com.drarenor.dap.middleware.gmc.domain.bundle.BundleGoodsVO;
import com.drarenor.dap.middleware.gmc.service.bundle.BundleService;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/api/gmc/v2/bundle")
public class BundleGoodsController {
    @Resource
    private BundleService bundleService;

    @PostMapping("/save")
    public StdData<?> save(@RequestBody BundleGoodsSaveVO input) {
        bundleService.save(input);
        return StdData.ok().build();
    }

    @PostMapping("/list")
    public StdData<?> findList(@RequestBody BundleGoodsVO input) {
        return StdData.ok(bundleService.findList(input));
    }

    /**
     * Takes the same BundleGoodsVO filter as the forward list but calls the separate
     * findListReverse query in BundleService.
     */
    @PostMapping("/list/reverse")
    public StdData<?> findListReverse(@RequestBody BundleGoodsVO input) {
        return StdData.ok(bundleService.findListReverse(input));
    }
}
