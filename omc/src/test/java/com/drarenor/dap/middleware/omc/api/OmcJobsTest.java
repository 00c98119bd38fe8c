package com.drarenor.dap.middleware.omc.api;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.omc.api.order.OrderCheckController;
import com.drarenor.dap.middleware.omc.api.order.OrderTenantController;
import com.drarenor.dap.middleware.omc.OrderPaymentFlowTest;
import com.drarenor.dap.middleware.omc.domain.CartOrderVO;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.domain.CopySubtenantPreOrderVO;
import com.drarenor.dap.middleware.omc.domain.EscloudTenantAuthorization;
import com.drarenor.dap.middleware.omc.domain.PackOrderVO;
import com.drarenor.dap.middleware.omc.domain.pay.StdDataReturn;
import com.drarenor.dap.middleware.omc.domain.remote.DwPayCallback;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderAuthVO;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderCallbackVO;
import com.drarenor.dap.middleware.omc.domain.request.InvoiceVO;
import com.drarenor.dap.middleware.omc.domain.request.OfflineVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCommentVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCouponVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.CartOrderResponse;
import com.drarenor.dap.middleware.omc.domain.response.OrderDetailResult;
import com.drarenor.dap.middleware.omc.domain.remote.IsvInfo;
import com.drarenor.dap.middleware.omc.domain.request.OrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.OrderUpdateTenantVO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.domain.response.ResponseResult;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowService;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowVO;
import com.drarenor.dap.middleware.omc.service.order.OrderCartService;
import com.drarenor.dap.middleware.omc.service.order.OrderService;
import com.drarenor.dap.middleware.omc.support.remote.CacService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.omc.support.remote.impl.CacServiceImpl;
import com.drarenor.dap.middleware.omc.support.remote.impl.IamServiceImpl;
import com.drarenor.dap.middleware.omc.support.stream.impl.ConsumerServiceImpl;
import com.drarenor.dap.middleware.omc.support.test.api.TestController;
import com.drarenor.dap.middleware.service.UpdateDatabaseService;
import com.drarenor.dap.middleware.support.upgrade.VersionVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import com.alibaba.excel.EasyExcel;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.pagehelper.PageSerializable;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import stubs.server.pay.PayServer;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

/**
 * OMC's central jobs through its own controllers, services and mappers on the local MariaDB
 * (database omc_test_jobs; GMC's goods, strategies and coupons in omc_test_jobs_gmc, as OMC reads
 * them in GMC's database): a test tenant's pre-order made, listed within a row permission and
 * copied to its sub-tenants; orders listed and cancelled; the routes IAM and BOSS call for a
 * tenant's orders and its test flag; a pack submitted, listed for CAC, paid offline, authorized and
 * its payment cancelled; a cart and a pack paid through the payment gateway (its stand-in, on a
 * free port) and authorized on the gateway's callback; installment callbacks; the account export;
 * a test tenant's change in IAM copied; a tenant's authorizations read for the ERP agent without a
 * token; the ops routes and upgrades.
 */
@SpringBootTest(classes = com.drarenor.dap.middleware.OmcApplication.class, properties = {
        "spring.datasource.url=jdbc:mysql://localhost:3306/omc_test_jobs?createDatabaseIfNotExist=true&useUnicode=true&characterEncoding=utf8",
        "mybatis.configuration-properties.gmc=omc_test_jobs_gmc"})
class OmcJobsTest {

    private static final String GMC = "omc_test_jobs_gmc";

    private static ConfigurableApplicationContext gateway;

    /** The payment gateway's stand-in with its settings (OMC's app token), on a free port. */
    @BeforeAll
    static void startGateway() {
        gateway = new SpringApplicationBuilder(OrderPaymentFlowTest.Gateway.class).web(WebApplicationType.SERVLET).run("--spring.config.name=stubs", "--server.port=0");
    }

    /**
     * IAM's and CAC's routes that the tests below read in their answers' own forms: IAM's integration log-in gives
     * "it-" and the tenant, its tenant answer holds the test flag as "test"; CAC answers a tenant's authorizations
     * to that tenant's token only.
     */
    private static HttpServer iamAndCac;

