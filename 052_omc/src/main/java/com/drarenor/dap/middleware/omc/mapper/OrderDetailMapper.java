package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.domain.PackGoodsVO;
import com.drarenor.dap.middleware.omc.domain.bnpl.BnplOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.ContractVO;
import com.drarenor.dap.middleware.omc.domain.request.InvoiceVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCouponVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailItemVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderLogVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderPromotionMixVO;
import com.drarenor.dap.middleware.omc.domain.request.PaymentVO;
import com.drarenor.dap.middleware.omc.domain.response.ServicerOrderDetailVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * The parts of orders, read per batch of orders.
 */
@Mapper
public interface OrderDetailMapper {

    /**
     * Each finder takes a batch of sids, so one query serves many orders at once.
     */
    List<OrderDetailVO> findOrderDetails(@Param("orderSids") List<Long> orderSids);

    /**
     * Keyed by order detail sids, so the details from findOrderDetails must be read first.
     */
    List<OrderDetailItemVO> findOrderDetailItems(@Param("orderDetailSids") List<Long> orderDetailSids);

    List<ServicerOrderDetailVO> findServicerOrderDetails(@Param("orderDetailSids") List<Long> orderDetailSids);

    List<OrderLogVO> findOrderLogs(@Param("orderSids") List<Long> orderSids);

    List<OrderCouponVO> findOrderCoupons(@Param("orderSids") List<Long> orderSids);

    List<InvoiceVO> findOrderInvoices(@Param("orderSids") List<Long> orderSids);

    List<PaymentVO> findOrderPayments(@Param("orderSids") List<Long> orderSids, @Param("tradeStatus") String tradeStatus);

    List<ContractVO> findOrderContracts(@Param("orderSids") List<Long> orderSids);

    /**
     * Single result for one order; more than one row makes MyBatis throw. findOrderPromotionMixs
     * is the batch form.
     */
    OrderPromotionMixVO findOrderPromotionMix(@Param("orderSid") Long orderSid);

    List<OrderPromotionMixVO> findOrderPromotionMixs(@Param("orderSids") List<Long> orderSids);

    /**
     * Keyed by pack sids, not order sids.
     */
    List<PackGoodsVO> findPacks(@Param("packSids") List<Long> packSids);

    List<BnplOrderVO> findBnplOrder(@Param("orderSids") List<Long> orderSids);

    void deleteInOrderSids(@Param("orderSids") List<Long> orderSids);

    /**
     * Removes items by detail sid; deleteOrderDetailItemByOrderSids removes them by order sid.
     */
    void deleteItemInOrderDetailSids(@Param("orderDetailSids") List<Long> orderDetailSids);

    void deleteOrderDetailByOrderSids(@Param("orderSids") List<Long> orderSids);

    void deleteOrderDetailItemByOrderSids(@Param("orderSids") List<Long> orderSids);
}
