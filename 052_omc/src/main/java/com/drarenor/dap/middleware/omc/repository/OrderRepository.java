package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface OrderRepository extends BaseEntityRepository<Order, Long> {

    List<Order> findByCartCode(String cartCode);

    /**
     * This is a single-result query on a primitive long sid. Null is returned when no row matches.
     */
    Order findBySid(long sid);

    Order findFirstByOrderCode(String orderCode);

    Order findFirstByCartCodeAndShoppingNot(String cartCode, Integer shopping);

    /**
     * Selects only the sids, so no Order entities are loaded. ?1 is the cart code.
     */
    @Query("select o.sid from Order o where o.cartCode = ?1")
    List<Long> getOrderSidsByCartCode(String cartCode);
}
