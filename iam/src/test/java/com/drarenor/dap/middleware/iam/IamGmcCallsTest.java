package com.drarenor.dap.middleware.iam;

import com.drarenor.dap.middleware.IamApplication;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The routes GMC calls for its goods' mappings and its reminder mails, in the form GMC sends and reads them, on the
 * wiring of IamApplicationTest: tenant tgmc1 (sid 87001) with its users ugmc1 and ugmc2, app gmcjob allowed by the
 * RAM, rows of sids 87xxx removed again.
 */
@SpringBootTest(classes = IamApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class IamGmcCallsTest {

    private static final String APP = "gmcjob";

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private RedisTemplate<String, Object> redis;

    @Autowired
    private GmcService gmcService;

    @MockBean
    private CacService cacService;

    private String token;

    @BeforeEach
    void tenant() {
        // the context is shared: a unit test run before it may have pointed RedisUtils at a Redis of its own, since closed
        RedisUtils.initTemplate(redis);
        clean();
        jdbc.update("INSERT INTO tenant (sid, id, name, isconfirm, owner_user_sid, source_tenant_sid) VALUES (87001, 'tgmc1', 'T', 1, 87101, 0)");
        for (int i = 1; i <= 2; i++) {
            jdbc.update("INSERT INTO user (sid, id, name, email, password, salt, activated, type, deleted, disabled, default_tenant_sid) "
                    + "VALUES (?, ?, ?, ?, MD5(?), 's', 1, 0, 0, 0, 87001)", 87100 + i, "ugmc" + i, "U" + i, "ugmc" + i + "@x", "Secret123s");
            jdbc.update("INSERT INTO userrelationwithtenant (sid, tenant_sid, user_sid, disabled) VALUES (?, 87001, ?, 0)", 87200 + i, 87100 + i);
        }
        jdbc.update("INSERT INTO metadata (sid, tenant_sid, user_sid, column_sid, value, deleted, disabled) SELECT 87301, 0, 87101, sid, 'en_US', 0, 0 "
                + "FROM metadatacolumn WHERE catalog_id = 'basic' AND `key` = 'dapAcceptLanguage'");
        for (String path : List.of("/api/iam/v2/app/default/update/withlanguage", "/api/iam/v2/sys/platform/backuri", "/api/iam/v2/oauth2/sync",
                "/api/iam/v2/user/email/sid", "/api/iam/v2/user/{userSid}/tenant/{tenantSid}/simple")) {
            IamRoutes.allow(jdbc, APP, path.contains("simple") ? "GET" : "POST", path);
        }
        token = IamRoutes.login(rest, APP, "ugmc1", "Secret123", "tgmc1");
    }

    @AfterEach
    void clean() {
        RedisUtils.delete("iam:failure:login:ugmc1");
        RedisUtils.delete(RedisUtils.scan("iam:login:ugmc*"));
        RedisUtils.delete(RedisUtils.scan("dap:entity:*87[0-9][0-9][0-9]"));
        RedisUtils.delete(RedisUtils.scan("dap:entity:*gmcx87*"));
        jdbc.update("DELETE FROM oauth_app WHERE sys_id = 'gmcx87'");
        jdbc.update("DELETE FROM metadata WHERE sid = 87301");
        jdbc.update("DELETE FROM userrelationwithtenant WHERE sid BETWEEN 87000 AND 87999");
        jdbc.update("DELETE FROM user WHERE sid BETWEEN 87000 AND 87999");
        jdbc.update("DELETE FROM tenant WHERE sid = 87001");
        jdbc.update("DELETE FROM multi_language_resource WHERE data_sid IN (SELECT m.sid FROM module m JOIN sys s ON s.sid = m.app_sid "
                + "WHERE s.id = 'gmcx87') OR data_sid IN (SELECT sid FROM sys WHERE id = 'gmcx87')");
        jdbc.update("DELETE FROM module WHERE app_sid IN (SELECT sid FROM sys WHERE id = 'gmcx87')");
        jdbc.update("DELETE FROM sys WHERE id = 'gmcx87'");
        IamRoutes.removeRam(jdbc, APP);
    }

    private <T> T call(HttpMethod method, String path, Object body, Class<T> type) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("digi-middleware-auth-app-id", APP);
        headers.set("digi-middleware-auth-app", IamRoutes.appToken(APP));
        if (token != null) {
            headers.set("digi-middleware-auth-user", token);
        }
        ResponseEntity<T> answer = rest.exchange(path, method, new HttpEntity<>(body, headers), type);
        assertThat(answer.getStatusCodeValue()).as("%s %s: %s", method, path, answer.getBody()).isBetween(200, 201);
        return answer.getBody();
    }

    /**
     * Goods put on sale with an OAuth mapping, as GMC sends them (its default app, its back URI, then the mapping with
     * no callback address): the mapping is kept with the app's default callback address.
     */
    @Test
    void aGoodsMappingIsKeptWithItsAppsCallbackAddress() {
        call(HttpMethod.POST, "/api/iam/v2/app/default/update/withlanguage", Map.of("sysCascadeVO", Map.of("app", Map.of("id", "gmcx87",
                "name", "Goods"), "modules", List.of(Map.of("id", "m1", "name", "Module 1")), "actions", List.of()),
                "multiLanguageSysDetailVOS", List.of()), String.class);
        call(HttpMethod.POST, "/api/iam/v2/sys/platform/backuri", Map.of("id", "gmcx87", "backUri", "https://gmcx87.example/callback",
                "platform", false, "platformVOS", List.of()), String.class);
        call(HttpMethod.POST, "/api/iam/v2/oauth2/sync", List.of(Map.of("sysId", "gmcx87", "platform", 1, "name", "Goods",
                "id", "ck-gmcx87", "secret", "cs-gmcx87")), Map.class);
        assertThat(jdbc.queryForMap("SELECT id, callback_url FROM oauth_app WHERE sys_id = 'gmcx87'"))
                .containsEntry("id", "ck-gmcx87").containsEntry("callback_url", "https://gmcx87.example/callback");
    }

    /**
     * The overdue-consultation mail finds its managers by user id; the coupon-expiry mail goes to the coupon's user
     * in the user's language.
     */
    @Test
    @SuppressWarnings("unchecked")
    void theUsersOfGmcsMailsAreAnsweredWithTheirIdsAddressesAndLanguage() {
        List<Map<String, Object>> managers = call(HttpMethod.POST, "/api/iam/v2/user/email/sid",
                Map.of("byId", true, "userIds", List.of("ugmc1", "ugmc2")), List.class);
        assertThat(managers).extracting(m -> m.get("id") + " " + m.get("email")).containsExactlyInAnyOrder("ugmc1 ugmc1@x", "ugmc2 ugmc2@x");

        Map<String, Object> user = call(HttpMethod.GET, "/api/iam/v2/user/87101/tenant/87001/simple", null, Map.class);
        assertThat(user).containsEntry("userId", "ugmc1").containsEntry("email", "ugmc1@x").containsEntry("language", "en_US");
    }

    /**
     * A goods that GMC answers without a selling strategy is refused as such, not answered as no goods.
     */
    @Test
    void aGoodsWithoutSellingStrategyIsRefused() throws Exception {
        HttpServer gmc = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        gmc.createContext("/api/cloudgoods/", exchange -> {
            byte[] goods = "{\"code\":\"g87\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, goods.length);
            exchange.getResponseBody().write(goods);
            exchange.close();
        });
        gmc.start();
        try {
            assertThatThrownBy(() -> gmcService.getGoodsInfoForTestEnv("g87", "http://localhost:" + gmc.getAddress().getPort()))
                    .isInstanceOf(BusinessException.class);
        } finally {
            gmc.stop(0);
        }
    }
}
