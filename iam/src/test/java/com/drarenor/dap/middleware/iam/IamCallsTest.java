package com.drarenor.dap.middleware.iam;

import com.drarenor.dap.middleware.IamApplication;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.service.auth.AppAuthCheckService;
import com.drarenor.dap.middleware.iam.support.ram.impl.RamRemoteServiceImpl;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.jsonPath;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

/**
 * IAM's calls of CAC and LMC as the application makes them (both stood in for by a server that records what
 * it is sent): the licence check of a user with no related tenants, a call with no caller's
 * token (a job), which goes with the manager tenant's integration token that IAM itself issues from
 * its seed, and a log-in's event log; and the page of a goods' related APIs asked of the remote RAM.
 */
@SpringBootTest(classes = IamApplication.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
class IamCallsTest {

    private static HttpServer cac;

    private static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private static final List<String> LOGS = new CopyOnWriteArrayList<>();

    @Autowired
    private AppAuthCheckService appAuthCheckService;

    @Autowired
    private CacService cacService;

    @Autowired
    private TestRestTemplate rest;

    @DynamicPropertySource
    static void services(DynamicPropertyRegistry registry) throws IOException {
        cac = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        cac.createContext("/api/lmc/v1", exchange -> {
            LOGS.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        cac.createContext("/api/cac/v4", exchange -> {
            CALLS.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("digi-middleware-auth-user")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = (exchange.getRequestURI().getPath().endsWith("/check") ? "{\"success\":false,\"noAuthType\":\"noPurchase\"}" : "[]")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        cac.start();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        registry.add("server.port", () -> port);
        registry.add("dap.middleware.iam.uri", () -> "http://localhost:" + port);
        registry.add("dap.middleware.cac.uri", () -> "http://localhost:" + cac.getAddress().getPort());
        registry.add("dap.middleware.lmc.uri", () -> "http://localhost:" + cac.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        cac.stop(0);
    }

    private String last() {
        return CALLS.get(CALLS.size() - 1);
    }

    @Test
    void theLicenceCheckSendsAListOfTenants() {
        AuthoredUser user = new AuthoredUser();
        user.setUserId("u81001");
        user.setTenantId("t81001");
        AuthResult result = appAuthCheckService.getAppAuth(new AuthResult(), user, new AuthoredSys("a81001"));

        assertThat(result.getAuthType()).isEqualTo(AuthType.AppNone);
        assertThat(last()).startsWith("/api/cac/v4/authorizations/tenant/user/goods/check ").contains("\"tenants\":[]");
    }

    @Test
    @SuppressWarnings("rawtypes")
    void aCallWithoutACallersTokenGoesAsTheManagerTenantsIntegrationUser() {
        assertThat(cacService.getAuthorizations("t81001", "u81001")).isEmpty();
        String token = last().split(" ")[1];
        assertThat(last()).startsWith("/api/cac/v4/counting/queryByUserId/t81001/u81001 ");

        HttpHeaders headers = new HttpHeaders();
        headers.set("digi-middleware-auth-user", token);
        ResponseEntity<Map> analysed = rest.exchange("/api/iam/v2/identity/token/analyze/internal?ramVersion=v2", HttpMethod.GET,
                new HttpEntity<>(headers), Map.class);
        assertThat(analysed.getStatusCodeValue()).as("%s", analysed.getBody()).isEqualTo(200);
        assertThat(analysed.getBody()).containsEntry("userId", "integration").containsEntry("tenantId", "99990000");
    }

    /**
     * A log-in goes to LMC as IAM's event log of the user (LoginHistoryAspect, on by IAM's settings), which LMC's
     * login logs read.
     */
    @Test
    void aLogInIsPostedToLmc() throws InterruptedException {
        RedisUtils.delete(RedisUtils.scan("iam:user:login:history:99990000:integration:*"));
        LOGS.clear();
        IamRoutes.login(rest, "iam", "integration", "integration", "99990000");
        for (int i = 0; i < 50 && LOGS.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertThat(LOGS).singleElement().asString().startsWith("/api/lmc/v1/eventlog ")
                .contains("\"appId\":\"IAM\"", "\"userId\":\"integration\"", "\"tenantId\":\"99990000\"", "\"eventType\":8");
    }

    /**
     * A tenant's removal names the tenant in CAC's route (it went to /tenants/, which CAC does not map).
     */
    @Test
    void aTenantsRemovalNamesTheTenant() {
        cacService.deleteByTenant("t81001");
        assertThat(last()).startsWith("/api/cac/v4/authorizations/tenants/t81001 ");
    }

    /**
     * The tenants that bought an app are asked by the app's code (it went to /tenants/goods/, which CAC does not map).
     */
    @Test
    void theTenantsOfAnAppAreAskedByItsCode() {
        cacService.findAuthTenant("a81001");
        assertThat(last()).startsWith("/api/cac/v4/authorizations/tenants/goods/a81001 ");
    }

    /**
     * The remote RAM (version v2) is asked for the page of a goods' related APIs that the caller wants.
     */
    @Test
    void theRemoteRamIsAskedForTheRequestedPage() {
        RestTemplate restTemplate = new RestTemplate();
        MockRestServiceServer ram = MockRestServiceServer.bindTo(restTemplate).build();
        ram.expect(requestTo("http://ram.test/api/ram/v2/pr/search")).andExpect(jsonPath("$.pageNum").value(2))
                .andExpect(jsonPath("$.pageSize").value(5)).andRespond(withSuccess("{\"data\":{\"total\":0}}", MediaType.APPLICATION_JSON));
        EnvProperties env = new EnvProperties();
        ReflectionTestUtils.setField(env, "ramUri", "http://ram.test");
        RamRemoteServiceImpl ramService = new RamRemoteServiceImpl();
        ReflectionTestUtils.setField(ramService, "restTemplate", restTemplate);
        ReflectionTestUtils.setField(ramService, "envProperties", env);
        ramService.getGoodsRelatedApis("drn:iam:app:zzt", false, 2, 5);
        ram.verify();
    }
}
