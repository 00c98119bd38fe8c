package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.mapper.CodeMapper;
import com.drarenor.dap.middleware.omc.repository.OrderRepository;
import com.drarenor.dap.middleware.omc.support.cache.RedisService;
import com.drarenor.dap.middleware.omc.util.CodeUtil;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;
import java.util.Locale;
import java.util.function.LongUnaryOperator;
import java.util.function.ToLongFunction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean for orders, and the source of every generated order, cart, deal, pack and BNPL code.
 */
@Service
public class OrderCrudServiceImpl extends BaseEntityManagerService<Order> implements OrderCrudService {

    @Autowired
    private OrderRepository orderRepository;

    @Autowired
    private RedisService redisService;

    @Autowired
    private CodeMapper codeMapper;

    @Override
    protected OrderRepository getRepository() {
        return orderRepository;
    }

    @Override
    public String generateOrderCode(String country) {
        return generateOrderCode(country, "C", "T");
    }

    @Override
    public String generateOrderCode(String country, String cnPrefix, String twPrefix) {
        // The fallback lookup depends only on cnPrefix. "C" reads the order-code maximum and any
        // other prefix reads the cart-code maximum, for either country.
        ToLongFunction<String> max = "C".equals(cnPrefix) ? codeMapper::findMaxOrderCode : codeMapper::findMaxCartCode;
        return dayCode(CodeUtil.orderCodePrefix(isTw(country) ? twPrefix : cnPrefix), max);
    }

    @Override
    public String generateServiceOrderCode(String country) {
        return dayCode(CodeUtil.orderCodePrefix(isTw(country) ? "SERT" : "SERC"), codeMapper::findMaxOrderCode);
    }

    @Override
    public String generateCartOrderCode(String country) {
        // Cart codes use a monthly counter and fall back to the cart-code maximum.
        return monthCode(CodeUtil.cartCodePrefix(isTw(country) ? "CARTT" : "CARTC"), codeMapper::findMaxCartCode);
    }

    @Override
    public String generateDealOrderCode(String country) {
        // Deal codes use a monthly counter but fall back to the order-code maximum.
        return monthCode(CodeUtil.cartCodePrefix(isTw(country) ? "DEALT" : "DEALC"), codeMapper::findMaxOrderCode);
    }

    @Override
    public String generatePackOrderCode(String country) {
        return monthCode(CodeUtil.cartCodePrefix(isTw(country) ? "MIXT" : "MIXC"), codeMapper::findMaxPackCode);
    }

    @Override
    public String generateBnplOrderCode() {
        // BNPL numbers come only from the Redis day counter. No stored maximum is consulted.
        String key = CodeUtil.bnplOrderCodePrefix("BNPL");
        return key + String.format("%05d", redisService.incrementDay(key, 1));
    }

    @Override
    public List<Order> findByCartCode(String cartCode) {
        return orderRepository.findByCartCode(cartCode);
    }

    @Override
    public Order findByOrderCode(String orderCode) {
        return orderRepository.findFirstByOrderCode(orderCode);
    }

    @Override
    public Order findByOutTradeNo(String outTradeNo) {
        // Only the text before the first underscore is used, and the whole string when there is
        // none. A null outTradeNo throws.
        String code = outTradeNo.split("_")[0];
        Order order = orderRepository.findFirstByOrderCode(code);
        // If no order has that code, the text is tried as a cart code, skipping common orders.
        return order != null ? order : orderRepository.findFirstByCartCodeAndShoppingNot(code, OrderShoppingEnum.COMMON_ORDER.getValue());
    }

    @Override
    public List<Order> findBySids(List<Long> sids) {
        // Ids with no row are simply absent from the result.
        return orderRepository.findAllById(sids);
    }

    private static boolean isTw(String country) {
        // Case-insensitive match on "TW". Any other value, including null, selects the mainland
        // prefixes.
        return Locale.TAIWAN.getCountry().equalsIgnoreCase(country);
    }

    /**
     * Counter scope is whatever RedisService.incrementDay applies to the key.
     */
    private String dayCode(String key, ToLongFunction<String> max) {
        return nextCode(key, max, delta -> redisService.incrementDay(key, delta));
    }

    private String monthCode(String key, ToLongFunction<String> max) {
        return nextCode(key, max, delta -> redisService.incrementMonth(key, delta));
    }

    /**
     * Example: a fresh counter returns 1, and with 42 codes stored it is raised by 42 to 43,
     * giving key + "00043". With nothing stored (0) the code ends in "00001". Numbers above 99999
     * just get wider.
     */
    private static String nextCode(String key, ToLongFunction<String> max, LongUnaryOperator increment) {
        long sequence = increment.applyAsLong(1);
        if (sequence == 1) {
            // the Redis key is new (or was lost): continue after the codes already stored
            long stored = max.applyAsLong(key);
            // Adding stored instead of setting the counter keeps numbers already handed out since
            // the reset counted.
            if (stored >= sequence) {
                sequence = increment.applyAsLong(stored);
            }
        }
        return key + String.format("%05d", sequence);
    }
}
