package com.drarenor.dap.middleware.cac;

import com.drarenor.dap.middle.ram.domain.remote.AppAuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;
import com.drarenor.dap.middleware.cac.api.AuthorizationsController;
import com.drarenor.dap.middleware.cac.api.CountingController;
import com.drarenor.dap.middleware.cac.api.RecordController;
import com.drarenor.dap.middleware.cac.api.V3AuthorizationsController;
import com.drarenor.dap.middleware.cac.domain.AuthorizationActionVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationCheckRequest;
import com.drarenor.dap.middleware.cac.domain.AuthorizationCheckedVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationVO;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.CopyAppAuthVO;
import com.drarenor.dap.middleware.cac.domain.CountResultVO;
import com.drarenor.dap.middleware.cac.domain.EnabledModuleDTO;
import com.drarenor.dap.middleware.cac.domain.EnvProperties;
import com.drarenor.dap.middleware.cac.domain.OrderInfoVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseCountLogVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseDetailVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseVO;
import com.drarenor.dap.middleware.cac.domain.SearchParamVO;
import com.drarenor.dap.middleware.cac.domain.SellingStrategyVO;
import com.drarenor.dap.middleware.cac.domain.TenantPurchaseVO;
import com.drarenor.dap.middleware.cac.domain.UsageCountResultVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.AuthCategory;
import com.drarenor.dap.middleware.cac.domain.record.RecordSyncVO;
import com.drarenor.dap.middleware.cac.domain.request.UserBatchUpdateRequest;
import com.drarenor.dap.middleware.cac.domain.record.report.PreOrderRelateCodeVO;
import com.drarenor.dap.middleware.cac.domain.record.report.RecordReportVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.NoAuthType;
import com.drarenor.dap.middleware.cac.domain.enumeration.PaymentType;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.UserInCounting;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCountCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.cac.service.basic.UserInCountingCrudService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeArchiveService;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeQueryService;
import com.drarenor.dap.middleware.cac.service.business.UseCountService;
import com.drarenor.dap.middleware.cac.service.business.UserCountService;
import com.drarenor.dap.middleware.cac.support.schedule.ScheduleTaskService;
import com.drarenor.dap.middleware.cac.support.validate.AuthorizeValidationService;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.support.upgrade.UpgradeHandler;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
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
import stubs.server.dmc.DmcServer;
import stubs.server.dmcusage.DmcUsageServer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

/**
 * CAC's jobs through the application's own wiring, on the local MariaDB (database cac_test),
 * Redis and RabbitMQ; the other applications are not running, so their calls fail softly.
 */
@SpringBootTest(classes = com.drarenor.dap.middleware.CacApplication.class,
        properties = "spring.datasource.url=jdbc:mysql://localhost:3306/cac_test?createDatabaseIfNotExist=true")
class CacJobsTest {

    @Autowired
    private V3AuthorizationsController v3AuthorizationsController;
    @Autowired
    private RecordController recordController;
    @Autowired
    private AuthorizationsController authorizationsController;
    @Autowired
    private CountingController countingController;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private AuthorizeArchiveService authorizeArchiveService;
    @Autowired
    private UseCountService useCountService;
    @Autowired
    private AuthorizeQueryService authorizeQueryService;
    @Autowired
    private UserCountService userCountService;
    @Autowired
    private PurchaseCrudService purchaseCrudService;
    @Autowired
    private PurchaseCountCrudService purchaseCountCrudService;
    @Autowired
    private UserInCountingCrudService userInCountingCrudService;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private ScheduleTaskService scheduleTaskService;
    @Autowired
    private AuthorizeValidationService authorizeValidationService;
    @Autowired
    private StringRedisTemplate redisTemplate;
    @Autowired
    private WebApplicationContext web;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private UpgradeHandler upgradeHandler;

