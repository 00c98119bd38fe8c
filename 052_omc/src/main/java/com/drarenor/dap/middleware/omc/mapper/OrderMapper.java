package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.domain.remote.GoodsToEnableMessageVO;
import com.drarenor.dap.middleware.omc.domain.request.OMBillSearchConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCFC;
import com.drarenor.dap.middleware.omc.domain.request.OrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.OMBillSearchResultVO;
import com.drarenor.dap.middleware.omc.domain.response.OrderDetailResult;
import com.drarenor.dap.middleware.omc.domain.summary.vo.DealerOrderSummaryBillVO;

import java.time.LocalDate;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Order lists and bulk changes of orders.
 */
@Mapper
public interface OrderMapper {

    /**
     * Primitive int paging arguments, so a page must always be given; findOrdersBackend has no
     * paging and returns every match.
     */
    List<OrderVO> findOrders(@Param("condition") OrderConditionVO condition, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy);

    List<OrderVO> findTenantOrders(@Param("condition") OrderConditionVO condition, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy);

    List<OrderVO> findOrdersBackend(@Param("condition") OrderConditionVO condition);

    List<OrderVO> findOrdersWithoutPolicy(@Param("condition") OrderConditionVO condition);

    List<OrderVO> findTenantSimpleOrders(@Param("tenantSid") Long tenantSid);

    List<OrderVO> findCartOrders(@Param("cartCode") String cartCode, @Param("shopping") boolean shopping);

    List<OrderVO> findOrdersByCartCodeList(@Param("cartCodes") List<String> cartCodes);

    /**
     * Dates are strings, compared in whatever format the SQL expects.
     */
    List<OrderVO> findOrdersByCondition(@Param("tenantSid") Long tenantSid, @Param("startDate") String startDate, @Param("endDate") String endDate);

    List<OMBillSearchResultVO> findBillOM(@Param("condition") OMBillSearchConditionVO condition);

    List<OrderVO> listOrderDetails(@Param("orderType") Integer orderType, @Param("orderStatusList") List<Integer> orderStatusList);

    OrderVO getBaseOrderByPeriodNo(@Param("periodNo") String periodNo);

    DealerOrderSummaryBillVO getDealerOrdersSummary(@Param("tenantId") String tenantId, @Param("startDate") String startDate, @Param("endDate") String endDate);

    List<GoodsToEnableMessageVO> getGoodsToEnableMessageVO(@Param("searchTime") LocalDate searchTime);

    /**
     * Single result; MyBatis throws if more than one row matches.
     */
    GoodsToEnableMessageVO getGoodsToEnableMessageVOByOrderCode(@Param("orderSid") long orderSid, @Param("searchTime") LocalDate searchTime);

    List<OrderDetailResult> getUnTossOrders();

    List<OrderDetailResult> getTossFailOrders();

    /**
     * Primitive boolean: the SQL must always yield a value, as a null result makes MyBatis throw.
     */
    boolean existsByGoodsCode(@Param("goodsCode") String goodsCode);

    boolean existsByGoodsSid(@Param("goodsSid") long goodsSid);

    int countByStrategySid(@Param("strategySid") long strategySid);

    List<OrderCFC> existCustomForm(@Param("orderSids") List<Long> orderSids);

    /**
     * Boxed Integer: null when no row matches, distinct from a quantity of 0.
     */
    Integer findQuantityByTenantIdAndPackSid(@Param("tenantId") String tenantId, @Param("packSid") Long packSid);

    void updateOrderTossstatus(@Param("sids") List<Long> sids, @Param("tossStatus") String tossStatus);

    void deleteInOrderSids(@Param("orderSids") List<Long> orderSids);

    /**
     * Coupon, device and BNPL rows are removed by their own statements, separate from the order
     * rows removed by deleteInOrderSids.
     */
    void deleteCouponInOrderSids(@Param("orderSids") List<Long> orderSids);

    void deleteDeviceInOrderSids(@Param("orderSids") List<Long> orderSids);

    void deleteBNPLInOrderSids(@Param("orderSids") List<Long> orderSids);
}
