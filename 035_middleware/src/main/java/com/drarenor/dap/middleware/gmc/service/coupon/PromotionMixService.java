package com.drarenor.dap.middleware.gmc.service.coupon;

import com.drarenor.dap.middleware.gmc.domain.coupon.PromotionMixConditionVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.PromotionMixGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.PromotionMixVO;
import com.github.pagehelper.PageSerializable;

import java.util.List;

/**
 * Manages promotion mixes and their goods. The sid-based methods act on a saved mix; lookup by
 * platform version resolves one mix for a tenant.
 */
public interface PromotionMixService {

    /**
     * 保存组合券信息
     * @param promotionMixVO
     * @return
     */
    long save(PromotionMixVO promotionMixVO);

    /**
     * 修改组合券信息
     * @param promotionMixVO
     * @return
     */
    long update(PromotionMixVO promotionMixVO);

    /**
     * 查询组合券信息
     * @param promotionMixConditionVO
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @return
     */
    PageSerializable getList(PromotionMixConditionVO promotionMixConditionVO, Integer pageNum, Integer pageSize, String orderBy);

    /**
     * 删除组合券信息
     * @param sid
     */
    void delete(long sid);

    /**
     * 修改组合券适用商品
     * @param sid
     */
    void updateGoods(long sid, List<PromotionMixGoodsVO> promotionMixGoodsVO);

    /**
     * 获取组合券适用商品
     * @param sid
     * @return
     */
    List<PromotionMixGoodsVO> getGoods(long sid);

    /**
     * 获取组合券包含的优惠券信息
     * @param platVersion
     * @param tenantSid
     * @return
     */
    PromotionMixVO getPromotionMix(String platVersion, Long tenantSid);
}
