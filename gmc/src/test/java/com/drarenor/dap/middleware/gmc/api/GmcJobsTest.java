package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.gmc.domain.calculate.PriceParamVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.TotalPriceVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsAndLanguageVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goods.MultiLanguageVO;
import com.drarenor.dap.middleware.gmc.domain.multilanguage.DataVO;
import com.drarenor.dap.middleware.gmc.domain.remote.ModuleVO;
import com.drarenor.dap.middleware.gmc.domain.remote.SysCascadeVO;
import com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageQueryVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.ApportionType;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.MultipleItemVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import com.drarenor.dap.middleware.gmc.support.remote.IamService;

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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * GMC's central jobs through its own controllers, services and mappers on the local MariaDB
 * (database gmc_test_jobs): goods made, shelved and read with their names per language and their
 * strategies' prices; the goods list IAM asks for; the price OMC checks its orders against; through
 * its routes (IAM's token analysis stood in for: token "t81001"), the first upgrade of the database and a
 * trailing-slash request.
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
            byte[] body = (known ? "{\"sid\":81001,\"userId\":\"u81001\",\"tenantId\":\"t81001\"}" : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(known ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        iam.start();
        registry.add("dap.middleware.iam.uri", () -> "http://localhost:" + iam.getAddress().getPort());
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
        String code = "G" + UUID.randomUUID().toString().substring(0, 8);
        GoodsVO goods = new GoodsVO();
        goods.setCode(code);
        goods.setDisplayName("Goods " + code);
        goods.setCategoryId("app");
        goods.setPaymentType(0);
        goods.setPurchaseSalesOpen(false);
        goods.setOnSale(0);
        goods.setInitialize(false);
        goods.setOverlayTenancyPeriod(true);
        goods.setWhetherTax(true);
        goodsController.saveCloudGoods(goods, user());

        MultipleItemVO item = new MultipleItemVO();
        item.setSid(0L);
        item.setSellingStrategySid(0L);
        item.setItemCode(code + "-I");
        item.setItemName("item");
        item.setApportionType(ApportionType.VARIABLECOST);
        item.setQuantity(1);
        item.setUnit("month");
        item.setUnitPrice(price);
        item.setStandardPrice(price);
        item.setOriginalPrice(price);
        item.setContractPrice(price);
        item.setPreset(true);
        SellingStrategyVO strategy = new SellingStrategyVO();
        strategy.setCode(code + "-S");
        strategy.setName("Standard");
        strategy.setGoodsCode(code);
        strategy.setEnable(true);
        strategy.setPrice(price);
        strategy.setOriginalPrice(price);
        strategy.setPromotionPrice(price);
        strategy.setMainPush(false);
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
        strategy.setMultipleItems(Collections.singletonList(item));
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

        GoodsVO read = (GoodsVO) goodsController.getGoodsDetail(code, true, null).getBody();
        assertThat(read.getOnSale()).isEqualTo(1);
        assertThat(read.getSellingStrategys()).singleElement().satisfies(s -> {
            assertThat(s.getPrice()).isEqualByComparingTo("100");
            assertThat(s.getMultipleItems()).extracting(MultipleItemVO::getItemCode).containsExactly(code + "-I");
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

    private ResponseEntity<String> call(HttpMethod method, String path, String token, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (token != null) {
            headers.set("digi-middleware-auth-user", token);
        }
        return rest.exchange(path, method, new HttpEntity<>(body, headers), String.class);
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