    @DynamicPropertySource
    static void gatewayUri(DynamicPropertyRegistry registry) throws Exception {
        registry.add("dap.middleware.pay.dw-uri", () -> "http://localhost:" + ((ServletWebServerApplicationContext) gateway).getWebServer().getPort());
        iamAndCac = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        answer("/api/iam/v2/identity/login/internal", exchange -> "{\"token\":\"it-" + new ObjectMapper().readTree(exchange.getRequestBody()).get("tenantId").asText() + "\"}");
        answer("/api/iam/v2/identity/token/analyze/internal", exchange -> "{\"sid\":1,\"userId\":\"integration\"}");
        answer("/api/iam/v2/tenant/simple", exchange -> "{\"sid\":85600,\"id\":\"TT1\",\"name\":\"TT1 Ltd\",\"test\":true}");
        answer("/api/cac/v4/authorizations/tenants/TA1", exchange -> "it-TA1".equals(exchange.getRequestHeaders().getFirst("digi-middleware-auth-user"))
                ? "[{\"code\":\"G1\",\"effectiveTime\":\"2020-01-01 00:00:00\",\"expiredTime\":\"2099-12-31 23:59:59\"}]" : null);
        iamAndCac.start();
        String uri = "http://localhost:" + iamAndCac.getAddress().getPort();
        registry.add("dap.middleware.iam.uri", () -> uri);
        registry.add("dap.middleware.cac.uri", () -> uri);
    }

