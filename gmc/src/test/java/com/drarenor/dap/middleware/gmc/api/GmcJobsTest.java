package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.gmc.domain.calculate.PackPriceVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.PriceParamVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.TotalPriceVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.ShoppingCartPriceVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.ShoppingCartVO;
import com.drarenor.dap.middleware.gmc.domain.copy.GoodsCopyRequestVO;
import com.drarenor.dap.middleware.gmc.domain.copy.GoodsCopyVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.PromotionMixGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.PromotionMixVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselTypeVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.goods.DeployGoodsInfo;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsAndLanguageVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goods.MultiLanguageVO;
import com.drarenor.dap.middleware.gmc.domain.multilanguage.DataVO;
import com.drarenor.dap.middleware.gmc.domain.recommendactivity.ActivityAndUserVO;
import com.drarenor.dap.middleware.gmc.domain.recommendactivity.RecommendActivityVO;
import com.drarenor.dap.middleware.gmc.domain.recommenduser.RecommendUserVO;
import com.drarenor.dap.middleware.gmc.domain.remote.ActionVO;
import com.drarenor.dap.middleware.gmc.domain.remote.DevSys;
import com.drarenor.dap.middleware.gmc.domain.remote.ModuleVO;
import com.drarenor.dap.middleware.gmc.domain.remote.SysFullInfoVO;
import com.drarenor.dap.middleware.gmc.domain.remote.SysCascadeVO;
import com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageQueryVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.ApportionType;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.EnabledActionVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.MultipleItemVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import com.drarenor.dap.middleware.gmc.support.remote.IamService;
import com.drarenor.dap.middleware.mybatis.pagehelper.CustomPageSettingsHolder;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.github.pagehelper.PageSerializable;

import com.drarenor.dap.middle.temp.RequestPathPatternLoader;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.jdbc.core.JdbcTemplate;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

/**
 * GMC's central jobs through its own controllers, services and mappers on the local MariaDB
 * (database gmc_test_jobs): goods made, shelved and read with their names per language and their
 * strategies' prices; the goods list IAM asks for, and the console's pages, of which one of 9999 runs
 * no COUNT; the price OMC checks its orders against; through its routes (IAM's token analysis stood
 * in for: token "t81001"), the first upgrade of the database and a trailing-slash request.
 */
