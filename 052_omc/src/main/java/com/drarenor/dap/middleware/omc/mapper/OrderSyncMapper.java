package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.domain.EscloudOrder;
import com.drarenor.dap.middleware.omc.domain.EscloudTenantGoods;
import com.drarenor.dap.middleware.omc.domain.EscloudTenantProduct;
import com.drarenor.dap.middleware.omc.domain.ShoppingCartMessage;
import com.drarenor.dap.middleware.omc.domain.ShoppingCartOrderVO;
import com.drarenor.dap.middleware.omc.domain.remote.FinanceTossOrderInfo;
import com.drarenor.dap.middleware.omc.domain.remote.MailFinance;
import com.drarenor.dap.middleware.omc.domain.remote.MailFinanceDetail;
import com.drarenor.dap.middleware.omc.domain.remote.MailOrder;
import com.drarenor.dap.middleware.omc.domain.request.OrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.PayConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.PaymentVO;
import com.drarenor.dap.middleware.omc.domain.response.OrderDetailResult;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * What the ERP agent and the finance mails read.
 */
@Mapper
public interface OrderSyncMapper {

    List<EscloudOrder> selectUnTossedOrder(@Param("country") String country, @Param("ali") boolean ali);

    List<EscloudOrder> selectNoInvoiceCodeOrder();

    /**
     * One finance header per order, read as a single row; its details come from the next method as
     * a list.
     */
    MailFinance findUnTossedOrderByOrderSid(@Param("orderSid") long orderSid);

    List<MailFinanceDetail> findUnTossedOrderDetailByOrderSid(@Param("orderSid") long orderSid);

    /**
     * Period bounds are strings in whatever format the SQL compares.
     */
    List<FinanceTossOrderInfo> findTossOrdersOverPeriod(@Param("startTime") String startTime, @Param("endTime") String endTime);

    MailOrder findMailOrder(@Param("orderSid") long orderSid);

    ShoppingCartMessage findShoppingCartMailOrder(@Param("orderSid") long orderSid);

    List<ShoppingCartOrderVO> findShoppingCartOrders(@Param("cartCode") String cartCode);

    List<OrderDetailResult> findOrderDetails(@Param("condition") OrderConditionVO condition, @Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

    /**
     * Same statement as the paged overload above, since MyBatis keys statements by method name;
     * that SQL must work without pageNum and pageSize.
     */
    List<OrderDetailResult> findOrderDetails(@Param("condition") OrderConditionVO condition, @Param("orderBy") String orderBy);

    List<PaymentVO> findOrderPay(@Param("condition") PayConditionVO condition);

    List<EscloudTenantProduct> getAuthProduct(@Param("tenantId") String tenantId, @Param("goodsCodes") List<String> goodsCodes);

    /**
     * Business codes come from orders here and from pre-orders in the next method; both take the
     * tenant id and goods codes.
     */
    List<EscloudTenantGoods> getBusinessCodesByOrder(@Param("tenantId") String tenantId, @Param("goodsCodes") List<String> goodsCodes);

    List<EscloudTenantGoods> getBusinessCodesByPreOrder(@Param("tenantId") String tenantId, @Param("goodsCodes") List<String> goodsCodes);
}