    /** The route answers the body (JSON), or 401 for none. */
    private static void answer(String path, Answer answer) {
        iamAndCac.createContext(path, exchange -> {
            String body = answer.body(exchange);
            byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(body == null ? 401 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private interface Answer {
        String body(HttpExchange exchange) throws IOException;
    }

    @Autowired
    private PreOrderOpenController preOrderOpenController;
    @Autowired
    private OrderStatsController orderStatsController;
    @Autowired
    private TestController testController;
    @Autowired
    private OrderTenantController orderTenantController;
    @Autowired
    private OrderCrudService orderCrudService;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private OrderFlowService orderFlowService;
    @Autowired
    private OrderService orderService;
    @Autowired
    private OrderCheckController orderCheckController;
    @Autowired
    private OrderCartService orderCartService;
    @Autowired
    private PaymentController paymentController;
    @Autowired
    private InstallmentOrderController installmentOrderController;
    @Autowired
    private ExcelController excelController;
    @Autowired
    private EnvController envController;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private List<UpdateDatabaseService> upgrades;
    @Autowired
    private ConsumerServiceImpl consumerService;
    @Autowired
    private OrderSyncController orderSyncController;
    @Autowired
    private AutowireCapableBeanFactory beans;
    /** IAM and CAC are other applications, not started here. */
    @MockBean
    private IamService iamService;
    @MockBean
    private CacService cacService;

    private static void execute(String... sqls) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "root", ""); Statement s = c.createStatement()) {
            for (String sql : sqls) {
                s.execute(sql);
            }
        }
    }

    /** GMC's goods G1 (an app) with its 12-month strategy S1, as GMC's tables hold them. */
    @BeforeAll
    static void gmcTables() throws Exception {
        execute("drop database if exists " + GMC, "create database " + GMC,
                "create table " + GMC + ".goods (sid bigint primary key, code varchar(50), itemid varchar(50), categoryid varchar(50),"
                        + " onsale int, displayname varchar(200), paymenttype int, pay_remark varchar(500), version varchar(50),"
                        + " isinitialize bit, backuri varchar(500), multilogin bit, customunit varchar(50), overlaytenancyperiod bit,"
                        + " equip bit, admin_emails varchar(1000), cloud varchar(50), openmode int, maintain_service_status bit,"
                        + " servicer_id varchar(50), servicer_name varchar(100), default_strategy_sid bigint, purchase_sales_open bit,"
                        + " purchase_sales_type int, purchase_strategy_sid bigint, customattributes text, monthly_plan bit, platform bit,"
                        + " productcode varchar(50), description text, sortnumber bigint, certify_test bit, resource_category varchar(50),"
                        + " modules text)",
                "create table " + GMC + ".sellingstrategy (sid bigint primary key, code varchar(50), name varchar(100),"
                        + " description text, goodscode varchar(50), tenancyperiod int, usersnumber bigint, maxusersnumber bigint,"
                        + " islimitusersnumber bit, beta bit, dealer bit, usecount bigint, price decimal(12,2), originalprice decimal(12,2),"
                        + " limitpurchasequantity bigint, purchaseprice decimal(12,2), promotionprice decimal(12,2), isenable bit,"
                        + " ismainpush bit, isexperiencescheme bit, trialdays bigint, sortnumber bigint, create_date datetime,"
                        + " create_by_id varchar(50), modify_date datetime, modify_by_id varchar(50), customattributes text,"
                        + " enabledmodules text, transfer_unused bit, supply_package bit, bnpl bit, intelly_form_group_id varchar(50),"
                        + " intelly_form_id varchar(50), enable_tenancy bit, charge_type int)",
                "create table " + GMC + ".category (sid bigint, code varchar(50), name varchar(100))",
                "create table " + GMC + ".goods_on_platform (code varchar(50), platform_code varchar(50))",
                "create table " + GMC + ".coupontype (sid bigint primary key, name varchar(50), category varchar(30), par_value int,"
                        + " available_condition int, discount_rate int, limit_discount int)",
                "create table " + GMC + ".couponrule (sid bigint primary key, coupon_type_sid bigint, coupon_rule_type varchar(30),"
                        + " effective_date datetime, expired_date datetime, count int)",
                "create table " + GMC + ".coupon (sid bigint primary key, coupon_rule_sid bigint, coupon_rule_code varchar(50),"
                        + " coupon_rule_name varchar(50), coupon_number varchar(50), par_value int, effective_date datetime, expired_date datetime)",
                "create table " + GMC + ".my_coupon (sid bigint primary key, coupon_sid bigint, use_status varchar(20), used_date datetime)",
                "create table " + GMC + ".accessory_goods (strategy_sid bigint, accessory_code varchar(50), accessory_strategy_sid bigint, sort int)",
                "create table " + GMC + ".multipleitem (itemcode varchar(50), itemname varchar(100), unit varchar(20), unitprice decimal(12,2), sellingstrategysid bigint)",
                "create table " + GMC + ".multi_language_resource (data_sid bigint, field_name varchar(50), language varchar(10), content text)",
                "insert into " + GMC + ".goods (sid, code, categoryid, onsale, displayname, paymenttype, isinitialize, default_strategy_sid, modules)"
                        + " values (1, 'G1', 'app', 1, 'Goods 1', 0, 0, 11, '{}')",
                "insert into " + GMC + ".sellingstrategy (sid, code, name, goodscode, tenancyperiod, usersnumber, price, isenable, sortnumber)"
                        + " values (11, 'S1', 'Standard', 'G1', 12, 5, 100, 1, 1)",
                // G2 and G3: services of the servicers SV2 and SV3, with their strategies S2 and S3; P1 a pack
                "insert into " + GMC + ".goods (sid, code, categoryid, onsale, displayname, paymenttype, isinitialize, servicer_id, modules)"
                        + " values (85002, 'G2', 'service', 1, 'Goods 2', 0, 0, 'SV2', '{}'), (85003, 'G3', 'service', 1, 'Goods 3', 0, 0, 'SV3', '{}'),"
                        + " (85009, 'P1', 'pack', 1, 'Pack 1', 0, 0, null, '{}')",
                "insert into " + GMC + ".sellingstrategy (sid, code, name, goodscode, tenancyperiod, price, isenable, sortnumber, charge_type)"
                        + " values (85012, 'S2', 'Service', 'G2', 12, 50, 1, 1, 2), (85013, 'S3', 'Service', 'G3', 12, 50, 1, 1, 2)");
    }

    @AfterAll
    static void dropDatabases() throws Exception {
        gateway.close();
        iamAndCac.stop(0);
        execute("drop database if exists " + GMC, "drop database if exists omc_test_jobs");
    }

    private static String tenant() {
        return "T" + UUID.randomUUID().toString().substring(0, 8);
    }

    private long order(String tenantId, long tenantSid) {
        Order order = new Order();
        order.setOrderCode("O" + UUID.randomUUID().toString().substring(0, 12));
        order.setOrderStatus(0);
        order.setOrderType(1);
        order.setValid(true);
        order.setTenantSid(tenantSid);
        order.setTenantId(tenantId);
        order.setTenantName(tenantId + " Ltd");
        order.setGoodsCode("G1");
        order.setCategoryId("app");
        order.setPayPrice(new BigDecimal("100"));
        order.setTotalPrice(new BigDecimal("100"));
        order.setEnterprise(1);
        order.setPackSid(0L);
        order.setShopping(0);
        return orderCrudService.create(order);
    }

    /** An order of one line of GMC's goods and strategy, as the buyer's page sends it. */
    private static OrderVO line(String tenantId, long tenantSid, String goodsCode, String categoryId, long strategySid, String strategyCode) {
        OrderVO order = new OrderVO();
        order.setOrderType(1);
        order.setOrderSource("DrarenorCloud");
        order.setServicer(false);
        order.setUseRecommendedCoupon(false);
        order.setTenantSid(tenantSid);
        order.setTenantId(tenantId);
        order.setTenantName(tenantId + " Ltd");
        order.setUserId("buyer");
        order.setUserName("Buyer");
        order.setEnterprise(1);
        order.setGoodsCode(goodsCode);
        order.setCategoryId(categoryId);
        order.setOrderStatus(0);
        BigDecimal price = new BigDecimal("50");
        order.setTotalPrice(price);
        order.setPayPrice(price);
        order.setNoTaxPrice(price);
        order.setContainTaxPrice(price);
        order.setTaxPrice(BigDecimal.ZERO);
        order.setDiscountPrice(BigDecimal.ZERO);
        OrderDetailVO detail = new OrderDetailVO();
        detail.setGoodsCode(goodsCode);
        detail.setGoodsName(goodsCode);
        detail.setCategoryId(categoryId);
        detail.setStrategySid(strategySid);
        detail.setStrategyCode(strategyCode);
        detail.setStrategyName("Service");
        detail.setQuantity(1);
        detail.setAdjustmentTotal(price);
        order.setOrderDetails(new ArrayList<>(Collections.singletonList(detail)));
        return order;
    }

    private static IsvInfo isv() {
        IsvInfo isv = new IsvInfo();
        isv.setServiceSharePercentage("10");
        return isv;
    }

    @Test
    void aTestTenantsPreOrderIsMadeAndCopiedToItsSubTenants() {
        String tenantId = tenant();
        PreOrderDTO preOrder = new PreOrderDTO();
        preOrder.setGoodsCode("G1");
        preOrder.setTenantId(tenantId);
        preOrder.setTenantSid(100L);
        preOrder.setTenantName(tenantId + " Ltd");
        // IAM and CAC open the app for the tenant
        when(iamService.purchaseApp(any(PreOrderVO.class), any())).thenReturn(new ResponseResult(true));
        when(cacService.authorization(any(PreOrderVO.class))).thenReturn(new ResponseResult(true));
        StdData<Boolean> made = preOrderOpenController.savePreOrderForTest(preOrder);
        assertThat(made.getData()).isTrue();
        Map<String, Object> row = jdbcTemplate.queryForMap("select p.order_code, d.goods_code, d.strategy_code from pre_order p"
                + " join pre_order_detail d on d.order_sid = p.sid where p.tenant_id = ?", tenantId);
        assertThat(row).containsEntry("goods_code", "G1").containsEntry("strategy_code", "S1");

        // a user whose row permission allows the goods G1 pages through the pre-orders (the page's
        // count is narrowed inside PageHelper's count statement)
        when(iamService.getRowPermission(any())).thenReturn(Map.of("superadmin", false,
                "rowPermission", Map.of("filterField", "goodsCode", "filterValue", List.of("G1"))));
        PageSerializable<?> page = (PageSerializable<?>) preOrderOpenController.getPreOrders(1, 10, null, "{\"tenantId\":\"" + tenantId + "\"}").getData();
        assertThat(page.getTotal()).isEqualTo(1);
        assertThat(page.getList()).extracting("orderCode").containsExactly(row.get("order_code"));

        String subTenantId = tenant();
        CommonVO sub = new CommonVO();
        sub.setId(subTenantId);
        sub.setName(subTenantId + " Ltd");
        sub.setSid(101L);
        PreOrderDetailVO copied = new PreOrderDetailVO();
        copied.setPreOrderCode((String) row.get("order_code"));
        CopySubtenantPreOrderVO copy = new CopySubtenantPreOrderVO();
        copy.setSubTenant(Collections.singletonList(sub));
        copy.setGoodsVO(Collections.singletonList(copied));
        preOrderOpenController.copySubTenantPreOrders(copy);
        assertThat(jdbcTemplate.queryForMap("select p.source_bill_code, d.goods_code from pre_order p"
                + " join pre_order_detail d on d.order_sid = p.sid where p.tenant_id = ?", subTenantId))
                .containsEntry("source_bill_code", row.get("order_code")).containsEntry("goods_code", "G1");
    }

    @Test
    void anOrderIsListedAndOnCancelGivesItsCouponBack() throws Exception {
        String tenantId = tenant();
        long sid = order(tenantId, 200L);
        execute("insert into " + GMC + ".my_coupon values (" + sid + ", null, 'USED', now())");
        jdbcTemplate.update("insert into order_coupon (sid, order_sid, my_coupon_sid) values (?, ?, ?)", sid, sid, sid);
        OrderConditionVO condition = new OrderConditionVO();
        condition.setTenantId(tenantId);
        PageSerializable<?> listed = (PageSerializable<?>) orderStatsController.getOrderDetails(1, 0, "o.create_date desc", condition).getBody();
        assertThat(listed.getList()).extracting("sid").containsExactly(sid);

        testController.cancelOrder(sid, null);
        assertThat(orderCrudService.findBySid(sid)).isNull();
        assertThat(jdbcTemplate.queryForObject("select use_status from " + GMC + ".my_coupon where sid = ?", String.class, sid)).isEqualTo("UNUSED");
    }

    /** An individual developer's order (enterprise type 2, one of the four types the column lists) keeps its type. */
    @Test
    void anOrderKeepsItsEnterpriseType() {
        Order order = orderCrudService.findBySid(order(tenant(), 400L));
        order.setEnterprise(2);
        orderCrudService.update(order);
        assertThat(orderCrudService.findBySid(order.getSid()).getEnterprise()).isEqualTo(2);
    }

    @Test
    void aTenantsOrdersAreListedFlaggedAsTestAndRemovedWithIt() {
        String tenantId = tenant();
        long sid = order(tenantId, 300L);
        order(tenant(), 301L);
        assertThat(orderTenantController.getTenantOrders(tenantId, 1, 10, null, null).getOrderList())
                .extracting("sid").containsExactly(sid);

        OrderUpdateTenantVO flag = new OrderUpdateTenantVO();
        flag.setTenantId(tenantId);
        flag.setTestTenant(true);
        orderTenantController.updateTestTenant(flag);
        assertThat(orderCrudService.findBySid(sid).isTestTenant()).isTrue();

        orderTenantController.cancelOrdersByTenant(300L);
        assertThat(orderCrudService.findBySid(sid)).isNull();
    }

    @Test
    @SuppressWarnings("unchecked")
    void aPackIsSubmittedListedForCacPaidOfflineOnceWithItsInvoiceAuthorizedAndItsPaymentCancelled() {
        String tenantId = tenant();
        iamAndCacSayYes();
        PackOrderVO pack = new PackOrderVO();
        pack.setGoodsSid(85009L);
        pack.setGoodsCode("P1");
        pack.setQuantity(1);
        pack.setUserNumber(5);
        pack.setOrders(new ArrayList<>(Collections.singletonList(line(tenantId, 85100L, "G2", "service", 85012L, "S2"))));
        orderFlowService.submitPackOrder(pack);
        List<Map<String, Object>> orders = jdbcTemplate.queryForList("select sid, ordercode, shopping, cart_code from `order` where tenantid = ? order by shopping", tenantId);
        assertThat(orders).extracting(o -> o.get("shopping")).containsExactly(0, 2);
        String lineCode = (String) orders.get(0).get("ordercode");
        String cartCode = (String) orders.get(1).get("cart_code");

        // CAC reads the strategy of an order's line by its order code
        OrderConditionVO forCac = new OrderConditionVO();
        forCac.setOrderCodeIn(Collections.singletonList(lineCode));
        PageSerializable<OrderDetailResult> listed = (PageSerializable<OrderDetailResult>) orderStatsController.getOrderDetails(1, 0, "o.create_date desc", forCac).getBody();
        assertThat(listed.getList()).extracting("orderCode", "strategyId", "strategyCode", "strategyName", "chargeType")
                .containsExactly(tuple(lineCode, "85012", "S2", "Service", 2));

        // paid offline, with the buyer's invoice: one payment an order, the line authorized
        InvoiceVO invoice = new InvoiceVO();
        invoice.setType("ENTERPRISE_VAT_ORDINARY_INVOICE");
        invoice.setCompanyName("Buyer Ltd");
        invoice.setUniformNumbers("91310000MA1");
        OfflineVO offline = new OfflineVO();
        offline.setPayDate(LocalDateTime.now());
        offline.setInvoice(invoice);
        orderCheckController.checkOfflineCartOrder(cartCode, offline);
        String payments = "select p.paytype, p.tradestatus from payment p join `order` o on o.sid = p.order_sid where o.cart_code = ?";
        assertThat(jdbcTemplate.queryForList(payments, cartCode)).extracting(p -> p.get("paytype") + " " + p.get("tradestatus"))
                .containsExactly("Offline TRADE_SUCCESS", "Offline TRADE_SUCCESS");
        assertThat(jdbcTemplate.queryForList("select i.company_name, i.uniform_numbers from invoice i join `order` o on o.sid = i.order_sid"
                + " where o.cart_code = ?", cartCode)).extracting(i -> i.get("company_name") + " " + i.get("uniform_numbers"))
                .containsExactly("Buyer Ltd 91310000MA1", "Buyer Ltd 91310000MA1");
        verify(cacService).authorization(argThat((OrderVO o) -> lineCode.equals(o.getOrderCode())));
        assertThat(orderCrudService.findByOrderCode(lineCode).isAuthorization()).isTrue();

        // the offline payment is cancelled: the pack is unpaid again
        OrderCommentVO cancel = new OrderCommentVO();
        cancel.setOrderSid(((Number) orders.get(1).get("sid")).longValue());
        cancel.setRemark("paid to a wrong account");
        assertThat(paymentController.payCancel(cancel).getSuccess()).isTrue();
        assertThat(jdbcTemplate.queryForList("select order_status from `order` where cart_code = ?", Integer.class, cartCode)).containsOnly(0);
        assertThat(jdbcTemplate.queryForList(payments, cartCode)).extracting(p -> p.get("tradestatus")).containsOnly("TRADE_CLOSED");
    }

    /** A cart's (or pack's) head order: the buyer opens the gateway's cashier for it and pays there. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> buyerPays(long cartSid) {
        assertThat(((StdData<String>) paymentController.getPayUri(cartSid, null, false).getBody()).getSuccess()).isTrue();
        return gateway.getBean(PayServer.class).buyerPays(orderCrudService.findBySid(cartSid).getOrderCode(), "CREDIT");
    }

    /** The buyer pays at the gateway, which calls OMC back: the answer's parameter and message. */
    private String payThroughTheGateway(long cartSid) {
        Map<String, Object> trade = buyerPays(cartSid);
        DwPayCallback callback = new DwPayCallback();
        callback.setOutTradeNo((String) trade.get("outTradeNo"));
        callback.setTradeNo((String) trade.get("tradeNo"));
        callback.setAuthStatus(true);
        callback.setPaymentType((String) trade.get("paymentType"));
        callback.setPayMethod((String) trade.get("payMethod"));
        StdDataReturn answer = (StdDataReturn) paymentController.payCallback2(callback).getBody();
        return answer.getParameter() + " " + answer.getExecution().getMessage();
    }

    /** A pack of one line of G2 submitted for a new tenant, with IAM and CAC answering yes: its line and its head order. */
    private List<Map<String, Object>> submitPack(long tenantSid) {
        String tenantId = tenant();
        iamAndCacSayYes();
        PackOrderVO pack = new PackOrderVO();
        pack.setGoodsSid(85009L);
        pack.setGoodsCode("P1");
        pack.setUserNumber(5);
        pack.setOrders(new ArrayList<>(Collections.singletonList(line(tenantId, tenantSid, "G2", "service", 85012L, "S2"))));
        orderFlowService.submitPackOrder(pack);
        return jdbcTemplate.queryForList("select sid, ordercode, cart_code from `order` where tenantid = ? order by shopping", tenantId);
    }

    private void iamAndCacSayYes() {
        when(iamService.getISVSharePercentage("SV2")).thenReturn(isv());
        when(iamService.purchaseApp(any(OrderVO.class), any())).thenReturn(new ResponseResult(true));
        when(cacService.authorization(any(OrderVO.class))).thenReturn(new ResponseResult(true));
    }

    private void assertPaidAndAuthorized(List<Map<String, Object>> orders) {
        assertThat(jdbcTemplate.queryForList("select order_status from `order` where cart_code = ?", Integer.class, orders.get(1).get("cart_code"))).containsOnly(1);
        verify(cacService).authorization(argThat((OrderVO o) -> orders.get(0).get("ordercode").equals(o.getOrderCode())));
    }

    @Test
    void aCartPaidThroughTheGatewayIsAuthorizedOnItsCallback() {
        String tenantId = tenant();
        iamAndCacSayYes();
        CartOrderVO cart = new CartOrderVO();
        cart.setOrders(new ArrayList<>(Collections.singletonList(line(tenantId, 85400L, "G2", "service", 85012L, "S2"))));
        CartOrderResponse made = orderCartService.createOrder(cart);

        assertThat(payThroughTheGateway(made.getSid())).isEqualTo("Success Success");
        assertPaidAndAuthorized(jdbcTemplate.queryForList("select ordercode, cart_code from `order` where tenantid = ? order by shopping", tenantId));
    }

    @Test
    void aCartPaidOfflineIsPaidOnceAndAuthorized() {
        String tenantId = tenant();
        iamAndCacSayYes();
        CartOrderVO cart = new CartOrderVO();
        cart.setOrders(new ArrayList<>(Collections.singletonList(line(tenantId, 85450L, "G2", "service", 85012L, "S2"))));
        CartOrderResponse made = orderCartService.createOrder(cart);

        orderCheckController.checkOfflineCartOrder(made.getCartCode(), null);
        assertThat(jdbcTemplate.queryForList("select p.paytype from payment p join `order` o on o.sid = p.order_sid where o.cart_code = ?",
                String.class, made.getCartCode())).containsExactly("Offline", "Offline");
        assertPaidAndAuthorized(jdbcTemplate.queryForList("select ordercode, cart_code from `order` where tenantid = ? order by shopping", tenantId));
    }

    @Test
    void aPackPaidThroughTheGatewayIsAuthorizedOnItsCallback() {
        List<Map<String, Object>> orders = submitPack(85500L);
        assertThat(payThroughTheGateway(((Number) orders.get(1).get("sid")).longValue())).isEqualTo("Success Success");
        assertPaidAndAuthorized(orders);
    }

    @Test
    void aPackPaidAtTheGatewayIsFoundPaidByTheOrderCheck() {
        List<Map<String, Object>> orders = submitPack(85550L);
        buyerPays(((Number) orders.get(1).get("sid")).longValue());
        OrderFlowVO answer = (OrderFlowVO) orderCheckController.checkOrder((String) orders.get(1).get("ordercode")).getBody();
        assertThat(answer.getData()).isEqualTo("True");
        assertPaidAndAuthorized(orders);
    }

    @Test
    void anOrderCheckThatFindsTheOrderLockedLeavesTheLockToItsHolder() {
        String orderCode = "LK" + UUID.randomUUID();
        assertThat(RedisUtils.lock(orderCode, "held")).isTrue();
        try {
            assertThat(orderCheckController.checkOrder2(orderCode).getBody()).isEqualTo(false);
            assertThat(RedisUtils.lock(orderCode, "again")).isFalse();
        } finally {
            RedisUtils.unlock(orderCode);
        }
    }

    @Test
    void aPackConfirmedOfflineByItsOrderSidIsAuthorized() {
        List<Map<String, Object>> orders = submitPack(85580L);
        orderCheckController.checkOfflineOrder(((Number) orders.get(1).get("sid")).longValue(), null);
        assertPaidAndAuthorized(orders);
    }

    private static InstallmentOrderCallbackVO period(String baseOrderCode, String orderNo, int period, String periodNo) {
        InstallmentOrderCallbackVO callback = new InstallmentOrderCallbackVO();
        callback.setOutTradeNo(baseOrderCode);
        callback.setOrderNo(orderNo);
        callback.setTradeNo("TN" + orderNo);
        callback.setPeriodNo(periodNo);
        callback.setPeriodAmount(new BigDecimal("50"));
        callback.setTotalTimes(12);
        callback.setAlreadyTimes(period);
        callback.setAuthDate(LocalDateTime.now());
        callback.setNextAuthDate(LocalDate.now().plusMonths(1));
        callback.setAuthStatus(true);
        return callback;
    }

    @Test
    @SuppressWarnings("unchecked")
    void installmentCallbacksPayEachPeriodOnceAndAFailedOneIsRetried() {
        String tenantId = tenant();
        OrderVO base = line(tenantId, 85200L, "G1", "app", 11L, "S1");
        base.setCreditAutoRenew(true);
        base.setRenewPeriods(12);
        orderService.createOrder(base);
        String periodNo = "P" + UUID.randomUUID().toString().substring(0, 8);
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        assertThat(installmentOrderController.authCallback(period(base.getOrderCode(), "A1" + suffix, 1, periodNo)).getSuccess()).isTrue();

        InstallmentOrderCallbackVO second = period(base.getOrderCode(), "A2" + suffix, 2, periodNo);
        when(iamService.getUserToken(tenantId)).thenThrow(new IllegalStateException("IAM does not answer")).thenReturn(null);
        assertThatThrownBy(() -> installmentOrderController.authCallback(second)).hasMessageContaining("IAM does not answer");
        assertThat(installmentOrderController.authCallback(second).getSuccess()).isTrue();

        List<InstallmentOrderAuthVO> periods = (List<InstallmentOrderAuthVO>) installmentOrderController
                .getDetailsByPeriodNo("{\"periodNo\":\"" + periodNo + "\"}").getData();
        assertThat(periods).extracting("orderCode", "authOrderCode", "paidPeriod")
                .containsExactly(tuple(base.getOrderCode(), "A1" + suffix, 1), tuple("A2" + suffix, "A2" + suffix, 2));
        assertThat(orderCrudService.findByOrderCode(base.getOrderCode()).getOrderStatus()).isEqualTo(1);
        assertThat(orderCrudService.findByOrderCode("A2" + suffix).getOrderStatus()).isEqualTo(1);
    }

    @Test
    void anAccessoryOfAnOrderThatUsedACouponIsFreeAndUsesNoCoupon() throws Exception {
        // G1 comes with G1 (strategy S1) as an accessory when bought on the strategy S5; the buyer holds a coupon
        execute("insert into " + GMC + ".sellingstrategy (sid, code, name, goodscode, tenancyperiod, price, isenable, sortnumber)"
                        + " values (85015, 'S5', 'With accessory', 'G1', 12, 50, 1, 2)",
                "insert into " + GMC + ".accessory_goods values (85015, 'G1', 11, 1)",
                "insert into " + GMC + ".coupon (sid, par_value) values (85015, 10)",
                "insert into " + GMC + ".my_coupon values (85015, 85015, 'UNUSED', null)");
        String tenantId = tenant();
        OrderVO order = line(tenantId, 85750L, "G1", "app", 85015L, "S5");
        OrderCouponVO coupon = new OrderCouponVO();
        coupon.setMyCouponSid(85015L);
        order.setOrderCoupons(List.of(coupon));
        orderService.createOrder(order);

        List<OrderVO> accessories = orderService.createAccessoryOrder(order, null);
        assertThat(accessories).hasSize(1);
        assertThat(jdbcTemplate.queryForList("select order_sid from order_coupon where my_coupon_sid = 85015", Long.class)).containsExactly(order.getSid());
        assertThat(orderCrudService.findBySid(accessories.get(0).getSid()).getNoTaxPrice()).isEqualByComparingTo("0");
    }

    @Test
    void theAccountExportListsThePaidOrdersOfTheServicersGoods() throws Exception {
        String tenantId = tenant();
        when(iamService.getISVSharePercentage("SV3")).thenReturn(isv());
        OrderVO line = line(tenantId, 85300L, "G3", "service", 85013L, "S3");
        long lineSid = orderService.createOrder(line);
        long packSid = order(tenantId, 85300L);
        jdbcTemplate.update("update `order` set order_status = 1 where sid = ?", lineSid);
        // a paid pack's head order, which has no line
        jdbcTemplate.update("update `order` set order_status = 1, shopping = 2 where sid = ?", packSid);
        AuthoredUser servicer = new AuthoredUser();
        servicer.setTenantId("SV3");
        AppAuthContextHolder.getContext().setAuthoredUser(servicer);
        MockHttpServletResponse response = new MockHttpServletResponse();
        try {
            excelController.exportAccountOrders(null, servicer, response);
        } finally {
            AppAuthContextHolder.clearContext();
        }
        List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(response.getContentAsByteArray())).sheet().doReadSync();
        assertThat(rows).extracting(r -> r.get(2)).containsExactly(line.getOrderCode());
    }

