/*
 * MyBatis mapper that finds coupon rule bindings and usable coupons for a goods code and a
 * category code, either for a given tenant and user or for the goods alone. The category argument
 * is named categoryCode in Java but bound as categoryId, so the mapped statements must use
 * categoryId.
 */
package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.coupon.GoodsCanUseCouponVO;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRuleSuitableGoods;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CouponRuleSuitableGoodsMapper {

    /*
     * 根据商品分类以及商品的code来获取这两个条件下的商品优惠券绑定信息
     * */
    List<CouponRuleSuitableGoods> getCouponRuleSuitableGoodsByCategoryAndGoodsCode(String goodsCode, String categoryCode);

    /*
    * 获取用户是否有传输过来的商品的可以使用的优惠券
    * 包括排他性
    * */
    List<GoodsCanUseCouponVO> getUserHaveGoodsCanUseCoupon(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid,@Param("goodsCode") String goodsCode,@Param("categoryId") String categoryCode);

    /*
    * 待处理单中，获取可以使用的排他性优惠券
    * 包括排他性
    * */
    List<GoodsCanUseCouponVO> getUserCanUseExclusiveCoupon(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid,@Param("goodsCode") String goodsCode,@Param("categoryId") String categoryCode);

    /*
     * 获取当前商品可以使用的优惠券
     * 排除排他性
     * */
    List<GoodsCanUseCouponVO> getGoodsCanUseCoupon(@Param("goodsCode") String goodsCode, @Param("categoryId") String categoryCode);

}
