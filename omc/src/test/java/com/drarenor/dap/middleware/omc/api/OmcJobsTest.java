package com.drarenor.dap.middleware.omc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.omc.api.order.OrderTenantController;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.domain.CopySubtenantPreOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.OrderUpdateTenantVO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.domain.response.ResponseResult;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.support.remote.CacService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.omc.support.test.api.TestController;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.github.pagehelper.PageSerializable;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.when;

/**
 * OMC's central jobs through its own controllers, services and mappers on the local MariaDB
 * (database omc_test_jobs; GMC's goods, strategies and coupons in omc_test_jobs_gmc, as OMC reads
 * them in GMC's database): a test tenant's pre-order made and copied to its sub-tenants; orders
 * listed and cancelled; the routes IAM and BOSS call for a tenant's orders and its test flag.
 */
@SpringBootTest(classes = com.drarenor.dap.middleware.OmcApplication.class, properties = {
        "spring.datasource.url=jdbc:mysql://localhost:3306/omc_test_jobs?createDatabaseIfNotExist=true&useUnicode=true&characterEncoding=utf8",
        "mybatis.configuration-properties.gmc=omc_test_jobs_gmc"})
class OmcJobsTest {

    private static final String GMC = "omc_test_jobs_gmc";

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
                "insert into " + GMC + ".goods (sid, code, categoryid, onsale, displayname, paymenttype, isinitialize, default_strategy_sid, modules)"
                        + " values (1, 'G1', 'app', 1, 'Goods 1', 0, 0, 11, '{}')",
                "insert into " + GMC + ".sellingstrategy (sid, code, name, goodscode, tenancyperiod, usersnumber, price, isenable, sortnumber)"
                        + " values (11, 'S1', 'Standard', 'G1', 12, 5, 100, 1, 1)");
    }

    @AfterAll
    static void dropDatabases() throws Exception {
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
}
