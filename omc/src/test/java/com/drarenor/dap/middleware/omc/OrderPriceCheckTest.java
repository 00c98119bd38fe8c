package com.drarenor.dap.middleware.omc;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailItemVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.service.order.impl.OrderServiceImpl;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The price tamper check of an order: the prices the buyer's page sent must be those GMC
 * calculates for the same goods, strategy and quantity.
 */
class OrderPriceCheckTest {

    /**
     * GMC's answer for the goods below: 100.00 − 10.00 = 90.00 to pay, and 85.71 + 4.29 = 90.00
     * with tax. The order in order() sends the same figures, so only the pay price can differ.
     */
    private static final String GMC_PRICE = "{\"totalPrice\":90.00,\"originalPrice\":100.00,\"discountPrice\":10.00,"
            + "\"noTaxPrice\":85.71,\"containTaxPrice\":90.00,\"taxPrice\":4.29,\"orderNumber\":1}";

    private final OrderServiceImpl orderService = new OrderServiceImpl();
    private MockRestServiceServer gmc;

    @BeforeEach
    void setUp() {
        RestTemplate restTemplate = new RestTemplate();
        // Bound to the RestTemplate that the service uses. Each test expects exactly one call to
        // GMC.
        gmc = MockRestServiceServer.bindTo(restTemplate).build();
        EnvProperties env = new EnvProperties();
        env.setGmcUri("http://gmc");
        ReflectionTestUtils.setField(orderService, "restTemplate", restTemplate);
        ReflectionTestUtils.setField(orderService, "envProperties", env);
        // The check runs as within a POST to the orders route. tearDown removes the request again
        // so the thread holds none.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest("POST", "/api/omc/v2/orders")));
        gmc.expect(requestTo("http://gmc/api/cloudgoods/calculatetotalprice"))
                .andRespond(withSuccess(GMC_PRICE, MediaType.APPLICATION_JSON));
    }

    @AfterEach
    void tearDown() {
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void pricesAsGmcCalculatesThemPass() {
        assertDoesNotThrow(() -> orderService.priceSecurityCheck4Normal(order("90.00")));
        // Fails unless the call to GMC was made.
        gmc.verify();
    }

    @Test
    void aTamperedPayPriceIsRefused() {
        // 0.01 against GMC's 90.00 is refused with the price security error.
        BusinessException e = assertThrows(BusinessException.class, () -> orderService.priceSecurityCheck4Normal(order("0.01")));
        assertEquals(I18nError.ORDER_PRICE_SECURITY_CHECK_ERROR, e.getErrorHandler());
    }

    private static OrderVO order(String payPrice) {
        OrderVO order = new OrderVO();
        order.setOrderType(1);
        // The goods, strategy and quantity that GMC prices.
        order.setPriceCalculate("{\"goodsCode\":\"app1\",\"strategySid\":1,\"quantity\":1}");
        order.setPayPrice(new BigDecimal(payPrice));
        order.setTotalPrice(new BigDecimal("100.00"));
        order.setDiscountPrice(new BigDecimal("10.00"));
        order.setNoTaxPrice(new BigDecimal("85.71"));
        order.setContainTaxPrice(new BigDecimal("90.00"));
        order.setTaxPrice(new BigDecimal("4.29"));
        OrderDetailVO detail = new OrderDetailVO();
        detail.setQuantity(1);
        // The line's total follows the pay price, so line and order agree and only the comparison
        // with GMC's price differs.
        detail.setAdjustmentTotal(new BigDecimal(payPrice));
        detail.setItems(Collections.singletonList(new OrderDetailItemVO()));
        order.setOrderDetails(Collections.singletonList(detail));
        return order;
    }
}
