package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsSimpleRequest;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO2;
import com.drarenor.dap.middleware.gmc.domain.remote.PreOrderDTO;
import com.drarenor.dap.middleware.gmc.domain.remote.PreOrderVO;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Properties;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Mapper SQL on the local MariaDB: the pre-order lookup reads OMC's tables in OMC's database, and
 * a dealer plan's code and name must be unused by the other plans; IAM's goods list leaves out a purpose.
 */
class MapperSqlTest {

    /**
     * No database in the URL, so execute() can create and drop the test databases; the mapper
     * session appends gmc_test itself.
     */
    private static final String URL = "jdbc:mysql://localhost:3306/";

    private static SqlSession session;

    private static void execute(String... sqls) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            for (String sql : sqls) {
                s.execute(sql);
            }
        }
    }

    @BeforeAll
    static void setUp() throws Exception {
        // Order 1 (T1) is not yet authorized and order 2 (T2) is, both expiring 2030-01-01. Goods
        // APP-3 gets no goods_extra row, so it has no purpose at all.
        execute("create database if not exists gmc_test", "create database if not exists gmc_test_omc",
                "create table if not exists gmc_test_omc.pre_order (sid bigint primary key, tenant_id varchar(40), order_type int,"
                        + " order_code varchar(32), create_date datetime)",
                "create table if not exists gmc_test_omc.pre_order_detail (sid bigint primary key, order_sid bigint,"
                        + " goods_code varchar(50), `authorization` bit, expired_date_time datetime)",
                "create table if not exists gmc_test.couponrule (sid bigint primary key, code varchar(50), name varchar(50),"
                        + " coupon_rule_type varchar(30))",
                "insert into gmc_test_omc.pre_order values (1, 'T1', 0, 'P1', now()), (2, 'T2', 0, 'P2', now())",
                "insert into gmc_test_omc.pre_order_detail values (11, 1, 'G1', 0, '2030-01-01'), (12, 2, 'G1', 1, '2030-01-01')",
                "create table if not exists gmc_test.goods (sid bigint primary key, code varchar(50), displayname varchar(50),"
                        + " categoryid varchar(30), productcode varchar(50), onsale int, paymenttype int, dev_id varchar(40), servicer_id varchar(40))",
                "create table if not exists gmc_test.goods_extra (sid bigint primary key, goods_code varchar(50), goods_purpose varchar(50))",
                "insert into gmc_test.goods (sid, code) values (1, 'APP-1'), (2, 'APP-2'), (3, 'APP-3')",
                "insert into gmc_test.goods_extra values (1, 'APP-1', 'official'), (2, 'APP-2', 'test')",
                "insert into gmc_test.couponrule values (1, 'PLAN-A', 'Plan A', 'PLAN'), (2, 'FREE-B', 'Plan B', 'FREECOLLECTIONONLINE')");
        Configuration configuration = new Configuration(new Environment("test", new JdbcTransactionFactory(),
                new UnpooledDataSource("com.mysql.cj.jdbc.Driver", URL + "gmc_test", "root", "")));
        // Lets snake_case columns such as order_code fill camelCase properties such as orderCode.
        configuration.setMapUnderscoreToCamelCase(true);
        Properties variables = new Properties();
        // Substituted into the mapper XML, so the pre-order query reads the gmc_test_omc tables
        // instead of OMC's own database.
        variables.setProperty("omc", "gmc_test_omc");
        // Must be set before the files are parsed, because MyBatis resolves ${} placeholders at
        // parse time.
        configuration.setVariables(variables);
        for (String mapper : new String[]{"PreOrderMapper", "MyCouponMapper", "CouponRuleMapper", "GoodsMapper"}) {
            try (InputStream in = MapperSqlTest.class.getResourceAsStream("/mapper/" + mapper + ".xml")) {
                // The shared fragment map lets one mapper file include SQL fragments parsed from
                // an earlier one.
                new XMLMapperBuilder(in, configuration, mapper, configuration.getSqlFragments()).parse();
            }
        }
        session = new SqlSessionFactoryBuilder().build(configuration).openSession();
    }

    @AfterAll
    static void tearDown() throws Exception {
        session.close();
        // The rows use fixed primary keys, so both databases are dropped for the next run's
        // inserts to succeed.
        execute("drop database gmc_test", "drop database gmc_test_omc");
    }

    @Test
    void pendingPreOrdersAreThoseOfTheTenantNotYetAuthorized() {
        PreOrderDTO query = new PreOrderDTO();
        query.setGoodsCode("G1");
        query.setAuthorization(false);
        query.setOrderType(0);
        query.setTenantId("T1");
        query.setExpiredDateStart(LocalDateTime.of(2029, 1, 1, 0, 0));
        List<PreOrderVO> pending = session.getMapper(PreOrderMapper.class).getPreOrders(query);
        // Only T1's detail is unauthorized and expires after the 2029-01-01 start.
        assertThat(pending).extracting(PreOrderVO::getOrderCode).containsExactly("P1");

        query.setTenantId("T2");
        // T2's only detail is already authorized.
        assertThat(session.getMapper(PreOrderMapper.class).getPreOrders(query)).isEmpty();

        query.setTenantId("T1");
        // The 2030-01-01 expiry is before the 2030-06-01 start, so nothing matches.
        query.setExpiredDateStart(LocalDateTime.of(2030, 6, 1, 0, 0));
        assertThat(session.getMapper(PreOrderMapper.class).getPreOrders(query)).isEmpty();
    }

    @Test
    void planCodeAndNameMustBeUnusedByOtherPlans() {
        CouponRuleMapper rules = session.getMapper(CouponRuleMapper.class);
        // The code PLAN-A alone is enough to clash, even with an unused name. Sid 0 excludes no
        // plan.
        assertThat(rules.existed("PLAN-A", "new", "PLAN", 0L)).isTrue();
        assertThat(rules.existed(null, "Plan A", "PLAN", 0L)).isTrue();
        // Excluding sid 1, the plan's own row, lets a plan keep its own name when edited.
        assertThat(rules.existed(null, "Plan A", "PLAN", 1L)).isFalse();
        // These belong to a FREECOLLECTIONONLINE rule, which a PLAN does not clash with.
        assertThat(rules.existed("FREE-B", "Plan B", "PLAN", 0L)).isFalse();
    }

    @Test
    void goodsListLeavesOutTheGoodsOfTheGivenPurpose() {
        GoodsSimpleRequest request = new GoodsSimpleRequest();
        request.setGoodsPurposeNotEq("test");
        // APP-3 has no purpose row and is still listed; only APP-2's "test" is left out.
        assertThat(session.getMapper(GoodsMapper.class).findGoodsSimple(request.toGoodsDTO()))
                .extracting(GoodsVO2::getCode).containsExactly("APP-1", "APP-3");
    }
}
