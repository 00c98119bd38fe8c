/*
 * Exposes endpoints under /api/gmc/v2/authority/summary that link a main goods code to a list of
 * child goods codes through AuthoritySummaryService. Saving runs in a fixed order:
 * request.valid(), then checkChildGoods on the main code, then saveAuthoritySummary. If either
 * earlier step throws, the save is never reached. Other endpoints run the same check on its own,
 * list the children of a main goods, and search main goods page by page.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.gmc.domain.authoritysummary.AuthoritySummaryCondition;
import com.drarenor.dap.middleware.gmc.domain.authoritysummary.AuthoritySummaryVO;
import com.drarenor.dap.middleware.gmc.domain.request.SaveAuthoritySummaryRequest;
import com.drarenor.dap.middleware.gmc.domain.request.SearchMainGoodsRequest;
import com.drarenor.dap.middleware.gmc.service.authoritysummary.AuthoritySummaryService;
import com.github.pagehelper.PageSerializable;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/api/gmc/v2/authority/summary")
public class AuthoritySummaryController {
    @Autowired
    private AuthoritySummaryService authoritySummaryService;

    /**
     * The endpoint returns a plain ok unless checkChildGoods throws, because the method returns
     * nothing for the controller to inspect.
     */
    @GetMapping("/check")
    public StdData<?> checkInChildGoods(@RequestParam("goodsCode") String goodsCode) {
        authoritySummaryService.checkChildGoods(goodsCode);
        return StdData.ok().build();
    }

    @PostMapping("/save")
    public StdData<?> saveAuthoritySummary(@RequestBody SaveAuthoritySummaryRequest request) {
        request.valid();
        authoritySummaryService.checkChildGoods(request.getGoodsCode());
        authoritySummaryService.saveAuthoritySummary(request.getGoodsCode(), request.getChildGoodsCodeList());
        return StdData.ok().build();
    }

    @GetMapping("/list/child")
    public StdData<?> listChildGoods(@RequestParam("goodsCode") String goodsCode) {
        List<AuthoritySummaryVO> childGoodList = authoritySummaryService.getChildGoodsInfo(goodsCode);
        return StdData.ok(childGoodList);
    }

    @GetMapping("/search/main")
    public StdData<?> searchMainGoods(Page page, SearchMainGoodsRequest request) {
        AuthoritySummaryCondition authoritySummaryCondition = request.toAuthoritySummaryCondition();
        PageSerializable<AuthoritySummaryVO> mainGoodsList = authoritySummaryService.searchMainGoodsByCondition(
                page, authoritySummaryCondition);
        return StdData.ok(mainGoodsList);
    }
}