    /**
     * A fresh database: the nightly jobs handle every row in it.
     */
    @BeforeAll
    static void freshDatabase() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "root", "");
             Statement statement = connection.createStatement()) {
            statement.execute("drop database if exists cac_test");
        }
    }

    private static String tenant() {
        return "T" + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * One goods of an order, with a 12-month strategy of one module.
     */
    private static PurchaseVO goods(String code, String category, PaymentType paymentType) {
        AuthorizationModuleVO module = new AuthorizationModuleVO();
        module.setId("m1");
        module.setName("Module 1");
        SellingStrategyVO strategy = new SellingStrategyVO();
        strategy.setId("s1");
        strategy.setTenancyPeriod(12);
        strategy.setEnabledModules(Collections.singletonList(module));
        PurchaseVO goods = new PurchaseVO();
        goods.setId(code + "-sid");
        goods.setCode(code);
        goods.setItemId("item");
        goods.setVersion("1.0");
        goods.setDisplayName(code);
        goods.setCategoryId(category);
        goods.setPaymentType(paymentType.ordinal());
        goods.setSellingStrategy(strategy);
        return goods;
    }

    /**
     * Authorizes as OMC does for an order.
     */
    private void authorize(String tenantId, PurchaseVO goods) {
        v3AuthorizationsController.purchaseAuthorizations(new TenantPurchaseVO(tenantId, tenantId + " Ltd", goods));
    }

    @Test
    void usageQuotaIsSpentUntilUsedUpThenRefused() {
        String tenantId = tenant();
        PurchaseVO api = goods("api1", "api", PaymentType.Count);
        api.setTotalUsage(2);
        authorize(tenantId, api);

        UsageCountResultVO first = useCountService.decreaseAuthorizationCounting(tenantId, "api1", 1);
        UsageCountResultVO second = useCountService.decreaseAuthorizationCounting(tenantId, "api1", 1);
        UsageCountResultVO third = useCountService.decreaseAuthorizationCounting(tenantId, "api1", 1);

        assertThat(first.isSuccess()).isTrue();
        assertThat(first.getRemainingUsage()).isEqualTo(1);
        assertThat(second.isSuccess()).isTrue();
        assertThat(third.isSuccess()).isFalse();
        assertThat(third.getRemainingUsage()).isZero();
        assertThat(useCountService.addAuthorizationCounting(tenantId, "api1", 3).isSuccess()).as("no return above the bought usage").isFalse();
    }

    @Test
    void expiredAuthorizationIsRefusedAndValidOneGranted() {
        String tenantId = tenant();
        PurchaseVO expired = goods("app1", "app", PaymentType.PersonMonth);
        expired.setCategory(AuthCategory.Dealer);
        expired.setEffectiveTime(LocalDateTime.now().minusYears(2));
        expired.setExpiredTime(LocalDateTime.now().minusDays(1));
        authorize(tenantId, expired);
        authorize(tenantId, goods("app2", "app", PaymentType.Year));

        AuthorizationCheckedVO expiredCheck = authorizeArchiveService.checkUserCanUseProduct(tenantId, "app1", "u1", false);
        AuthorizationCheckedVO validCheck = authorizeArchiveService.checkUserCanUseProduct(tenantId, "app2", "u1", false);

        assertThat(expiredCheck.isAuthorized()).isFalse();
        assertThat(expiredCheck.getNoAuthType()).isEqualTo(NoAuthType.expired.name());
        assertThat(validCheck.isAuthorized()).isTrue();
        assertThat(authorizeArchiveService.checkUserCanUseProduct(tenantId, "app2", "u1", true).getNoAuthType())
                .as("a user without a seat").isEqualTo(NoAuthType.noAuthorization.name());
    }

    @Test
    void seatsBeyondTheBoughtCountAreRefused() {
        String tenantId = tenant();
        PurchaseVO app = goods("app3", "app", PaymentType.PersonMonth);
        app.setTotalCount(1);
        authorize(tenantId, app);

        CountResultVO first = userCountService.addUser(tenantId, "app3", "u1");
        CountResultVO second = userCountService.addUser(tenantId, "app3", "u2");

        assertThat(first.getSuccess()).isTrue();
        assertThat(first.getCurrentCount()).isEqualTo(1);
        assertThat(second.getSuccess()).isFalse();
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, "app3");
        assertThat(userInCountingCrudService.findByPurchaseId(purchase.getId())).as("seats read with their hash check")
                .extracting(UserInCounting::getUserId).containsExactly("u1");
        assertThat(userCountService.removeUser(tenantId, "app3", "u1").getCurrentCount()).isZero();
        assertThat(userCountService.addUser(tenantId, "app3", "u2").getSuccess()).as("a freed seat").isTrue();
    }

    @Test
    void nightlyJobsWriteOffExpiredUsageAndResetMonthlyPlans() throws Exception {
        redisTemplate.delete(redisTemplate.keys("cac:lock:cac-schedule-task-*"));
        String tenantId = tenant();
        PurchaseVO resource = goods("res1", "resource", PaymentType.Count);
        resource.setTotalUsage(5);
        authorize(tenantId, resource);
        String purchaseId = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, "res1").getId();
        jdbcTemplate.update("update purchasecount_log set expired_date_time = ? where purchase_id = ?", LocalDate.now().minusDays(1).atTime(12, 0), purchaseId);

        scheduleTaskService.updateResourceGoodsExpire();

        assertThat(purchaseCountCrudService.findByPurchaseId(purchaseId).getRemainUsageBound()).as("expired usage written off").isZero();
        assertThat(jdbcTemplate.queryForObject("select remain_usage_bound from purchasecount_log where purchase_id = ?", Integer.class, purchaseId)).isZero();
        assertThat(jdbcTemplate.queryForObject("select use_usage from decrease_log where tenant_id = ?", Long.class, tenantId)).isEqualTo(5L);

        // two monthly plans of tenants IAM does not know
        List<String> monthlyPurchaseIds = new ArrayList<>();
        for (String code : List.of("api2", "api4")) {
            PurchaseVO monthly = goods(code, "api", PaymentType.CountByMonth);
            monthly.setMonthlyPlan(true);
            monthly.setTotalUsage(10);
            authorize(tenantId, monthly);
            Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, code);
            purchase.setEffectiveDateTime(LocalDateTime.now().minusMonths(1));
            purchaseCrudService.update(purchase);
            assertThat(useCountService.decreaseAuthorizationCounting(tenantId, code, 3).getRemainingUsage()).isEqualTo(7);
            monthlyPurchaseIds.add(purchase.getId());
        }

        scheduleTaskService.processMonthlyPlan();

        for (String id : monthlyPurchaseIds) {
            for (int i = 0; i < 100 && purchaseCountCrudService.findByPurchaseId(id).getRemainUsageBound() != 10; i++) {
                Thread.sleep(100);
            }
            assertThat(purchaseCountCrudService.findByPurchaseId(id).getRemainUsageBound()).as("monthly usage reset, unused not carried").isEqualTo(10);
        }

        // the month's purchase snapshot is made again: IAM names no tenant (all test tenants), so it is empty
        String month = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM"));
        jdbcTemplate.update("insert into purchase_snapshot (sid, month, tenant_id, total, register_count) values (84001, ?, ?, 1, 1)", month, tenantId);
        scheduleTaskService.savePurchaseSnapshot();
        for (int i = 0; i < 100 && jdbcTemplate.queryForObject("select count(*) from purchase_snapshot where sid = 84001", Integer.class) > 0; i++) {
            Thread.sleep(100);
        }
        assertThat(jdbcTemplate.queryForObject("select count(*) from purchase_snapshot where month = ?", Integer.class, month)).isZero();
    }

    /**
     * The nightly DMC sync logs in to DMC (its stand-in here) and records the bytes a tenant stored the day before
     * against its DMC storage goods.
     */
    @Test
    void theNightlyDmcSyncRecordsTheStorageOfYesterday(@TempDir Path dmcRoot) throws Exception {
        String tenantId = tenant();
        PurchaseVO storage = goods("dmc1", "resource", PaymentType.Count);
        storage.setResourceCategory("dmcStorage");
        storage.setTotalUsage(1_000_000);
        authorize(tenantId, storage);
        Path file = Files.createDirectories(dmcRoot.resolve("bucket")).resolve("f1.json");
        Files.writeString(file, "{\"tenantId\": \"" + tenantId + "\", \"size\": 1234}");
        Files.setLastModifiedTime(file, FileTime.from(LocalDate.now().minusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()));
        redisTemplate.delete("cac:lock:cac-schedule-task-07");
        String dmcUri = envProperties.getDmcUri();
        try (ConfigurableApplicationContext dmc = new SpringApplicationBuilder(Dmc.class).web(WebApplicationType.SERVLET)
                .run("--server.port=0", "--stubs.dmc.root=" + dmcRoot)) {
            envProperties.setDmcUri("http://localhost:" + ((ServletWebServerApplicationContext) dmc).getWebServer().getPort());
            scheduleTaskService.syncDmcResourceGoodsUseRecord();
        } finally {
            envProperties.setDmcUri(dmcUri);
        }
        assertThat(jdbcTemplate.queryForList("select use_usage from decrease_log where tenant_id = ? and app_id = 'dmc'", Long.class, tenantId))
                .containsExactly(1234L);
    }

    @Configuration(proxyBeanMethods = false)
    @Import({ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class, WebMvcAutoConfiguration.class,
            JacksonAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class, DmcServer.class, DmcUsageServer.class})
    static class Dmc {
    }

    @Test
    void onlyAnApiGoodsSecretKeyOfFourPartsIsAccepted() {
        String tenantId = tenant();
        authorize(tenantId, goods("api3", "api", PaymentType.NoControl));
        authorize(tenantId, goods("app5", "app", PaymentType.NoControl));
        OrderInfoVO order = new OrderInfoVO();

        authorizeValidationService.checkSecretKey(order, AES.encryptCBC(tenantId + "@#$%^_api3@#$%^_u1@#$%^_1", KeyConstant.OTHER));

        assertThat(order.getTenantId()).isEqualTo(tenantId);
        assertThat(order.getGoodsCode()).isEqualTo("api3");
        assertThatThrownBy(() -> authorizeValidationService.checkSecretKey(order, AES.encryptCBC(tenantId + "@#$%^_app5@#$%^_u1@#$%^_1", KeyConstant.OTHER)))
                .isInstanceOf(BusinessException.class);
        assertThatThrownBy(() -> authorizeValidationService.checkSecretKey(order, AES.encryptCBC(tenantId + "@#$%^_api3", KeyConstant.OTHER)))
                .isInstanceOf(BusinessException.class);
    }

    @Test
    void orderRecordsAreRemarkedAndFoundByOrder() {
        String tenantId = tenant();
        PurchaseVO app = goods("app6", "app", PaymentType.NoControl);
        app.setSourceCode("ORD-" + tenantId);
        authorize(tenantId, app);
        PurchaseVO resource = goods("res2", "resource", PaymentType.Count);
        resource.setSourceCode("ORD2-" + tenantId);
        resource.setTotalUsage(7);
        authorize(tenantId, resource);

        RecordSyncVO sync = new RecordSyncVO();
        sync.setOrderCode("ORD-" + tenantId);
        sync.setRemark("paid");
        recordController.sync(sync);
        PreOrderRelateCodeVO query = new PreOrderRelateCodeVO();
        query.setTenantId(tenantId);
        query.setAppId("app6");

        assertThat((List<RecordReportVO>) recordController.relateCode(query).getData()).extracting(RecordReportVO::getOrderCode).containsExactly("ORD-" + tenantId);
        assertThat(jdbcTemplate.queryForObject("select remark from record where order_code = ?", String.class, "ORD-" + tenantId)).isEqualTo("paid");
        assertThat(((PurchaseCountLogVO) recordController.purchaseDetailLog("ORD2-" + tenantId, null).getData()).getTotalUsageBound()).isEqualTo(7);
    }

    /**
     * Without a row permission, or with IAM's `in` over an empty list, the list is empty; a condition narrows it.
     */
    @Test
    void theAuthorizationListShowsNothingWithoutARowPermission() throws Exception {
        String tenantId = tenant();
        authorize(tenantId, goods("app7", "app", PaymentType.NoControl));
        SearchParamVO condition = new SearchParamVO();
        condition.setTenantId(tenantId);

        assertThat(authorizeQueryService.getAuthorizations(condition, 1, 10, "createDateTime desc", false).getList())
                .extracting(AuthorizationVO::getCode).containsExactly("app7");
        assertThat(authorizeQueryService.getAuthorizations(condition, 1, 10, "createDateTime desc", true).getList())
                .as("IAM gives no row permission").isEmpty();
        List<List<AuthorizationVO>> listed = new ArrayList<>();
        for (String codes : List.of("[]", "[\"app7\"]")) {
            withIam(Map.of("/api/iam/v2/permission/data/row", "{\"superadmin\":false,\"rowPermission\":{\"filterType\":\"in\","
                    + "\"filterField\":\"goodsCode\",\"filterValue\":" + codes + "}}"),
                    () -> listed.add(authorizeQueryService.getAuthorizations(condition, 1, 10, "createDateTime desc", true).getList()));
        }
        assertThat(listed.get(0)).isEmpty();
        assertThat(listed.get(1)).extracting(AuthorizationVO::getCode).containsExactly("app7");
    }

    /**
     * IAM's on-premise authorization of an app, whose strategy sends its trial days as null (none).
     */
    @Test
    void anAppAuthorizedWithoutTrialDaysIsBought() throws Exception {
        String tenantId = tenant();
        postJson("/api/cac/v4/authorizations/app/tenant/user/auth", objectMapper.readTree("{\"tenantId\":\"" + tenantId + "\",\"tenantName\":\"T\","
                + "\"authorizations\":[{\"id\":\"g21\",\"code\":\"app21\",\"itemId\":\"app21\",\"displayName\":\"App 21\",\"version\":\"1.0\","
                + "\"paymentType\":0,\"totalUsage\":5,\"dealer\":false,\"sellingStrategy\":{\"id\":\"s21\",\"trialDays\":null,"
                + "\"enabledModules\":[{\"id\":\"m1\",\"name\":\"M\"}]}}]}"));

        assertThat(purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, "app21")).isNotNull();
    }

    @Test
    void aRowChangedOutsideCacFailsItsHashCheck() {
        String tenantId = tenant();
        authorize(tenantId, goods("app4", "app", PaymentType.NoControl));
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, "app4");
        assertThat(purchaseCountCrudService.findByPurchaseId(purchase.getId())).isNotNull();

        jdbcTemplate.update("update purchase set expired_date_time = '2099-12-31 23:59:59' where id = ?", purchase.getId());

        assertThatThrownBy(() -> purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, "app4")).isInstanceOf(BusinessException.class);
    }

    /**
     * Posts JSON to a route through the application's dispatcher (its binding and validation) and reads the answer.
     */
    private JsonNode postJson(String path, Object body) throws Exception {
        MockMvc mvc = MockMvcBuilders.webAppContextSetup(web).build();
        String answer = mvc.perform(MockMvcRequestBuilders.post(path).contentType(MediaType.APPLICATION_JSON)
                .content(objectMapper.writeValueAsString(body))).andReturn().getResponse().getContentAsString();
        return objectMapper.readTree(answer);
    }

    /**
     * The tenants with their apps as IAM and BOSS ask for them (IAM's CacAuth and AuthDataDO), those of the tenants
     * asked for, with allowNull also the ones without the app, and without tenants every tenant with it; and the
     * authorizations of goods codes (IAM's tenants by apps).
     */
    @Test
    void iamsQueriesOfTenantsByAppsAreAnswered() throws Exception {
        String first = tenant();
        String second = tenant();
        String none = tenant();
        authorize(first, goods("app15", "app", PaymentType.Year));
        authorize(first, goods("app16", "app", PaymentType.Year));
        authorize(second, goods("app15", "app", PaymentType.Year));

        JsonNode asked = postJson("/api/cac/v4/authorizations/tenants/apps", Map.of("tenantIds", List.of(first, second, none),
                "appIds", List.of("app15"), "allowNull", true)).get("data");
        JsonNode all = postJson("/api/cac/v4/authorizations/tenants/apps", Map.of("appIds", List.of("app15", "app16"))).get("data");
        JsonNode bought = postJson("/api/cac/v4/authorizations/custom/query", Map.of("goodsCodes", List.of("app15")));

        assertThat(asked).extracting(t -> t.get("tenantId").asText(), t -> t.get("apps").size()).containsExactly(tuple(first, 1), tuple(second, 1), tuple(none, 0));
        JsonNode app = asked.get(0).get("apps").get(0);
        assertThat(app.get("appId").asText()).isEqualTo("app15");
        assertThat(app.get("appName").asText()).isEqualTo("app15");
        assertThat(app.get("expiredDateTime").isNull()).isFalse();
        assertThat(asked.get(0).get("lastStrategyId").asText()).isEqualTo("s1");
        assertThat(postJson("/api/cac/v4/authorizations/tenants/apps", Map.of("tenantIds", List.of(first, none), "appIds", List.of("app15"))).get("data"))
                .extracting(t -> t.get("tenantId").asText()).containsExactly(first);
        assertThat(all).filteredOn(t -> t.get("tenantId").asText().equals(first)).singleElement()
                .satisfies(t -> assertThat(t.get("apps")).extracting(a -> a.get("appId").asText()).containsExactlyInAnyOrder("app15", "app16"));
        assertThat(bought).extracting(a -> a.get("customerId").asText(), a -> a.get("code").asText()).contains(tuple(first, "app15"), tuple(second, "app15"));
    }

    /**
     * GMC's save of the resource goods metering a goods: afterwards the goods is metered by exactly those.
     */
    @Test
    void theResourceGoodsGmcSavesMeterTheGoods() throws Exception {
        String goods = "main-" + UUID.randomUUID();

        postJson("/api/cac/v4/goods/resource/save", Map.of("goodsCode", goods, "resourceCodes", List.of("res3", "res4")));
        JsonNode answer = postJson("/api/cac/v4/goods/resource/save", Map.of("goodsCode", goods, "resourceCodes", List.of("res4", "res5")));

        assertThat(answer.get("code").asInt()).isEqualTo(200);
        assertThat(jdbcTemplate.queryForList("select resource_code from goods_resource where code = ? order by resource_code", String.class, goods))
                .containsExactly("res4", "res5");
    }

    /**
     * The licence check IAM and RAM ask for a platform app (its apps sent along), read as RAM reads the answer.
     */
    @Test
    void thePurchaseCheckPassesABoughtAppAndRefusesAnExpiredOrUnboughtOne() {
        String tenantId = tenant();
        authorize(tenantId, goods("app8", "app", PaymentType.Year));
        userCountService.addUser(tenantId, "app8", "u1");
        PurchaseVO expired = goods("app9", "app", PaymentType.Year);
        expired.setCategory(AuthCategory.Dealer);
        expired.setEffectiveTime(LocalDateTime.now().minusYears(2));
        expired.setExpiredTime(LocalDateTime.now().minusDays(1));
        authorize(tenantId, expired);

        assertThat(purchaseCheck(tenantId, "app8").getAuthType()).isEqualTo(AuthType.AppOk);
        assertThat(purchaseCheck(tenantId, "app9").getAuthType()).isEqualTo(AuthType.AppExpired);
        assertThat(purchaseCheck(tenantId, "app0").getAuthType()).isEqualTo(AuthType.AppNone);
    }

    private AuthResult purchaseCheck(String tenantId, String app) {
        AuthorizationCheckRequest body = new AuthorizationCheckRequest();
        body.setTenantId(tenantId);
        body.setUserId("u1");
        body.setGoodsCode("platform-" + app);
        body.setApps(new ArrayList<>(Collections.singletonList(app)));
        Object answer = authorizationsController.checkGoodsAuthorization(body).getBody();
        return objectMapper.convertValue(answer, AppAuthResult.class).flushAuthType();
    }

    /**
     * IAM's change of a user's apps: seats are taken and given in one call, within the bought count.
     */
    @Test
    void aUsersAppsAreChangedWithinTheBoughtSeats() {
        String tenantId = tenant();
        PurchaseVO app = goods("app10", "app", PaymentType.PersonMonth);
        app.setTotalCount(1);
        authorize(tenantId, app);
        authorize(tenantId, goods("app11", "app", PaymentType.PersonMonth));

        assertThat(batchUpdate(tenantId, "u1", Arrays.asList("app10", "app11"), Collections.emptyList()).isSuccess()).isTrue();
        assertThat(batchUpdate(tenantId, "u2", Collections.singletonList("app10"), Collections.emptyList()).isSuccess()).as("no seat left").isFalse();
        assertThat(batchUpdate(tenantId, "u2", Collections.singletonList("app12"), Collections.emptyList()).isSuccess()).as("not bought").isFalse();
        assertThat(batchUpdate(tenantId, "u1", Collections.emptyList(), Collections.singletonList("app10")).isSuccess()).isTrue();
        assertThat(batchUpdate(tenantId, "u2", Collections.singletonList("app10"), Collections.emptyList()).isSuccess()).isTrue();
        Purchase purchase = purchaseCrudService.findByTenantIdAndGoodsCode(tenantId, "app10");
        assertThat(userInCountingCrudService.findByPurchaseId(purchase.getId())).extracting(UserInCounting::getUserId).containsExactly("u2");
    }

    private StdData<?> batchUpdate(String tenantId, String userId, List<String> add, List<String> delete) {
        UserBatchUpdateRequest body = new UserBatchUpdateRequest();
        body.setTenantId(tenantId);
        body.setUserId(userId);
        body.setAddAppIds(add);
        body.setDeleteAppIds(delete);
        return countingController.batchUpdateUserInCounting(body);
    }

    /**
     * A tenant's authorizations as IAM and BOSS ask for them: what it bought, with its seats in use.
     */
    @Test
    void aTenantsAuthorizationsAreListedWithTheirSeats() {
        String tenantId = tenant();
        PurchaseVO app = goods("app13", "app", PaymentType.PersonMonth);
        app.setTotalCount(2);
        authorize(tenantId, app);
        userCountService.addUser(tenantId, "app13", "u1");
        authorize(tenant(), goods("app14", "app", PaymentType.PersonMonth));

        List<AuthorizationVO> authorizations = (List<AuthorizationVO>) authorizationsController.getAuthorizationsByTenantId(tenantId, null, null).getBody();

        assertThat(authorizations).extracting(AuthorizationVO::getCode).containsExactly("app13");
        assertThat(authorizations.get(0).getTotalUserCount()).isEqualTo(2);
        assertThat(authorizations.get(0).getUserCount()).isEqualTo(1);
    }

    /**
     * Runs the job with a stand-in IAM answering the given routes with their JSON, and the jobs' log-in of the
     * integration user.
     */
    private void withIam(Map<String, String> answers, Runnable job) throws Exception {
        HttpServer iam = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        Map<String, String> routes = new HashMap<>(answers);
        routes.put("/api/iam/v2/identity/login/internal", "{\"token\":\"integration-token\"}");
        routes.forEach((path, json) -> iam.createContext(path, exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        }));
        iam.start();
        String iamUri = envProperties.getIamUri();
        try {
            ReflectionTestUtils.setField(envProperties, "iamUri", "http://localhost:" + iam.getAddress().getPort());
            job.run();
        } finally {
            ReflectionTestUtils.setField(envProperties, "iamUri", iamUri);
            iam.stop(0);
        }
    }

    /**
     * A renewal evicts its users' cached authorizations of the app and of each platform the app belongs to, which
     * IAM answers as a list of the apps with their platforms.
     */
    @Test
    void aRenewalEvictsTheCachedAuthorizationsOfTheAppAndOfItsPlatforms() throws Exception {
        String tenantId = tenant();
        authorize(tenantId, goods("app17", "app", PaymentType.Year));
        userCountService.addUser(tenantId, "app17", "u1");
        String key = "cac:tenant:user:auth:" + tenantId + "::u1::";
        List<String> keys = Arrays.asList(key + "app17", key + "plat17");
        keys.forEach(k -> redisTemplate.opsForValue().set(k, "{}"));

        withIam(Map.of("/api/iam/v2/sys/platform/all/ids", "{\"code\":200,\"data\":[{\"id\":\"app17\",\"platformVOS\":[\"plat17\"]}]}"),
                () -> authorize(tenantId, goods("app17", "app", PaymentType.Year)));

        assertThat(redisTemplate.countExistingKeys(keys)).isZero();
    }

    /**
     * BOSS's authorization of test sub-tenants (type 1, an entry per sub-tenant): each gets the seats and expiry of its
     * own entry, for an app it had (app19) as for one it had not (app18).
     */
    @Test
    void eachSubTenantGetsTheAuthorizationOfItsOwnEntry() {
        String source = tenant();
        String first = tenant();
        String second = tenant();
        for (String code : Arrays.asList("app18", "app19")) {
            PurchaseVO app = goods(code, "app", PaymentType.Year);
            app.setTotalCount(5);
            authorize(source, app);
        }
        PurchaseVO had = goods("app19", "app", PaymentType.Year);
        had.setTotalCount(1);
        authorize(second, had);
        LocalDateTime firstExpiry = LocalDate.now().plusYears(3).atStartOfDay();
        LocalDateTime secondExpiry = LocalDate.now().plusYears(2).atStartOfDay();
        CopyAppAuthVO copy = new CopyAppAuthVO();
        copy.setSourceTenantId(source);
        copy.setType(1);
        copy.setAppIds(Arrays.asList("app18", "app19"));
        copy.setCustomers(Arrays.asList(customer(first), customer(second)));
        copy.setAuthorizations(Arrays.asList(entry("app18", first, 3, firstExpiry), entry("app19", first, 3, firstExpiry),
                entry("app18", second, 2, secondExpiry), entry("app19", second, 2, secondExpiry)));

        authorizationsController.copyAppAuth(copy);

        assertThat(Stream.of(first, second).flatMap(t -> authorizeQueryService.getCloudPurchase(t, Arrays.asList("app18", "app19")).stream()))
                .extracting(CloudPurchaseDTO::getCustomerId, CloudPurchaseDTO::getProductCode, CloudPurchaseDTO::getTotalCount,
                        CloudPurchaseDTO::getExpiredDateTime)
                .containsExactlyInAnyOrder(tuple(first, "app18", 3, firstExpiry), tuple(first, "app19", 3, firstExpiry),
                        tuple(second, "app18", 2, secondExpiry), tuple(second, "app19", 2, secondExpiry));
    }

    private static CopyAppAuthVO.CustomerVO customer(String tenantId) {
        CopyAppAuthVO.CustomerVO customer = new CopyAppAuthVO.CustomerVO();
        customer.setId(tenantId);
        customer.setName(tenantId);
        return customer;
    }

    private static PurchaseDetailVO entry(String code, String tenantId, int users, LocalDateTime expiry) {
        PurchaseDetailVO entry = new PurchaseDetailVO();
        entry.setId(code);
        entry.setTenantId(tenantId);
        entry.setStrategySid("s1");
        entry.setTotalUsage(users);
        entry.setExpiredTime(expiry);
        return entry;
    }

    /**
     * A renewal whose module brings an action (a leaf, with no actions below it) keeps the action; so does a merge
     * onto a module that holds no action list yet.
     */
    @Test
    void aRenewalAddsTheActionsOfItsModule() {
        String tenantId = tenant();
        authorize(tenantId, goods("app21", "app", PaymentType.PersonMonth));
        AuthorizationActionVO action = new AuthorizationActionVO();
        action.setId("a1");
        action.setName("Action 1");
        PurchaseVO renewal = goods("app21", "app", PaymentType.PersonMonth);
        AuthorizationModuleVO module = renewal.getSellingStrategy().getEnabledModules().get(0);
        module.setActions(Collections.singletonList(action));

        authorize(tenantId, renewal);

        assertThat(authorizeQueryService.getCloudPurchase(tenantId, "app21").getModules().get(0).getActions())
                .extracting(AuthorizationActionVO::getId).containsExactly("a1");
        assertThat(module.mergeActionString(new EnabledModuleDTO("m1", "Module 1", null, null), null))
                .extracting(AuthorizationActionVO::getId).containsExactly("a1");
    }

    /**
     * The 4.36.10 upgrade marks the customers and the records of IAM's test tenants.
     */
    @Test
    void theUpgradeTo43610MarksTheRecordsOfTestTenants() throws Exception {
        String tenantId = tenant();
        authorize(tenantId, goods("app20", "app", PaymentType.Year));

        withIam(Map.of("/api/iam/v2/tenant/test/ids", "{\"code\":200,\"data\":[\"" + tenantId + "\"]}"),
                () -> upgradeHandler.upgrade("4.36.9.0", "4.36.10.0"));

        assertThat(jdbcTemplate.queryForList("select test_tenant from record where tenant_id = ?", Boolean.class, tenantId)).containsOnly(true);
    }
}
