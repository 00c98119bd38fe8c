/*
 * Serves CRUD endpoints for combined promotions and for the goods attached to each promotion.
 * Writes are transactional and handed to PromotionMixService. Detail reads use PromotionMixMapper
 * directly. The list endpoint parses an optional JSON condition with JsonUtils and asks the
 * service for one page. The promotion is identified by a path sid, except in the goods-code
 * lookup, which finds the promotion that applies to a goods code, optionally narrowed by a
 * strategy sid.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.coupon.PromotionMixConditionVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.PromotionMixGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.PromotionMixVO;
import com.drarenor.dap.middleware.gmc.mapper.PromotionMixGoodsMapper;
import com.drarenor.dap.middleware.gmc.mapper.PromotionMixMapper;
import com.drarenor.dap.middleware.gmc.service.coupon.PromotionMixService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.github.pagehelper.PageSerializable;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Describe：组合优惠
 */
@RestController
@RequestMapping("/api/gmc/v2/promotions")
public class PromotionMixController {

    @Autowired
    private PromotionMixMapper promotionMixMapper;

    @Autowired
    private PromotionMixService promotionMixService;

    @Autowired
    private PromotionMixGoodsMapper promotionMixGoodsMapper;

    @PostMapping("")
    @Transactional(rollbackFor = Exception.class)
    public StdData save(@Valid @RequestBody PromotionMixVO promotionMixVO) {
        return StdData.ok(promotionMixService.save(promotionMixVO));
    }

    /**
     * This updates rather than creates: the path sid is written into the body, replacing any sid
     * the client sent.
     */
    @PostMapping("/{promotionSid}")
    @Transactional(rollbackFor = Exception.class)
    public StdData save(@PathVariable Long promotionSid, @RequestBody PromotionMixVO promotionMixVO) {
        // This must precede the update call, because the service identifies the promotion by the
        // sid inside the value object.
        promotionMixVO.setSid(promotionSid);
        return StdData.ok(promotionMixService.update(promotionMixVO));
    }

    /**
     * Reads through the mapper, not the service; the result is returned as is, even if nothing was
     * found.
     */
    @GetMapping("/{promotionSid}")
    public StdData getDetail(@PathVariable Long promotionSid) {
        PromotionMixVO promotionMixVO = promotionMixMapper.getDetail(promotionSid);
        return StdData.ok(promotionMixVO);
    }

    @GetMapping("")
    public StdData getList(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                           @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                           @RequestParam(name = "orderBy", defaultValue = "sid desc") String orderBy,
                           @RequestParam(name = "params", required = false) String params) {
        PromotionMixConditionVO conditionVO;
        try {
            // An empty or missing params string gives an empty condition, which applies no filters
            // to the list.
            if(StringUtils.isEmpty(params)){
                conditionVO = new PromotionMixConditionVO();
            }else{
                // The params string must be JSON matching PromotionMixConditionVO.
                conditionVO = JsonUtils.createObjectMapper().readValue(params, PromotionMixConditionVO.class);
            }
        } catch (Exception e) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "params解析异常");
        }
        // Default ordering is by sid descending, which lists the largest sids first.
        PageSerializable pageSerializable = promotionMixService.getList(conditionVO, pageNum, pageSize, orderBy);
        return StdData.ok(pageSerializable);
    }

    @DeleteMapping("/{promotionSid}")
    @Transactional(rollbackFor = Exception.class)
    public StdData delete(@PathVariable Long promotionSid) {
        promotionMixService.delete(promotionSid);
        return StdData.ok().build();
    }

    @PostMapping("/{promotionSid}/goods")
    @Transactional(rollbackFor = Exception.class)
    public StdData updateGoods(@PathVariable Long promotionSid, @RequestBody List<PromotionMixGoodsVO> promotionMixGoodsVOs) {
        // The list of goods for the promotion in the path is passed in one call.
        promotionMixService.updateGoods(promotionSid, promotionMixGoodsVOs);
        return StdData.ok().build();
    }

    @GetMapping("/{promotionSid}/goods")
    public StdData getGoods(@PathVariable Long promotionSid) {
        List<PromotionMixGoodsVO> promotionMixGoodsVOS = promotionMixService.getGoods(promotionSid);
        return StdData.ok(promotionMixGoodsVOS);
    }

    /**
     * The path variable here is a goods code, not a promotion sid; the promotion suffix keeps this
     * route apart from the goods route. strategySid has no annotation, so Spring binds it as an
     * optional query parameter and leaves it null when absent.
     */
    @GetMapping("/{goodsCode}/promotion")
    public StdData getPromotionMix(@PathVariable String goodsCode, Long strategySid) {
        PromotionMixVO promotionMixVO = promotionMixService.getPromotionMix(goodsCode, strategySid);
        return StdData.ok(promotionMixVO);
    }

}
