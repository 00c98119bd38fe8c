/*
 * Links a goods item to pay-per-use resource goods under /api/gmc/v2/resource and reads those
 * links in both directions. Save checks that, among the linked goods outside the OTHER resource
 * category, no category appears twice. It then stores the links through GoodsResourceService and
 * sends the same request to CacService. A separate check endpoint lets a client learn, before
 * saving, whether dropping links affects sales plan bundles. The read endpoints fill in category
 * names from the "resourceCategory" dictionary and page reverse lookups by resource.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.enums.ResourceCategoryEnum;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.request.GoodsResourceSaveRequest;
import com.drarenor.dap.middleware.gmc.domain.request.GoodsResourceSearchRequest;
import com.drarenor.dap.middleware.gmc.domain.response.GoodsResourceResponse;
import com.drarenor.dap.middleware.gmc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.gmc.mapper.GoodsResourceMapper;
import com.drarenor.dap.middleware.gmc.service.goodsresource.GoodsResourceService;
import com.drarenor.dap.middleware.gmc.support.remote.CacService;
import com.github.pagehelper.PageSerializable;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc:商品关联资源
 */
@RestController
@RequestMapping("/api/gmc/v2/resource")
public class GoodsResourceController {

    @Autowired
    private GoodsResourceService goodsResourceService;
    @Autowired
    private GoodsResourceMapper goodsResourceMapper;
    @Autowired
    private DictDataService dictDataService;
    @Autowired
    private GoodsMapper goodsMapper;
    @Autowired
    private CacService cacService;

    @PostMapping("/save")
    public StdData<?> saveGoodsResource(@RequestBody GoodsResourceSaveRequest body){
        //商品主档和资源进行关联,除“其他”分类外,每个计量分类最多关联一个按量计费商品
        if(!body.getResourceCodes().isEmpty()){
            List<GoodsVO> goods = goodsMapper.findGoodsByCode(body.getResourceCodes());

            //商品对应的不同资源分类计数（3个saas,2个单量，1个phone）
            Map<String, Long> goodsTypeCounts = goods.stream().filter(x-> !Objects.equals(x.getResourceCategory(),ResourceCategoryEnum.OTHER.getCategory()))
                    .collect(Collectors.groupingBy(GoodsVO::getResourceCategory, Collectors.counting()));

            //判断是否存在某个资源分类的商品大于一个
            boolean exists = goodsTypeCounts.values().stream().anyMatch(count -> count > 1);
            if (exists) {
                throw new BusinessException("一个saas商品，只能对应一个相同计量分类的按量计费商品,可以关联多个其他分类的按量计费商品");
            }
        }
        // Links are stored through the local service first, and then the same request body is sent
        // to CacService.
        goodsResourceService.save(body.getGoodsCode(),body.getResourceCodes());
        cacService.saveGoodsResource(body);
        return StdData.ok().build();
    }

    @PostMapping("/check")
    public StdData<?> checkBeforeSave(@RequestBody GoodsResourceSaveRequest body){
        //检查取消关联的按量计费商品是否与销售方案中的搭配存在依赖
        boolean check = goodsResourceService.check(body.getGoodsCode(),body.getResourceCodes());
        if(check){
            // The warning is returned as a StdData carrying code 500 and a message, not thrown as
            // an exception.
            return StdData.of(HttpStatus.INTERNAL_SERVER_ERROR.value(), "将一并取消销售方案中，该按量计费商品对应搭配" );
        }
        return StdData.ok().build();
    }

    @GetMapping("/code")
    public StdData<?> getGoodsResourceCodes(@RequestParam String goodsCode){
        //查询商品计量分类
        DictDataDTO dictDataDTO = new DictDataDTO();
        dictDataDTO.setDictId("resourceCategory");
        // Collectors.toMap throws IllegalStateException if two dictionary entries share a key, and
        // NullPointerException if a value is null.
        Map<String, String> dictMap = dictDataService.selectDictDataList(dictDataDTO).stream().collect(Collectors.toMap(DictData::getDictKey, DictData::getDictValue));

        List<GoodsResourceResponse> goodsResources = goodsResourceMapper.findByGoodsCode(goodsCode);
        // A category missing from the dictionary gets a null name.
        goodsResources.forEach(resource -> resource.setResourceCategoryName(dictMap.get(resource.getResourceCategory())));
        return StdData.ok(goodsResources);
    }

    @GetMapping("/reverse/search")
    public StdData<?> getGoodsByResourceCode(Page page, GoodsResourceSearchRequest params){
        // Page binds pageNum, pageSize and orderBy from the query string alongside the search
        // fields. PageSerializable.of takes its total from the list when the list is a PageHelper
        // page, and otherwise uses the list size.
        List<GoodsResourceResponse> pageData = goodsResourceMapper.findGoodsByPage(params,page.getPageNum(),page.getPageSize(),page.getOrderBy());
        return StdData.ok(PageSerializable.of(pageData));
    }
}