    @Test
    void aCustomFormWithNoOrdersExportsAnEmptySheet() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        excelController.customFormExport("no-such-form", 1, 10, "o.create_date desc", null, response);
        assertThat(response.getStatus()).isEqualTo(200);
        assertThat(EasyExcel.read(new ByteArrayInputStream(response.getContentAsByteArray())).sheet().doReadSync()).isEmpty();
    }

    /** IAM publishes a change of its test tenant TT1: OMC keeps its copy of the tenant, as a test tenant. */
    @Test
    void aTestTenantChangedInIamIsCopied() {
        IamService iam = beans.createBean(IamServiceImpl.class);
        when(iamService.getTenantSimple(anyString(), anyLong())).thenAnswer(call -> iam.getTenantSimple(call.getArgument(0), call.getArgument(1)));
        consumerService.receiveDmcResourceGoodsPurchase(MessageBuilder.withPayload("{\"data\":{\"changeType\":1,\"tenantId\":\"TT1\",\"tenantSid\":85600}}").build());
        assertThat(jdbcTemplate.queryForObject("select test_tenant from tenant where sid = 85600", Boolean.class)).isTrue();
    }

    /** The ERP agent asks, with no token, for a tenant's authorizations: OMC asks CAC with the tenant's integration token. */
    @Test
    void theErpAgentReadsATenantsAuthorizationsWithoutAToken() {
        IamService iam = beans.createBean(IamServiceImpl.class);
        CacService cac = beans.createBean(CacServiceImpl.class);
        when(iamService.getUserToken(anyString())).thenAnswer(call -> iam.getUserToken(call.getArgument(0)));
        when(cacService.queryAllAuthorization(anyString())).thenAnswer(call -> cac.queryAllAuthorization((String) call.getArgument(0)));
        CommonVO tenant = new CommonVO();
        tenant.setId("TA1");
        tenant.setName("TA1 Ltd");
        when(iamService.getTenantSimples(List.of("TA1"))).thenReturn(List.of(tenant));
        EscloudTenantAuthorization authorizations = (EscloudTenantAuthorization) orderSyncController.getTenantAuthorizations("TA1").getData();
        assertThat(authorizations).extracting(EscloudTenantAuthorization::getTenantId, EscloudTenantAuthorization::getTenantName).containsExactly("TA1", "TA1 Ltd");
    }

    @Test
    void theOpsRoutesShowTheCodeSequencesButNoAppSecretAndTheUpgradesRunInVersionOrder() {
        String code = orderCrudService.generateOrderCode("CN");
        JsonNode orderCodes = objectMapper.valueToTree(envController.getCode().getBody()).get("code-zh-CN").get(0);
        assertThat(Long.parseLong(code.substring(orderCodes.get("key").asText().length()))).isEqualTo(orderCodes.get("value").asLong());

        JsonNode env = objectMapper.valueToTree(envController.getRuntimeEnv().getBody());
        assertThat(env.get("appName").asText()).isEqualTo("omc");
        assertThat(env.has("appToken") || env.has("appSecret")).isFalse();

        // the upgrade handler runs them in this order and records the last one as the database's version
        assertThat(upgrades).extracting(upgrade -> VersionVO.getVersion(upgrade.version())).isSorted();
    }
}
