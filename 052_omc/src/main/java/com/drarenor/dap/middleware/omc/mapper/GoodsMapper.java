package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.domain.AuthDataVO;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.domain.remote.AttachedGoodsVO;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.omc.domain.remote.MultipleItem;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailItemVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.entity.OrderCoupon;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Reads GMC's goods, sales plans, coupons and authorization codes (GMC's tables, in the schema named by the gmc MyBatis property).
 */
@Mapper
public interface GoodsMapper {

    List<AttachedGoodsVO> findAccessoryByStrategySid(@Param("strategySid") Long strategySid);

    List<AttachedGoodsVO> findAttachedByStrategyCode(@Param("strategyCode") String strategyCode);

    List<CommonVO> findCategories();

    List<OrderCoupon> findCouponByMyCouponSid(@Param("myCouponSids") List<Long> myCouponSids);

    /**
     * Boxed Long: null when no matching coupon row exists; more than one row makes MyBatis throw.
     */
    Long findMyCouponSid(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid, @Param("couponRuleSid") Long couponRuleSid);

    /**
     * Marks coupons by coupon sid, while updateMyCouponUnUsed below works by order sid. Both write
     * to GMC's tables, as does updateAuthData.
     */
    void batchUpdateMyCouponUsed(@Param("myCouponSids") List<Long> myCouponSids);

    void updateMyCouponUnUsed(@Param("orderSid") long orderSid);

    Goods findGoodsByCode(@Param("code") String code);

    Goods findGoodsBySid(@Param("sid") Long sid);

    String findGoodsModules(@Param("code") String code);

    List<Goods> findPlatformByCodeAndStrategyCode(@Param("code") String code, @Param("strategyCode") String strategyCode);

    List<Goods> findPlatformByCodeAndStrategySid(@Param("code") String code, @Param("strategySid") Long strategySid);

    GoodsStrategy findStrategyByCode(@Param("code") String code);

    GoodsStrategy findStrategyBySid(@Param("sid") Long sid);

    /**
     * Returns one strategy of the goods; which one, when there are several, is decided by the SQL.
     */
    GoodsStrategy findFirstStrategyByGoodsCode(@Param("goodsCode") String goodsCode);

    List<GoodsStrategy> findStrategyByGoodsCode(@Param("goodsCode") String goodsCode);

    List<GoodsStrategy> findStrategyBySidIn(@Param("sids") List<Long> sids);

    List<MultipleItem> findMultipleItemByItemCode(@Param("itemCode") String itemCode);

    List<OrderDetailItemVO> findOrderDetailItem(@Param("strategySid") Long strategySid);

    List<OrderDetailVO> findOrderDetail(@Param("authSid") Long authSid);

    /**
     * Single result per code; more than one row throws.
     */
    AuthDataVO getAuthDataVO(@Param("code") String code);

    void updateAuthData(@Param("tenantSid") Long tenantSid, @Param("tenantId") String tenantId, @Param("tenantName") String tenantName, @Param("code") String code);

    List<String> getOnSaleByGoodsCode(@Param("codes") List<String> codes);

    /**
     * Primitive boolean, like needContractDate: the SQL must always return a value, since a null
     * result makes MyBatis throw.
     */
    boolean existsOnSaleByGoodsCode(@Param("code") String code);

    boolean needContractDate(@Param("orderSid") long orderSid);
}
