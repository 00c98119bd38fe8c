package com.drarenor.dap.middleware.omc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.omc.config.PayConfig;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderFlowEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderStatusEnum;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.entity.Payment;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowContextHolder;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlow;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlowChain;
import com.drarenor.dap.middleware.omc.service.flow.core.domian.OrderComm;
import com.drarenor.dap.middleware.omc.service.flow.impl.OrderFlowServiceImpl;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.paid.AuthorizeCartPaidStep;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.paid.PaymentCartPaidStep;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.paid.SendMailCartPaidStep;
import com.drarenor.dap.middleware.omc.service.order.OrderService;
import com.drarenor.dap.middleware.omc.support.remote.impl.DwPayServiceImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.test.util.ReflectionTestUtils;

import stubs.server.pay.PayServer;

/**
 * An order is paid through the payment gateway (its stand-in): while the buyer has not paid, the
 * payment check leaves the order unpaid and runs nothing; once paid, the payment is stored and the
 * paid flow runs its steps in order.
 */
public class OrderPaymentFlowTest {

    /**
     * Shared by all tests of the class: started once before them and closed after them.
     */
    private static ConfigurableApplicationContext gateway;

    /**
     * Only servlet, MVC and JSON conversion, plus the PayServer stub; nothing else is
     * auto-configured. Public because OmcJobsTest starts the same gateway.
     */
    @Configuration(proxyBeanMethods = false)
    @Import({ ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
            WebMvcAutoConfiguration.class, JacksonAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class,
            PayServer.class })
    public static class Gateway {
    }

    @BeforeAll
    static void startGateway() {
        // Port 0 gives a free port. The app 'omc' and its secret are the same as the appName and
        // appSecret the test puts on its EnvProperties.
        gateway = new SpringApplicationBuilder(Gateway.class).web(WebApplicationType.SERVLET)
                .run("--server.port=0", "--stubs.pay.apps={'omc': 'omc-local-app-secret'}");
    }

    @AfterAll
    static void stopGateway() {
        gateway.close();
    }

    @Test
    void anOrderStaysUnpaidUntilTheBuyerPays() {
        // OMC runs without a Spring context here. The pay service and the flow are wired by hand
        // through their fields.
        EnvProperties env = new EnvProperties();
        ReflectionTestUtils.setField(env, "appName", "omc");
        ReflectionTestUtils.setField(env, "country", "CN");
        ReflectionTestUtils.setField(env, "appToken", "omc");
        ReflectionTestUtils.setField(env, "appSecret", "omc-local-app-secret");
        // The port the gateway actually bound, read from its running web server.
        env.setDwPayUri("http://localhost:" + ((ServletWebServerApplicationContext) gateway).getWebServer().getPort());
        PayConfig payConfig = new PayConfig();
        ReflectionTestUtils.setField(payConfig, "env", env);
        DwPayServiceImpl dwPayService = new DwPayServiceImpl();
        ReflectionTestUtils.setField(dwPayService, "dwPayClient", payConfig.dwPayClient());
        ReflectionTestUtils.setField(dwPayService, "envProperties", env);

        List<String> steps = new ArrayList<>();
        OrderService orderService = mock(OrderService.class);
        OrderFlowServiceImpl flow = new OrderFlowServiceImpl();
        ReflectionTestUtils.setField(flow, "dwPayService", dwPayService);
        ReflectionTestUtils.setField(flow, "orderService", orderService);
        ReflectionTestUtils.setField(flow, "paymentStep", step(PaymentCartPaidStep.class, "payment", steps));
        ReflectionTestUtils.setField(flow, "authorizeStep", step(AuthorizeCartPaidStep.class, "authorize", steps));
        // Each step is a mock that records its name. The order of steps shows the order in which
        // the flow ran them.
        ReflectionTestUtils.setField(flow, "paidMailStep", step(SendMailCartPaidStep.class, "mail", steps));

        OrderVO order = new OrderVO();
        order.setSid(7L);
        order.setOrderCode("C26121200007");
        order.setOrderStatus(OrderStatusEnum.Unpaid.getValue());
        order.setPayPrice(new BigDecimal("90.00"));
        // The trade is opened at the gateway first, so the check below has a trade to ask about.
        StdData<String> cashier = dwPayService.tradePay(order.getOrderCode(), order.getPayPrice(), "http://localhost/back", false);
        assertTrue(cashier.getSuccess(), cashier.getMessage());

        flow.checkBaseOrder(order);
        // The check answers through OrderFlowContextHolder rather than a return value. False means
        // not paid.
        assertEquals(false, OrderFlowContextHolder.getContext().getData());
        verify(orderService, never()).payOrder(anyLong(), any(), any(Payment.class), anyBoolean());
        assertTrue(steps.isEmpty());

        // Marks the trade paid at the stub. The same check now finds it paid.
        gateway.getBean(PayServer.class).buyerPays(order.getOrderCode(), "Alipay");

        flow.checkBaseOrder(order);
        assertEquals(true, OrderFlowContextHolder.getContext().getData());
        // eq compares BigDecimal with equals, so the scale matters: 90.0 would not match 90.00.
        verify(orderService).payOrder(eq(7L), eq(new BigDecimal("90.00")),
                argThat(p -> "TRADE_SUCCESS".equals(p.getTradeStatus()) && "C26121200007".equals(p.getOutTradeNo())), eq(true));
        // The paid flow's fixed order: payment, then authorize, then mail.
        assertEquals(Arrays.asList("payment", "authorize", "mail"), steps);
    }

    @Test
    void aSubmittedOrderGoesOnToThePaidFlowOnlyWhenNothingIsLeftToPay() {
        // Both cases run in one test, each with fresh steps and a fresh chain.
        for (boolean free : new boolean[] { false, true }) {
            List<String> steps = new ArrayList<>();
            OrderFlow create = (body, target, chain) -> {
                steps.add("create");
                // an order with nothing to pay is paid as soon as it is created
                body.setStep(free ? OrderFlowEnum.PAID : OrderFlowEnum.UNPAID);
                chain.doNextStep(body);
            };
            OrderFlow submitMail = (body, target, chain) -> {
                steps.add("submitMail");
                chain.doNextStep(body);
            };
            // null as the next chain: the paid flow is the last one.
            OrderFlowChain paid = new OrderFlowChain(Arrays.asList(
                    step(PaymentCartPaidStep.class, "payment", steps), step(SendMailCartPaidStep.class, "mail", steps)), null);
            OrderComm body = new OrderComm();
            // Starts UNPAID, so only the create step decides where the order goes.
            body.setStep(OrderFlowEnum.UNPAID);
            // The submit chain runs its own steps and then continues into the paid chain only if
            // the body's step is PAID by then.
            new OrderFlowChain(Arrays.asList(create, submitMail), paid).doNextStep(body);
            assertEquals(free ? Arrays.asList("create", "submitMail", "payment", "mail") : Arrays.asList("create", "submitMail"), steps);
        }
    }

    /** A step that notes its name and hands the order on to the next one. */
    private static <T extends OrderFlow> T step(Class<T> type, String name, List<String> steps) {
        // A mock of the real step class, so it fits the step fields and chains. Argument 0 is the
        // order and argument 2 the chain. Without the doNextStep call, the chain would stop at the
        // first mocked step.
        T step = mock(type);
        doAnswer(call -> {
            steps.add(name);
            call.<OrderFlowChain>getArgument(2).doNextStep(call.<OrderComm>getArgument(0));
            return null;
        }).when(step).doNextStep(any(), any(), any());
        return step;
    }
}
