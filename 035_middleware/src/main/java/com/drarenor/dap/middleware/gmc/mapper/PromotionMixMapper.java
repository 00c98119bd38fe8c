package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.coupon.PromotionMixConditionVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.PromotionMixGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.PromotionMixVO;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

import java.util.List;

@Repository
public interface PromotionMixMapper {

    /**
     * promotionSid is boxed here but primitive in findGoods, so only getDetail accepts null.
     */
    PromotionMixVO getDetail(@Param("promotionSid") Long promotionSid);

    List<PromotionMixVO> findList(@Param("condition") PromotionMixConditionVO condition, @Param("pageNum") Integer pageNum,
                                  @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

    List<PromotionMixGoodsVO> findGoods(@Param("promotionSid") long promotionSid);

    /**
     * The running promotions that hold the goods (and strategy when given), latest first.
     */
    List<PromotionMixVO> findRunningByGoods(@Param("goodsCode") String goodsCode, @Param("strategySid") Long strategySid);
}
