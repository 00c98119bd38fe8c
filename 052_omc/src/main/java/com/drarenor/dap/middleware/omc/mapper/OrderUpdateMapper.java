package com.drarenor.dap.middleware.omc.mapper;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * State changes of orders and carts.
 */
@Mapper
public interface OrderUpdateMapper {

    /**
     * sid is a primitive long, so passing a null Long throws NullPointerException on unboxing
     * before the statement runs. A null orderStatus still reaches the statement.
     */
    void updateOrderStatus(@Param("orderStatus") Integer orderStatus, @Param("sid") long sid);

    void updateOrderStatusAndValid(@Param("orderStatus") Integer orderStatus, @Param("valid") boolean valid, @Param("sid") long sid);

    void updateCartOrderStatus(@Param("orderStatus") Integer orderStatus, @Param("cartCode") String cartCode);

    void updateCartOrderStatusAndValid(@Param("orderStatus") Integer orderStatus, @Param("valid") boolean valid, @Param("cartCode") String cartCode);

    void updatePayDate(@Param("payDate") LocalDateTime payDate, @Param("sid") long sid);

    void updateCartPayDate(@Param("payDate") LocalDateTime payDate, @Param("cartCode") String cartCode);

    void updateCartOrderPrice(@Param("cartCode") String cartCode);

    void updateCartOrderRemarkAndState(@Param("remark") String remark, @Param("cartCode") String cartCode);

    void updateOrderAccountConfirm(@Param("sid") long sid);

    void updateOrderAccountUnConfirm(@Param("sid") long sid);

    /**
     * This one takes a boxed Long, unlike the other sid methods here, so a null sid reaches the
     * statement instead of failing in Java.
     */
    void updateOrderAuthorization(@Param("sid") Long sid);

    void updateOrdersAuthorization(@Param("sids") List<Long> sids);

    void updateOrderCheckBillBatch(@Param("sids") List<Long> sids);

    /**
     * Takes no parameters, so its statement alone decides which rows change.
     */
    void updateOrderValid();

    void updateOrderValidByExpireDate();

    void updateOrderTestTenant(@Param("tenantId") String tenantId, @Param("testTenant") boolean testTenant);

    void updateInstallmentTestTenant(@Param("tenantId") String tenantId, @Param("testTenant") boolean testTenant);

    void updateBnplTestTenant(@Param("tenantId") String tenantId, @Param("testTenant") boolean testTenant);
}
