/*
 * Maintains links between goods and a category under /api/cloudgoods. Save runs in one transaction
 * and rejects a list that repeats a goods code and category id pair. If any link exists for the
 * request's category id, it deletes all links of that category through the CRUD service, flushes,
 * and then inserts the submitted list, so the list replaces the category's whole membership. The
 * query endpoint requires a category id and reads the goods of that category through the mapper.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.goodscategory.GoodsCategoryDTO;
import com.drarenor.dap.middleware.gmc.entity.GoodsCategory;
import com.drarenor.dap.middleware.gmc.mapper.GoodsCategoryMapper;
import com.drarenor.dap.middleware.gmc.repository.GoodsCategoryRepository;
import com.drarenor.dap.middleware.gmc.service.goodscategory.GoodsCategoryCrudService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 功能：商品分類
 */
@RestController
@RequestMapping("/api/cloudgoods")
public class GoodsCategoryController {

    @Autowired
    private GoodsCategoryRepository goodsCategoryRepository;

    @Autowired
    private GoodsCategoryCrudService goodsCategoryCrudService;

    @Autowired
    private GoodsCategoryMapper goodsCategoryMapper;

    /**
     * 商品分类保存
     *
     * @param goodsCategoryDTO
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/category/goods/save")
    public StdData save(@Valid @RequestBody GoodsCategoryDTO goodsCategoryDTO) {
        // 做重复性判定, [商品编号+分类档案编号] 来区别唯一记录
        if (!CollectionUtils.isEmpty(goodsCategoryDTO.getGoodsCategoryList())) {
            // The key is goods code plus category id, e.g. "G1:C1". Entries for G1 under C1 and
            // under C2 form separate groups and pass.
            Map<String, List<GoodsCategory>> goodsCategoryMap = goodsCategoryDTO.getGoodsCategoryList().stream()
                    .collect(Collectors.groupingBy(o -> o.getGoodsCode() + ":"
                            + o.getCategoryId()));
            goodsCategoryMap.keySet().forEach(o -> goodsCategoryMap.get(o).size());
            goodsCategoryMap.forEach((k, v) -> {
                if (v.size() > 1) {
                    // This is thrown before any delete, so the rollback leaves the stored links
                    // untouched.
                    throw new BusinessException(I18nError.ERROR_GENERAL, String.format("[%s]存在重复的多条记录", k));
                }
            });

        }

        // 先判断商品关联的分类是否已存在,存在直接按分类ID删除
        if (goodsCategoryRepository.existsByCategoryId(goodsCategoryDTO.getGoodsCategoryId())) {
            // Deletion is keyed on the request's category id alone, not on the goods codes in the
            // list, so links of goods left out of the list are removed too.
            goodsCategoryCrudService.deleteByCategoryId(goodsCategoryDTO.getGoodsCategoryId());
            // Flush makes the deletes run before the inserts below.
            goodsCategoryRepository.flush();
        }
        // With an empty list the category ends up with no links, because the delete above has
        // already happened.
        if (!CollectionUtils.isEmpty(goodsCategoryDTO.getGoodsCategoryList())) {
            goodsCategoryCrudService.saveAll(goodsCategoryDTO.getGoodsCategoryList());
        }
        return StdData.ok().build();
    }


    /**
     * 查询分类下的商品信息
     *
     * @param goodsCategoryDTO
     * @return
     */
    @PostMapping("/category/goods")
    public StdData getGoodsCategoryList(@RequestBody GoodsCategoryDTO goodsCategoryDTO) {
        // Assert.hasText throws IllegalArgumentException for a null, empty or whitespace-only id,
        // before the mapper is called.
        Assert.hasText(goodsCategoryDTO.getGoodsCategoryId(), "商品分类id不能为空!");
        return StdData.ok(goodsCategoryMapper.findByCategoryId(goodsCategoryDTO));
    }


}