@SpringBootTest(classes = com.drarenor.dap.middleware.GmcApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.datasource.url=jdbc:mysql://localhost:3306/gmc_test_jobs?createDatabaseIfNotExist=true")
class GmcJobsTest {

    @Autowired
    private GoodsController goodsController;
    @Autowired
    private GoodsV2Controller goodsV2Controller;
    @Autowired
    private GoodsRemoteController goodsRemoteController;
    @Autowired
    private SellingStrategyController sellingStrategyController;
    @Autowired
    private GoodsCopyController goodsCopyController;
    @Autowired
    private PromotionMixController promotionMixController;
    @Autowired
    private GoodsCounselController goodsCounselController;
    @Autowired
    private RecommendActivityController recommendActivityController;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /** IAM is another application, not started here. */
    @MockBean
    private IamService iamService;
    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    @Qualifier("trailingSlashCompatibilityRegistration")
    private FilterRegistrationBean<?> trailingSlash;

    private static HttpServer iam;

    @DynamicPropertySource
    static void iam(DynamicPropertyRegistry registry) throws IOException {
        iam = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        iam.createContext("/api/iam/v2/identity/token/analyze/internal", exchange -> {
            boolean known = "t81001".equals(exchange.getRequestHeaders().getFirst("digi-middleware-auth-user"));
            byte[] body = (known ? "{\"sid\":81001,\"userId\":\"u81001\",\"tenantId\":\"t81001\",\"tenantSid\":81002}" : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(known ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // CAC (no authorization yet but tenant T41's of the held goods, a counting user added) and OMC's pre-order route for the deploy
        iam.createContext("/api/cac/v4/authorizations/tenants/", exchange -> answer(exchange,
                exchange.getRequestURI().getPath().endsWith("/tenants/T41/goods/" + held) ? "{\"code\":\"" + held + "\",\"lastStrategyId\":\"0\",\"totalUserCount\":5,"
                        + "\"expiredTime\":\"" + java.time.LocalDate.now().plusYears(1) + " 23:59:59\"}" : ""));
        iam.createContext("/api/cac/v4/counting/user/add", exchange -> answer(exchange, "{}"));
        iam.createContext("/api/omc/v2/pre/order/test", exchange -> {
            preOrders.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(exchange, "{\"code\":200,\"success\":true,\"data\":true}");
        });
        iam.start();
        registry.add("dap.middleware.iam.uri", () -> "http://localhost:" + iam.getAddress().getPort());
        registry.add("dap.middleware.cac.uri", () -> "http://localhost:" + iam.getAddress().getPort());
        registry.add("dap.middleware.omc.uri", () -> "http://localhost:" + iam.getAddress().getPort());
    }

    /** The goods tenant T41 holds in CAC. */
    private static volatile String held = "";
    private static final List<String> preOrders = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @AfterAll
    static void dropDatabase() throws Exception {
        iam.stop(0);
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "root", ""); Statement s = c.createStatement()) {
            s.execute("drop database if exists gmc_test_jobs");
        }
    }

    private static AuthoredUser user() {
        AuthoredUser user = new AuthoredUser();
        user.setUserId("pm@example.com");
        user.setUserName("PM");
        return user;
    }

    /** An app goods as the console sends it, with one strategy of one 100-a-month item. */
    private String goodsWithStrategy(BigDecimal price) {
        return goodsWithStrategy(0, null, item(ApportionType.VARIABLECOST, price));
    }

    private static MultipleItemVO item(ApportionType type, BigDecimal price) {
        MultipleItemVO item = new MultipleItemVO();
        item.setSid(0L);
        item.setSellingStrategySid(0L);
        item.setItemName("item");
        item.setApportionType(type);
        item.setQuantity(1);
        item.setUnit("month");
        item.setUnitPrice(price);
        item.setStandardPrice(price);
        item.setOriginalPrice(price);
        item.setContractPrice(price);
        item.setPreset(true);
        return item;
    }

    /** An app goods of the payment type and servicer, with one strategy (12 months, 5 users) whose price is its items' sum. */
    private String goodsWithStrategy(int paymentType, String servicerId, MultipleItemVO... items) {
        String code = "G" + UUID.randomUUID().toString().substring(0, 8);
        GoodsVO goods = new GoodsVO();
        goods.setCode(code);
        goods.setDisplayName("Goods " + code);
        goods.setCategoryId("app");
        goods.setPaymentType(paymentType);
        goods.setPurchasePrice(BigDecimal.ONE);
        goods.setServicerId(servicerId);
        goods.setUserNumberCode(code + "-U");
        goods.setPurchaseSalesOpen(false);
        goods.setOnSale(0);
        goods.setInitialize(false);
        goods.setOverlayTenancyPeriod(true);
        goods.setWhetherTax(true);
        goodsController.saveCloudGoods(goods, user());

        BigDecimal price = BigDecimal.ZERO;
        for (int i = 0; i < items.length; i++) {
            items[i].setItemCode(code + "-I" + i);
            price = price.add(items[i].getStandardPrice());
        }
        SellingStrategyVO strategy = new SellingStrategyVO();
        strategy.setCode(code + "-S");
        strategy.setName("Standard");
        strategy.setGoodsCode(code);
        strategy.setEnable(true);
        strategy.setPrice(price);
        strategy.setOriginalPrice(price);
        strategy.setPromotionPrice(price);
        strategy.setMainPush(false);
        strategy.setTenancyPeriod(12L);
        strategy.setUsersNumber(5L);
        strategy.setLimitUsersNumber(false);
        strategy.setBeta(false);
        strategy.setUseCount(-1L);
        strategy.setTrialDays(0L);
        strategy.setSortNumber(1L);
        strategy.setExperienceScheme(false);
        strategy.setContractDate(false);
        strategy.setDealer(false);
        strategy.setAdvisory(false);
        strategy.setInfinity(false);
        strategy.setMultipleItems(new ArrayList<>(List.of(items)));
        StdData<?> saved = sellingStrategyController.saveSellingStrategy(code, strategy);
        assertThat(saved.getSuccess()).as(saved.getMessage()).isTrue();
        return code;
    }

    @Test
    void goodsAreCreatedShelvedAndReadWithTheirLanguagesAndPrices() {
        String code = goodsWithStrategy(new BigDecimal("100"));
        DataVO name = new DataVO();
        name.setFieldName("displayName");
        name.setContent("Goods in English");
        MultiLanguageVO english = new MultiLanguageVO();
        english.setLanguage("en-US");
        english.setData(Collections.singletonList(name));
        GoodsAndLanguageVO modules = new GoodsAndLanguageVO();
        modules.setCode(code);
        ModuleVO module = new ModuleVO();
        module.setId("m1");
        module.setName("Module 1");
        SysCascadeVO tree = new SysCascadeVO();
        tree.setModules(Collections.singletonList(module));
        modules.setModules(tree);
        modules.setMultiLanguageResource(Collections.singletonList(english));
        goodsController.saveCloudGoodModules(modules);

        GoodsVO purpose = new GoodsVO();
        purpose.setGoodsPurpose("test");
        StdData<?> shelved = goodsController.setIsOnSale(user(), code, 1, purpose);
        assertThat(shelved.getSuccess()).as(shelved.getMessage()).isTrue();
        // IAM's default app is its modules with no actions: an empty list, which IAM iterates
        ArgumentCaptor<GoodsVO> app = ArgumentCaptor.forClass(GoodsVO.class);
        verify(iamService).addDefaultApp(app.capture(), any(), eq(""));
        assertThat((Map<String, Object>) app.getValue().getModules()).containsEntry("actions", List.of());

        GoodsVO read = (GoodsVO) goodsController.getGoodsDetail(code, true, null).getBody();
        assertThat(read.getOnSale()).isEqualTo(1);
        assertThat(read.getSellingStrategys()).singleElement().satisfies(s -> {
            assertThat(s.getPrice()).isEqualByComparingTo("100");
            assertThat(s.getMultipleItems()).extracting(MultipleItemVO::getItemCode).containsExactly(code + "-I0");
        });
        LocaleContextHolder.setLocale(java.util.Locale.US);
        try {
            List<MultiLanguageQueryVO> texts = goodsRemoteController.getGoodsMultiLanguageResources(List.of(code)).getData();
            assertThat(texts).singleElement().satisfies(t -> assertThat(t.getContents())
                    .extracting(DataVO::getContent).contains("Goods in English"));
        } finally {
            LocaleContextHolder.resetLocaleContext();
        }
    }

    private static ActionVO action(String id, String parentId) {
        ActionVO action = new ActionVO();
        action.setId(id);
        action.setParentId(parentId);
        action.setModuleId("m1");
        return action;
    }

    /** A strategy's enabled actions three levels deep (z, its y, y's x) keep their tree when the goods' modules are saved. */
    @Test
    void aStrategysEnabledActionsKeepTheirTreeWhenTheModulesAreSaved() {
        String code = goodsWithStrategy(BigDecimal.ONE);
        jdbc.update("update sellingstrategy set enabledmodules = ? where goodscode = ?",
                "[{\"id\":\"m1\",\"name\":\"Module 1\",\"actions\":[{\"id\":\"z\",\"actions\":[{\"id\":\"y\",\"actions\":[{\"id\":\"x\"}]}]}]}]", code);
        ModuleVO module = new ModuleVO();
        module.setId("m1");
        module.setName("Module 1");
        SysCascadeVO tree = new SysCascadeVO();
        tree.setModules(List.of(module));
        tree.setActions(List.of(action("z", null), action("y", "z"), action("x", "y")));
        GoodsAndLanguageVO modules = new GoodsAndLanguageVO();
        modules.setCode(code);
        modules.setModules(tree);
        goodsController.saveCloudGoodModules(modules);

        GoodsVO read = (GoodsVO) goodsController.getGoodsDetail(code, true, null).getBody();
        assertThat(read.getSellingStrategys().get(0).getEnabledModules().get(0).getActions()).singleElement().satisfies(z ->
                assertThat(z.getActions()).singleElement().satisfies(y ->
                        assertThat(y.getActions()).extracting(EnabledActionVO::getId).containsExactly("x")));
    }

    /** A developer's app as IAM answers it, without modules. */
    private static SysFullInfoVO devApp(String code) {
        DevSys sys = new DevSys();
        sys.setId(code);
        sys.setNameCN("Dev " + code);
        SysFullInfoVO app = new SysFullInfoVO();
        app.setDevSys(sys);
        app.setAppToken("t-" + code);
        app.setModules(List.of());
        return app;
    }

    /** A developer's app deployed as goods is set in IAM as no platform goods (IAM keeps the flag in a boolean). */
    @Test
    void aDeployedAppIsSetInIamAsNoPlatformGoods() {
        String code = "d" + UUID.randomUUID().toString().substring(0, 8);
        SysFullInfoVO app = devApp(code);
        app.setActions(List.of());
        app.setConditions(List.of());
        when(iamService.getDevSysFullInfo(code, null)).thenReturn(app);
        DeployGoodsInfo deploy = new DeployGoodsInfo();
        deploy.setSysId(code);
        deploy.setOther(false);

        goodsController.autoCreateCloudGoods(deploy);

        ArgumentCaptor<GoodsVO> sent = ArgumentCaptor.forClass(GoodsVO.class);
        verify(iamService).updateBackUri(sent.capture());
        assertThat(sent.getValue().getPlatform()).isFalse();
    }

    /**
     * A developer's app deployed by a tenant's user: the goods and its preset strategy made, and a pre-order of
     * the app for the user's tenant asked of OMC on its pre-order route (OMC opens it with the goods' strategy).
     */
    @Test
    void aDeployedAppIsPreOrderedForTheUsersTenantInOmc() {
        String platform = goodsWithStrategy(BigDecimal.ZERO);
        String code = "d" + UUID.randomUUID().toString().substring(0, 8);
        SysFullInfoVO app = devApp(code);
        when(iamService.getDevSysFullInfo(eq(code), any())).thenReturn(app);

        ResponseEntity<String> deployed = call(HttpMethod.POST, "/api/cloudgoods/auto/deploy", "t81001",
                Map.of("sysId", code, "tenantId", "t81001", "platformCode", platform));

        assertThat(deployed.getStatusCodeValue()).as(deployed.getBody()).isEqualTo(200);
        assertThat(jdbc.queryForObject("select goodscode from sellingstrategy where code = ?", String.class, code + "_daplcdp_default")).isEqualTo(code);
        assertThat(preOrders).anySatisfy(body -> assertThat(JsonUtils.readValue(body, Map.class))
                .containsEntry("appId", code).containsEntry("tenantId", "t81001").containsEntry("tenantSid", 81002));
    }

    @Test
    void theGoodsListOtherAppsAskForHoldsTheGoodsOnSale() {
        String onSale = goodsWithStrategy(BigDecimal.ZERO);
        String offSale = goodsWithStrategy(BigDecimal.ZERO);
        GoodsVO purpose = new GoodsVO();
        purpose.setGoodsPurpose("test");
        goodsController.setIsOnSale(user(), onSale, 1, purpose);

        GoodsDTO query = new GoodsDTO();
        query.setCodes(List.of(onSale, offSale));
        query.setOnSale(1);
        assertThat((List<GoodsVO>) goodsV2Controller.getGoodsListBySids(query).getData())
                .extracting(GoodsVO::getCode).containsExactly(onSale);
    }

    /** The on-sale search with its dealer flag sent as a JSON boolean. */
    @Test
    void theOnSaleSearchTakesTheDealerFlagAsAJsonBoolean() {
        String code = goodsWithStrategy(BigDecimal.ONE);
        GoodsVO purpose = new GoodsVO();
        purpose.setGoodsPurpose("test");
        goodsController.setIsOnSale(user(), code, 1, purpose);

        String params = JsonUtils.objToJson(Map.of("content", code, "isIncludeDealerSales", true));
        PageSerializable<GoodsVO> found = (PageSerializable<GoodsVO>) goodsController
                .getOnSaleGoodsListWithSellingStrategy(1, 10, "onsale desc,sortnumber", params).getBody();
        assertThat(found.getList()).extracting(GoodsVO::getCode).containsExactly(code);
    }

    @Test
    void aGoodsPageOf9999RunsNoCountAndTheCountSettingsAreClearedAfterIt() {
        String params = JsonUtils.objToJson(Map.of("goodsCodes", List.of(goodsWithStrategy(BigDecimal.ONE), goodsWithStrategy(BigDecimal.ONE))));
        PageSerializable<?> all = (PageSerializable<?>) goodsController.goodsList(1, 9999, "code", params).getBody();
        assertThat(all.getList()).hasSize(2);
        assertThat(all.getTotal()).isEqualTo(-1);
        assertThat(CustomPageSettingsHolder.isCount()).isTrue();
        assertThat(CustomPageSettingsHolder.isSimpleCountSql()).isFalse();

        PageSerializable<?> first = (PageSerializable<?>) goodsController.goodsList(1, 1, "code", params).getBody();
        assertThat(first.getList()).hasSize(1);
        assertThat(first.getTotal()).isEqualTo(2);
    }

    @Test
    void thePriceOmcChecksIsTheStrategysPrice() {
        String code = goodsWithStrategy(new BigDecimal("100"));
        GoodsVO goods = (GoodsVO) goodsController.getGoodsDetail(code, true, null).getBody();
        PriceParamVO param = new PriceParamVO("T1", 1, 0);
        param.setGoodsId(String.valueOf(goods.getId()));
        param.setSellingStrategyId(String.valueOf(goods.getSellingStrategys().get(0).getId()));
        param.setPaymentType(0);
        param.setOrderNumber(3);
        param.setContractTenant(false);
        TotalPriceVO price = (TotalPriceVO) sellingStrategyController.calculateTotalPrice(param).getBody();
        assertThat(price.getTotalPrice()).isEqualByComparingTo("300");
    }

    /** A person-month plan of a 50 item and a 30 fixed cost, bought twice: 2 * 50 + 30 by every route. */
    @Test
    void theCartsPriceAPlanWithFixedCostsAsTheSinglePriceDoes() {
        String code = goodsWithStrategy(1, null, item(ApportionType.VARIABLECOST, new BigDecimal("50")),
                item(ApportionType.FIXEDCOST, new BigDecimal("30")));
        GoodsVO goods = (GoodsVO) goodsController.getGoodsDetail(code, true, null).getBody();
        PriceParamVO param = new PriceParamVO("T1", 5, 5);
        param.setGoodsId(String.valueOf(goods.getId()));
        param.setSellingStrategyId(String.valueOf(goods.getSellingStrategys().get(0).getId()));
        param.setPaymentType(1);
        param.setOrderNumber(2);
        param.setContractTenant(false);
        assertThat(((TotalPriceVO) sellingStrategyController.calculateTotalPrice(param).getBody()).getTotalPrice()).isEqualByComparingTo("130");

        ShoppingCartVO.SellingStrategyInfo line = new ShoppingCartVO.SellingStrategyInfo();
        line.setSellingStrategySid(goods.getSellingStrategys().get(0).getId());
        line.setOrderNumber(2);
        ShoppingCartVO.GoodsInfo cartGoods = new ShoppingCartVO.GoodsInfo();
        cartGoods.setGoodsSid(goods.getId());
        cartGoods.setUserNumber(5);
        cartGoods.setCacUserNumber(5);
        cartGoods.setSellingStrategys(List.of(line));
        ShoppingCartVO cart = new ShoppingCartVO();
        cart.setTenantId("T1");
        cart.setContractTenant(false);
        cart.setGoods(List.of(cartGoods));
        assertThat(((ShoppingCartPriceVO) sellingStrategyController.calculateShoppingCartPrice(cart).getBody()).getPayPrice()).isEqualByComparingTo("130");
        assertThat(((ShoppingCartPriceVO) sellingStrategyController.calculateDevShoppingCartPrice(cart).getBody()).getPayPrice()).isEqualByComparingTo("130");
    }

    /** CAC's servicer authorizations ask for all the caller's servicer goods codes, with the paging it sends. */
    @Test
    void theServicersGoodsCodesAreAllListed() {
        String servicer = "S" + UUID.randomUUID().toString().substring(0, 8);
        String first = goodsWithStrategy(0, servicer, item(ApportionType.VARIABLECOST, BigDecimal.ONE));
        String second = goodsWithStrategy(0, servicer, item(ApportionType.VARIABLECOST, BigDecimal.ONE));
        goodsWithStrategy(BigDecimal.ONE);
        AuthoredUser user = user();
        user.setTenantId(servicer);
        SearchParamVO page = new ObjectMapper().convertValue(Map.of("pageNum", 1, "pageSize", Integer.MAX_VALUE), SearchParamVO.class);
        assertThat(goodsV2Controller.getCurrentServicerGoods(page, user)).containsExactlyInAnyOrder(first, second);
    }

    /** CAC's ERP-update list asks for the goods flagged for it; a developer's option list (no page number: its first page) holds its sold goods. */
    @Test
    void theErpGoodsAndADevelopersOptionListAreListed() {
        String flagged = goodsWithStrategy(BigDecimal.ONE);
        String other = goodsWithStrategy(BigDecimal.ONE);
        jdbc.update("update goods set update_erp = 1 where code = ?", flagged);
        jdbc.update("update goods set dev_id = 'DEV41' where code in (?, ?)", flagged, other);
        ResponseEntity<String> erp = call(HttpMethod.GET, "/api/cloudgoods/simple/all?updateErp=true", "t81001", null);
        assertThat(erp.getBody()).contains("\"" + flagged + "\"").doesNotContain("\"" + other + "\"");

        when(iamService.getSysIdSold("DEV41")).thenReturn(List.of(flagged, other));
        SearchParamVO option = new SearchParamVO();
        option.setDevId("DEV41");
        assertThat((List<GoodsVO>) goodsV2Controller.goodsSelect(option).getData()).extracting(GoodsVO::getCode).containsExactlyInAnyOrder(flagged, other);
    }

    /** A pack of two person-month goods for a tenant holding 5 seats of one for a year: 8 seats add 3 to the held one's year. */
    @Test
    void aPackIsPricedForATenantHoldingPartOfIt() {
        String[] codes = {goodsWithStrategy(1, null, item(ApportionType.VARIABLECOST, new BigDecimal("100"))),
                goodsWithStrategy(1, null, item(ApportionType.VARIABLECOST, new BigDecimal("100")))};
        held = codes[0];
        String saved = call(HttpMethod.POST, "/api/gmc/v2/pack", "t81001", Map.of("sid", 0, "code", "K" + codes[0], "name", "Pack", "payType", 0)).getBody();
        long pack = ((Number) JsonUtils.readValue(saved, Map.class).get("data")).longValue();
        List<Map<String, Object>> details = new ArrayList<>();
        List<Map<String, Object>> goods = new ArrayList<>();
        for (String code : codes) {
            GoodsVO read = (GoodsVO) goodsController.getGoodsDetail(code, true, null).getBody();
            long strategy = read.getSellingStrategys().get(0).getId();
            details.add(Map.of("goodsSid", read.getId(), "strategySid", strategy, "count", 1, "packPrice", 90));
            goods.add(Map.of("goodsSid", read.getId(), "sellingStrategySid", strategy));
        }
        call(HttpMethod.POST, "/api/gmc/v2/pack/" + pack + "/detail", "t81001", details);

        ResponseEntity<String> price = call(HttpMethod.POST, "/api/gmc/v2/goods/calculate/price/pack", "t81001",
                Map.of("tenantId", "T41", "userCount", 8, "orderNumber", 1, "packSid", pack, "goods", goods));

        // each 90 + 3 seats * 12 months * 1; the held one 3 seats * 12 months * 1 more
        assertThat(price.getStatusCodeValue()).as(price.getBody()).isEqualTo(200);
        assertThat(JsonUtils.readValue(price.getBody(), PackPriceVO.class).getGoodPrice()).extracting(TotalPriceVO::getTotalPrice)
                .map(BigDecimal::intValue).containsExactly(162, 126);
    }

    /** A goods copied from another environment: the goods and its strategy are new here, with the strategy's items. */
    @Test
    void aCopiedGoodsIsImportedWithItsStrategyAndItems() {
        String code = goodsWithStrategy(new BigDecimal("100"));
        GoodsCopyRequestVO request = new GoodsCopyRequestVO();
        request.setGoodsCode(code);
        GoodsCopyVO copy = (GoodsCopyVO) goodsCopyController.exportGoods(request).getData();
        String newCode = "G" + UUID.randomUUID().toString().substring(0, 8);
        copy.getGoods().setCode(newCode);
        copy.getGoods().getSellingStrategys().forEach(st -> st.setCode(newCode + "-S"));
        copy.getGoods().getSellingStrategys().get(0).getMultipleItems().forEach(i -> i.setItemCode(newCode + "-I"));

        StdData<?> imported = goodsCopyController.exportGoods(copy);

        assertThat(imported.getSuccess()).as(imported.getMessage()).isTrue();
        GoodsVO read = (GoodsVO) goodsController.getGoodsDetail(newCode, true, null).getBody();
        assertThat(read.getSellingStrategys()).singleElement().satisfies(st -> assertThat(st.getMultipleItems())
                .extracting(MultipleItemVO::getItemCode).containsExactly(newCode + "-I"));
    }

    /** A promotion's goods and a consultation type, each saved as the console's form sends it (no owner sid, no disabled flag). */
    @Test
    void promotionGoodsAndConsultationTypesAreSavedFromTheirForms() {
        String code = goodsWithStrategy(new BigDecimal("100"));
        PromotionMixVO mix = new PromotionMixVO();
        mix.setId("P" + UUID.randomUUID().toString().substring(0, 8));
        mix.setName("Spring");
        mix.setType("QUANTITY_PREFERENTIAL");
        mix.setBeginDate(LocalDateTime.now().minusDays(1));
        mix.setEndDate(LocalDateTime.now().plusDays(1));
        long mixSid = Long.parseLong(String.valueOf(promotionMixController.save(mix).getData()));
        PromotionMixGoodsVO goods = new PromotionMixGoodsVO();
        goods.setGoodsCode(code);
        goods.setPreferentialPrice(new BigDecimal("80"));
        StdData<?> saved = promotionMixController.updateGoods(mixSid, List.of(goods));
        assertThat(saved.getSuccess()).as(saved.getMessage()).isTrue();
        assertThat((List<PromotionMixGoodsVO>) promotionMixController.getGoods(mixSid).getData())
                .extracting(PromotionMixGoodsVO::getGoodsCode).containsExactly(code);

        GoodsCounselTypeVO type = new GoodsCounselTypeVO();
        type.setName("Trial");
        StdData<?> added = goodsCounselController.typeAdd(type);
        assertThat(added.getSuccess()).as(added.getMessage()).isTrue();
        assertThat(((GoodsCounselTypeVO) goodsCounselController.typeDetail((Long) added.getData()).getData()).getName()).isEqualTo("Trial");
    }

    /** The mail of a consultation keeps its creation date, from which its overdue reminder counts 10 days. */
    @Test
    void aConsultationsMailKeepsItsCreationDate() {
        GoodsCounselTypeVO type = new GoodsCounselTypeVO();
        type.setName("Question");
        type.setEventId("GMC_COUNSEL");
        long typeSid = (Long) goodsCounselController.typeAdd(type).getData();
        int typeCode = ((GoodsCounselTypeVO) goodsCounselController.typeDetail(typeSid).getData()).getCode();
        GoodsCounselDTO counsel = new GoodsCounselDTO();
        counsel.setBusinessType(typeCode);
        counsel.setEmail("buyer@example.com");
        counsel.setContent("How much?");
        long sid = ((Map<String, Long>) ((StdData<?>) goodsCounselController.addGoodsCounsel(counsel).getBody()).getData()).get("sid");
        LocalDateTime created = LocalDateTime.now().minusDays(11).withNano(0);
        jdbcTemplate.update("update goods_counsel set create_date = ? where sid = ?", created, sid);
        counsel.setSid(sid);

        goodsCounselController.sendGoodsCounselMail(counsel);

        assertThat(jdbcTemplate.queryForObject("select create_date from goods_counsel where sid = ?", LocalDateTime.class, sid)).isEqualTo(created);
    }

    private ResponseEntity<String> call(HttpMethod method, String path, String token, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (token != null) {
            headers.set("digi-middleware-auth-user", token);
        }
        return rest.exchange(path, method, new HttpEntity<>(body, headers), String.class);
    }

    /** An edited activity's saved referrer, sent again with its sid, is changed, not added a second time. */
    @Test
    void anEditedActivitysSavedReferrerIsChangedNotAddedAgain() {
        RecommendActivityVO activity = new RecommendActivityVO();
        activity.setName("Referral");
        activity.setResponsiblePerson("PM");
        activity.setGoodsCategory("app");
        activity.setGoodsName("Goods");
        activity.setGoodsCode("G1");
        activity.setReferralCode(UUID.randomUUID().toString().substring(0, 8));
        RecommendUserVO referrer = new RecommendUserVO();
        referrer.setBusinessCode("b1");
        referrer.setDepartCode("d1");
        referrer.setName("First");
        referrer.setEmail("first@example.com");
        referrer.setExclusiveReferralUrl("https://example.com/r");
        referrer.setTwoDimensionalCode("https://example.com/r");
        ActivityAndUserVO form = new ActivityAndUserVO();
        form.setRecommendActivityVO(activity);
        form.setRecommendUserVOS(List.of(referrer));
        long sid = (Long) recommendActivityController.updateRecommendActivity(form).getBody();

        activity.setSid(sid);
        referrer.setSid(jdbc.queryForObject("select sid from recommend_user where recommend_activity_sid = ?", Long.class, sid));
        referrer.setName("Second");
        recommendActivityController.updateRecommendActivity(form);
        assertThat(jdbc.queryForList("select name from recommend_user where recommend_activity_sid = ?", String.class, sid))
                .containsExactly("Second");
    }

    @Test
    void aNewDatabaseIsUpgradedTheFirstTimeWithoutForce() {
        jdbc.execute("DROP TABLE IF EXISTS version");
        ResponseEntity<String> version = call(HttpMethod.POST, "/api/dapware/v1/upgrade/version", "t81001", null);
        assertThat(version.getStatusCodeValue()).as(version.getBody()).isEqualTo(200);
        jdbc.execute("DROP TABLE version");
        ResponseEntity<String> upgraded = call(HttpMethod.POST, "/api/dapware/v1/upgrade", "t81001",
                Map.of("startVersion", "9.0.0.0000", "endVersion", "9.0.0.0000"));
        assertThat(upgraded.getStatusCodeValue()).as(upgraded.getBody()).isEqualTo(200);
    }

    @Test
    void aTrailingSlashRequestIsCheckedAsAnyOther() {
        Object patterns = RedisUtils.opsForValue().get(RequestPathPatternLoader.TRAILING_SLASH);
        RedisUtils.opsForValue().set(RequestPathPatternLoader.TRAILING_SLASH, "/api/gmc/v2/goods");
        ReflectionTestUtils.setField(trailingSlash.getFilter(), "lastLoadTime", 0L);
        try {
            ResponseEntity<String> read = call(HttpMethod.GET, "/api/gmc/v2/goods/", "t81001", null);
            assertThat(read.getStatusCodeValue()).as(read.getBody()).isEqualTo(200);
            assertThat(call(HttpMethod.GET, "/api/gmc/v2/goods/", null, null).getStatusCodeValue()).isEqualTo(401);
        } finally {
            if (patterns == null) {
                RedisUtils.delete(RequestPathPatternLoader.TRAILING_SLASH);
            } else {
                RedisUtils.opsForValue().set(RequestPathPatternLoader.TRAILING_SLASH, patterns);
            }
        }
    }
}
