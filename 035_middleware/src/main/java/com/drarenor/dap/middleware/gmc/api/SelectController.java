/*
 * Provides paged code lists for dropdown selects: goods codes filtered by code and servicer, and
 * product codes filtered by code. Each handler reads its filter values from the Page body and
 * starts a PageHelper page. It then runs the GoodsMapper query inside doSelectPageInfo and
 * converts the resulting PageInfo with PageData.get for the response.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.gmc.domain.page.Item;
import com.drarenor.dap.middleware.gmc.domain.page.Page;
import com.drarenor.dap.middleware.gmc.domain.page.PageData;
import com.drarenor.dap.middleware.gmc.mapper.GoodsMapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 下拉选择的通用接口
 **/
@RestController
@RequestMapping("/api/gmc/v2")
public class SelectController {

    @Autowired
    private GoodsMapper goodsMapper;

    @Autowired
    private DictDataService dictDataService;

    @PostMapping("/goods/code/item")
    public ResponseEntity<?> getGoodsCode(@RequestBody Page data){
        // String.valueOf turns a missing key into the text "null" rather than a null reference,
        // and the mapper receives that text as the filter.
        String code = String.valueOf(data.getFilters().get("code"));
        String servicer = String.valueOf(data.getFilters().get("servicer"));

        // doSelectPageInfo runs the mapper call right after startPage, so paging applies to that
        // one query only. For example, pageNum 2 with pageSize 10 fetches rows 11 to 20 and fills
        // in the total count.
        PageInfo<Item> pageInfo = PageHelper.startPage(data.getPageNum(), data.getPageSize())
                .doSelectPageInfo(()->  goodsMapper.findGoodsCodesByPage(code,servicer));
        return ResponseEntity.ok(PageData.get(pageInfo));
    }

    @PostMapping("/product/code/item")
    public ResponseEntity<?> getProductCode(@RequestBody Page data){
        String code = String.valueOf(data.getFilters().get("code"));
        // Same paging as above, filtered only by code, which also becomes "null" when missing.
        PageInfo<Item> pageInfo = PageHelper.startPage(data.getPageNum(), data.getPageSize())
                .doSelectPageInfo(()->  goodsMapper.findProductCodesByPage(code));
        return ResponseEntity.ok(PageData.get(pageInfo));
    }
}
