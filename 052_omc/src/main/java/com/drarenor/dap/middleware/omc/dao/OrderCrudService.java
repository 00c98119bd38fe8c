package com.drarenor.dap.middleware.omc.dao;

import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

/**
 * Code series restart at different periods: order and servicer codes daily, cart, dealer and pack
 * codes monthly, BNPL codes daily.
 */
public interface OrderCrudService extends EntityManagerService<Order> {

    /**
     * A new order code: C (T in Taiwan), the date as yyMMdd and a daily sequence.
     */
    String generateOrderCode(String country);

    /**
     * A new code of the daily series with the given prefixes (cnPrefix, or twPrefix in Taiwan).
     */
    String generateOrderCode(String country, String cnPrefix, String twPrefix);

    /**
     * A new servicer order code: SERC (SERT in Taiwan), yyMMdd and a daily sequence.
     */
    String generateServiceOrderCode(String country);

    /**
     * A new cart code: CARTC (CARTT in Taiwan), yyMM and a monthly sequence.
     */
    String generateCartOrderCode(String country);

    /**
     * A new dealer order code: DEALC (DEALT in Taiwan), yyMM and a monthly sequence.
     */
    String generateDealOrderCode(String country);

    /**
     * A new pack order code: MIXC (MIXT in Taiwan), yyMM and a monthly sequence.
     */
    String generatePackOrderCode(String country);

    /**
     * A new BNPL code: BNPL, yyyyMMdd and a daily sequence.
     */
    String generateBnplOrderCode();

    /**
     * Several orders share one cart code, so this returns a list.
     */
    List<Order> findByCartCode(String cartCode);

    Order findByOrderCode(String orderCode);

    /**
     * The order a payment trade number belongs to: the trade number is the order code, or the
     * cart code for cart and pack orders, with "_n" appended from the second payment attempt on.
     */
    Order findByOutTradeNo(String outTradeNo);

    /**
     * Loads many orders by sid in one call, returning a list.
     */
    List<Order> findBySids(List<Long> sids);
}
