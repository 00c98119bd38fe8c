package com.drarenor.dap.middleware.iam;

import com.drarenor.dap.middleware.IamApplication;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.crypto.PwdUtils;
import com.drarenor.dap.middleware.commons.crypto.RSA;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.tenant.CopyAppAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuditVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UpdateTenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantAuditService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantService;
import com.drarenor.dap.middleware.iam.service.tenant.UpdateTenantService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthAppResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.GoodsVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.SellingStrategyVO;
import com.drarenor.dap.middleware.iam.support.schedule.ScheduleTaskService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.MultipartAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import stubs.server.dmc.DmcServer;
import stubs.server.emc.EmcAppConfigServer;
import stubs.server.eoc.EocServer;
import stubs.server.fii.FiiServer;
import stubs.server.ldap.Directory;
import stubs.server.oauth.OAuthServer;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * IAM started whole, as IamApplicationTest starts it (same context): a tenant's users and their
 * tenants through IAM's routes, with rows of sids 82xxx that each test removes again. The calling
 * app (tenjobs) passes the RAM by AllowList policies of the routes; CAC is a mock, EOC and EMC their stand-ins.
 */
@SpringBootTest(classes = IamApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class IamTenantJobsTest {

    private static final String APP = "tenjobs";

    private static final String[] ROUTES = {"POST /api/iam/v2/user", "POST /api/iam/v2/role/disable", "POST /api/iam/v2/role/enable",
            "POST /api/iam/v2/app/module", "POST /api/iam/v2/app/condition", "POST /api/iam/v2/eai",
            "POST /api/iam/v2/identity/trust/analyze", "POST /api/iam/v2/user/register/without/captcha",
            "GET /api/iam/v2/user/password/change/check", "POST /api/iam/v2/user/password/renewal", "POST /api/iam/v2/mapping",
            "POST /api/iam/v2/mapping/delete", "POST /api/iam/v2/tenant/cancel", "POST /api/iam/v2/tenant/remove/user",
            "POST /api/iam/v2/tenant/current", "GET /api/iam/v2/authentication/info", "POST /api/iam/v2/user/add/join/current/tenant",
            "POST /api/iam/v2/card/bind", "POST /api/iam/v2/card/info", "POST /api/iam/v2/tenant/data/export",
            "POST /api/iam/v2/identity/oauth/token/access", "POST /api/iam/v2/usermetadata/update", "POST /api/iam/v2/usermetadata/remove",
            "POST /api/iam/v2/user/enable"};

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private TenantService tenantService;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private EnvProperties env;

    @Autowired
    private ScheduleTaskService scheduleTaskService;

    @Autowired
    private TenantAuditService tenantAuditService;

    @Autowired
    private MetadataUpdateService metadataUpdateService;

    @Autowired
    private UpdateTenantService updateTenantService;

    /**
     * The EOC stand-in, with the DMC stand-in it stores its exports in.
     */
    @Configuration(proxyBeanMethods = false)
    @Import({ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class, WebMvcAutoConfiguration.class,
            JacksonAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class, EocServer.class, DmcServer.class})
    static class Eoc {
    }

    /**
     * The FII stand-in, on the directory stand-in's accounts.
     */
    @Configuration(proxyBeanMethods = false)
    @Import({ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class, WebMvcAutoConfiguration.class,
            JacksonAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class, MultipartAutoConfiguration.class, Directory.class,
            OAuthServer.class, FiiServer.class})
    static class Fii {
    }

    /**
     * The EMC stand-in's app configurations and WeCom and DingTalk users, the directory's accounts, whose log-in codes the
     * OAuth stand-in issues.
     */
    @Configuration(proxyBeanMethods = false)
    @Import({ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class, WebMvcAutoConfiguration.class,
            JacksonAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class, EmcAppConfigServer.class, Directory.class,
            OAuthServer.class})
    static class Emc {
    }

    /**
     * CAC, the authorization centre (another application).
     */
    @MockBean
    private CacService cacService;

    @BeforeEach
    void rows() {
        clean();
        tenant(82001, "tten1", 1);
        tenant(82002, "tten2", 0);
        user(82101, "uten1", 82001);
        user(82102, "uten2", 82001);
        user(82103, "uten3", 0);
        jdbc.update("INSERT INTO userrelationwithtenant (sid, tenant_sid, user_sid, disabled) VALUES (82201, 82001, 82101, 0), "
                + "(82202, 82002, 82101, 0), (82203, 82001, 82102, 0), (82204, 82001, 82103, 0)");
        jdbc.update("INSERT INTO role (sid, tenant_sid, id, name) VALUES (82301, 82001, 'tenrole', 'R'), (82302, 82002, 'tenrole2', 'R2'), "
                + "(82303, 82001, 'tenrole3', 'R3')");
        jdbc.update("INSERT INTO association (sid, tenant_sid, user_sid, role_sid) VALUES (82311, 82002, 82101, 82302), "
                + "(82312, 82001, 82102, 82301), (82313, 82001, 82103, 82301)");
        jdbc.update("INSERT INTO sys (sid, id, name, deleted, disabled, allow_tenant_adjust_time, is_app, customize_token_expired, "
                + "is_haspermision, is_inside, is_multi_login, syscategory_sid) VALUES (82401, ?, 'Ten jobs', 0, 0, 0, 1, 0, 0, 0, 1, 0), "
                + "(82411, 'tenjobs2', 'Ten jobs 2', 0, 0, 0, 1, 0, 0, 0, 1, 0)", APP);
        jdbc.update("INSERT INTO sysintenant (sid, tenant_sid, sys_sid, deleted, disabled, token_expire_adjusted) VALUES (82402, 82001, 82401, 0, 0, 0)");
        jdbc.update("INSERT INTO module (sid, id, name, app_sid) VALUES (82501, 'tenmod', 'M', 82401)");
        jdbc.update("INSERT INTO action (sid, id, name, module_sid, tenant_sid) VALUES (82511, 'tenact', 'A', 82501, 0)");
        jdbc.update("INSERT INTO `condition` (sid, `key`, name, action_sid) VALUES (82521, 'tenkey', 'C', 82511)");
        jdbc.update("INSERT INTO dev_sys (sid, id, name_cn, tenant_sid, common) VALUES (82601, 'tendev', 'D', 82001, 0)");
        for (String route : ROUTES) {
            String[] mp = route.split(" ");
            jdbc.update("INSERT INTO ram_policy (app, id, type) VALUES (?, ?, 'AllowList')", APP, APP + ":" + route);
            jdbc.update("INSERT INTO ram_route (app, method, path) VALUES (?, ?, ?)", APP, mp[0], mp[1]);
            jdbc.update("INSERT INTO ram_policy_route (policy_sid, route_sid) SELECT MAX(p.sid), MAX(r.sid) FROM ram_policy p, ram_route r "
                    + "WHERE p.app = ? AND r.app = ?", APP, APP);
        }
    }

    private void tenant(long sid, String id, int confirm) {
        jdbc.update("INSERT INTO tenant (sid, id, name, isconfirm, owner_user_sid, source_tenant_sid, enterprise_type) "
                + "VALUES (?, ?, ?, ?, 82101, 0, 1)", sid, id, "Tenant " + id, confirm);
    }

    private void user(long sid, String id, long defaultTenant) {
        jdbc.update("INSERT INTO user (sid, id, name, email, password, salt, activated, type, deleted, disabled, default_tenant_sid) "
                + "VALUES (?, ?, ?, ?, MD5(?), 's', 1, 0, 0, 0, ?)", sid, id, "U " + id, id + "@x.example", "Secret123s", defaultTenant);
    }

    @AfterEach
    void clean() {
        RedisUtils.delete(RedisUtils.scan("dap:entity:*:" + APP + "*"));
        List<Long> sids = new java.util.ArrayList<>(jdbc.queryForList("SELECT sid FROM user WHERE id LIKE 'uten%'", Long.class));
        sids.addAll(List.of(82001L, 82002L, 82101L, 82102L, 82103L, 82104L, 82301L, 82302L, 82303L, 82401L, 82411L, 82501L, 82511L, 82521L,
                82601L, 82702L, 82703L));
        sids.forEach(sid -> RedisUtils.delete(RedisUtils.scan("dap:entity:*:" + sid)));
        RedisUtils.delete(RedisUtils.scan("iam:login:uten*"));
        RedisUtils.delete(RedisUtils.scan("cac:tenant:user:auth:tten1::*"));
        for (String table : jdbc.queryForList("SELECT table_name FROM information_schema.columns WHERE table_schema = DATABASE() "
                + "AND column_name = 'tenant_sid'", String.class)) {
            jdbc.update("DELETE FROM `" + table + "` WHERE tenant_sid IN (82001, 82002)");
        }
        jdbc.update("DELETE FROM userrelationwithtenant WHERE user_sid IN (SELECT sid FROM user WHERE id LIKE 'uten%')");
        jdbc.update("DELETE FROM user WHERE id LIKE 'uten%' OR sid = 82104");
        jdbc.update("DELETE FROM tenant WHERE sid IN (82001, 82002)");
        jdbc.update("DELETE FROM sysintenant WHERE sys_sid IN (82401, 82411)");
        jdbc.update("DELETE FROM sys WHERE sid IN (82401, 82411)");
        jdbc.update("DELETE FROM module WHERE sid = 82501");
        jdbc.update("DELETE FROM action WHERE sid = 82511");
        jdbc.update("DELETE FROM `condition` WHERE sid = 82521");
        jdbc.update("DELETE FROM metadatacolumn WHERE sid IN (82702, 82703)");
        jdbc.update("DELETE FROM ram_policy_route WHERE policy_sid IN (SELECT sid FROM ram_policy WHERE app = ?)", APP);
        jdbc.update("DELETE FROM ram_policy WHERE app = ?", APP);
        jdbc.update("DELETE FROM ram_route WHERE app = ?", APP);
    }

    private static String appToken() {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(("{\"id\":\"" + APP + "\"}").getBytes(StandardCharsets.UTF_8)) + ".sig";
    }

    private ResponseEntity<String> call(HttpMethod method, String path, String userToken, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("digi-middleware-auth-app-id", APP);
        if (userToken != null) {
            headers.set("digi-middleware-auth-user", userToken);
        } else {
            headers.set("digi-middleware-auth-app", appToken());
        }
        return rest.exchange(path, method, new HttpEntity<>(body, headers), String.class);
    }

    /**
     * The answer of a route that must succeed, as a map (empty for a bare status).
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> ok(HttpMethod method, String path, String userToken, Object body) {
        ResponseEntity<String> answer = call(method, path, userToken, body);
        assertThat(answer.getStatusCodeValue()).as("%s %s", path, answer.getBody()).isEqualTo(200);
        try {
            return answer.hasBody() && answer.getBody().startsWith("{") ? objectMapper.readValue(answer.getBody(), Map.class) : Map.of();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String login(String userId) {
        String serverKey = (String) rest.getForObject("/api/iam/v2/identity/publickey", Map.class).get("publicKey");
        String clientKey = "tenjobs-client-public-key";
        return (String) ok(HttpMethod.POST, "/api/iam/v2/identity/login", null, Map.of("userId", userId, "tenantId", "tten1",
                "passwordHash", PwdUtils.encryptPwd("Secret123", clientKey), "clientEncryptPublicKey", RSA.encrypt(clientKey, serverKey)))
                .get("token");
    }

    /**
     * A tenant confirmed with its tax code keeps the invoice info made for it (found by the tenant).
     */
    @Test
    void aTenantConfirmedWithItsTaxCodeKeepsItsInvoiceInfo() {
        jdbc.update("DELETE FROM invoiceinfo WHERE tax_code = 'TAX82002'");
        TenantAuditVO audit = new TenantAuditVO();
        audit.setSid(82002L);
        audit.setTestTenant(false);
        audit.setTaxCode("TAX82002");

        tenantAuditService.confirm(audit);

        assertThat(count("SELECT COUNT(*) FROM invoiceinfo WHERE tenant_sid = 82002 AND tax_code = 'TAX82002'")).isEqualTo(1);
    }

    /**
     * A user's metadata set in mode all keeps the submitted value and loses the one not submitted; a null value for a
     * stored attribute does not stop the attributes after it.
     */
    @Test
    void metadataSetInModeAllKeepsTheSubmittedValues() {
        jdbc.update("INSERT INTO metadatacolumn (sid, tenant_sid, catalog_id, `key`, name, type, readonly, deleted, disabled) VALUES "
                + "(82702, 0, 'tenjobs', 'a', 'A', 'string', 0, 0, 0), (82703, 0, 'tenjobs', 'b', 'B', 'string', 0, 0, 0)");
        jdbc.update("INSERT INTO metadata (sid, tenant_sid, user_sid, column_sid, value, deleted, disabled) VALUES "
                + "(82711, 82001, 82101, 82702, 'old', 0, 0), (82712, 82001, 82101, 82703, 'gone', 0, 0)");
        String values = "SELECT value FROM metadata WHERE tenant_sid = 82001 AND user_sid = 82101 ORDER BY column_sid";
        metadataUpdateService.updateMetadataByTenant(82001, "uten1", "all", List.of(new UserMetadataVO("tenjobs", "a", "new", 82001, 82101)));
        assertThat(jdbc.queryForList(values, String.class)).containsExactly("new");

        metadataUpdateService.updateMetadataByTenant(82001, "uten1", List.of(new UserMetadataVO("tenjobs", "a", null, 82001, 82101),
                new UserMetadataVO("tenjobs", "b", "again", 82001, 82101)));
        assertThat(jdbc.queryForList(values, String.class)).endsWith("again");
    }

    /**
     * A tenant's update that leaves out the open, test, dealer and EOC flags keeps them and changes the rest.
     */
    @Test
    void aTenantUpdateWithoutItsFlagsKeepsThem() {
        UpdateTenantInfoVO update = new UpdateTenantInfoVO();
        update.setSid(82001L);
        update.setDescription("updated");
        updateTenantService.update(update);
        assertThat(count("SELECT COUNT(*) FROM tenant WHERE sid = 82001 AND description = 'updated' AND dealer = 0 AND eoc = 0")).isEqualTo(1);
    }

    /**
     * An individual tenant's owner who has no email yet may not take the email of another user.
     */
    @Test
    void anOwnerWithoutAnEmailCannotTakeAnotherUsersEmail() {
        jdbc.update("UPDATE tenant SET enterprise_type = 0 WHERE sid = 82001");
        jdbc.update("UPDATE user SET email = NULL WHERE sid = 82101");
        UpdateTenantInfoVO update = new UpdateTenantInfoVO();
        update.setSid(82001L);
        update.setEmail("uten2@x.example");
        assertThatThrownBy(() -> updateTenantService.update(update)).isInstanceOf(BusinessException.class);
        assertThat(count("SELECT COUNT(*) FROM user WHERE email = 'uten2@x.example'")).isEqualTo(1);
    }

    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    /**
     * Users, roles, modules and conditions are named by id or by sid; a missing sid is 0.
     */
    @Test
    @SuppressWarnings("unchecked")
    void anIdStandsForItsSid() {
        String token = login("uten1");
        assertThat(ok(HttpMethod.POST, "/api/iam/v2/user", token, Map.of("id", "uten1"))).containsEntry("sid", 82101);
        assertThat(ok(HttpMethod.POST, "/api/iam/v2/user", token, Map.of("sid", 82101))).containsEntry("id", "uten1");
        assertThat(call(HttpMethod.POST, "/api/iam/v2/user", token, Map.of("id", "uten2")).getStatusCodeValue()).isNotEqualTo(200);

        ok(HttpMethod.POST, "/api/iam/v2/role/disable", token, Map.of("id", "tenrole3"));
        assertThat(count("SELECT COUNT(*) FROM role WHERE sid = 82303 AND disabled = 1")).isEqualTo(1);
        ok(HttpMethod.POST, "/api/iam/v2/role/enable", token, Map.of("sid", 82303));
        assertThat(count("SELECT COUNT(*) FROM role WHERE sid = 82303 AND disabled = 0")).isEqualTo(1);

        assertThat(ok(HttpMethod.POST, "/api/iam/v2/app/module", token, Map.of("appId", APP, "id", "tenmod")))
                .containsEntry("id", "tenmod");
        assertThat(ok(HttpMethod.POST, "/api/iam/v2/app/condition", token,
                Map.of("appId", APP, "moduleId", "tenmod", "actionId", "tenact", "key", "tenkey"))).containsEntry("key", "tenkey");
        assertThat(ok(HttpMethod.POST, "/api/iam/v2/app/condition", token, Map.of("actionSid", 82511, "key", "tenkey")))
                .containsEntry("sid", 82521);
    }

    /**
     * An EAI request names its service in the digi-service header: an unknown one is answered as unmatched.
     */
    @Test
    @SuppressWarnings("unchecked")
    void eaiAnswersUnmatchedServices() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("digi-middleware-auth-app-id", APP);
        headers.set("digi-middleware-auth-app", appToken());
        headers.set("digi-service", "{\"name\":\"tenjobs.nosuch\"}");
        ResponseEntity<Map> unknown = rest.exchange("/api/iam/v2/eai", HttpMethod.POST, new HttpEntity<>("{}", headers), Map.class);
        assertThat(unknown.getStatusCodeValue()).as("%s", unknown.getBody()).isEqualTo(200);
        assertThat(unknown.getHeaders().getFirst("digi-srvcode")).isEqualTo("100");
        Map<String, Object> execution = (Map<String, Object>) ((Map<String, Object>) unknown.getBody().get("std_data")).get("execution");
        assertThat(execution).containsEntry("code", "500");
        assertThat((String) execution.get("description")).contains("tenjobs.nosuch");

        headers.set("digi-service", "{\"name\":\"iam.identity.publickey.get\"}");
        ResponseEntity<Map> known = rest.exchange("/api/iam/v2/eai", HttpMethod.POST, new HttpEntity<>("{}", headers), Map.class);
        assertThat(known.getHeaders().getFirst("digi-srvcode")).isEqualTo("000");
    }

    /**
     * A tenant may call the apps of its own developer tenant (sids above 127); another tenant is refused.
     */
    @Test
    void aTenantTrustsItsOwnDeveloperApp() {
        String token = login("uten1");
        Map<String, Object> body = new HashMap<>(Map.of("tenantSid", 82001, "tenantId", "tten1", "sysId", "tennone", "appId", "tendev",
                "method", "GET", "path", "/api/tendev/rows"));
        ok(HttpMethod.POST, "/api/iam/v2/identity/trust/analyze", token, body);
        body.put("tenantSid", 82002);
        assertThat(call(HttpMethod.POST, "/api/iam/v2/identity/trust/analyze", token, body).getStatusCodeValue()).isNotEqualTo(200);
    }

    /**
     * A registered user's password has a date: the change check reads it, an old one is overdue until renewed.
     */
    @Test
    @SuppressWarnings("unchecked")
    void aPasswordAgesFromItsRegistrationUntilRenewed() {
        Map<String, Object> registered = ok(HttpMethod.POST, "/api/iam/v2/user/register/without/captcha", null, Map.of(
                "id", "uten5", "name", "Ten user", "email", "uten5@x.example", "passwordHash", AES.encrypt("Secret456", KeyConstant.WECHAT_UNION_ID)));
        String token = (String) registered.get("token");
        long sid = ((Number) registered.get("sid")).longValue();
        String check = "/api/iam/v2/user/password/change/check";
        assertThat(ok(HttpMethod.GET, check, token, null)).containsEntry("changeRequired", false);

        jdbc.update("UPDATE user SET pw_date = NOW() - INTERVAL 2 YEAR WHERE sid = ?", sid);
        RedisUtils.delete(RedisUtils.scan("dap:entity:*:" + sid));
        assertThat(ok(HttpMethod.GET, check, token, null)).containsEntry("changeRequired", true).containsEntry("pwChangeType", "overdue");
        ok(HttpMethod.POST, "/api/iam/v2/user/password/renewal", token, null);
        assertThat(ok(HttpMethod.GET, check, token, null)).containsEntry("changeRequired", false);
    }

    /**
     * A user's mapping to an app account is removed again, with or without an account.
     */
    @Test
    void aUserMappingIsDeletedWithOrWithoutAccount() {
        String token = login("uten1");
        Map<String, Object> noAccount = Map.of("userId", "uten2", "identityId", APP, "verifyUserId", "ext-2");
        Map<String, Object> account = Map.of("userId", "uten2", "identityId", APP, "verifyUserId", "ext-2a", "account", "acc1");
        for (Map<String, Object> mapping : List.of(noAccount, account)) {
            assertThat(call(HttpMethod.POST, "/api/iam/v2/mapping", token, mapping).getStatusCodeValue()).isEqualTo(201);
        }
        assertThat(count("SELECT COUNT(*) FROM usermapping WHERE tenant_sid = 82001 AND user_sid = 82102")).isEqualTo(2);
        ok(HttpMethod.POST, "/api/iam/v2/mapping/delete", token, Map.of("userId", "uten2", "identityId", APP));
        assertThat(count("SELECT COUNT(*) FROM usermapping WHERE tenant_sid = 82001 AND user_sid = 82102 AND account IS NULL")).isZero();
        ok(HttpMethod.POST, "/api/iam/v2/mapping/delete", token, Map.of("userId", "uten2", "identityId", APP, "account", "acc1"));
        assertThat(count("SELECT COUNT(*) FROM usermapping WHERE tenant_sid = 82001 AND user_sid = 82102")).isZero();
    }

    /**
     * A member leaves the tenant with its roles; an owner cancels an unapproved tenant with its rows.
     */
    @Test
    void membersAreRemovedAndAnUnapprovedTenantIsCancelled() {
        String token = login("uten1");
        ok(HttpMethod.POST, "/api/iam/v2/tenant/remove/user", token, Map.of("id", "uten2"));
        ok(HttpMethod.POST, "/api/iam/v2/tenant/remove/user", token, Map.of("sid", 82103));
        assertThat(count("SELECT COUNT(*) FROM userrelationwithtenant WHERE tenant_sid = 82001 AND user_sid IN (82102, 82103)")).isZero();
        assertThat(count("SELECT COUNT(*) FROM association WHERE sid IN (82312, 82313)")).isZero();

        assertThat(call(HttpMethod.POST, "/api/iam/v2/tenant/cancel", token, Map.of("sid", 82001)).getStatusCodeValue()).isNotEqualTo(200);
        ok(HttpMethod.POST, "/api/iam/v2/tenant/cancel", token, Map.of("sid", 82002));
        assertThat(count("SELECT COUNT(*) FROM tenant WHERE sid = 82002")).isZero();
        assertThat(count("SELECT COUNT(*) FROM userrelationwithtenant WHERE tenant_sid = 82002")).isZero();
        assertThat(count("SELECT COUNT(*) FROM association WHERE sid = 82311")).isZero();
    }

    /**
     * A tenant without certification shows its own name as the certification's.
     */
    @Test
    @SuppressWarnings("unchecked")
    void aTenantWithoutCertificationIsShown() {
        String token = login("uten1");
        Map<String, Object> current = ok(HttpMethod.POST, "/api/iam/v2/tenant/current", token, null);
        assertThat(current).containsEntry("isOwner", true);
        assertThat((Map<String, Object>) current.get("tenantCertification")).containsEntry("name", "Tenant tten1");
        Map<String, Object> info = ok(HttpMethod.GET, "/api/iam/v2/authentication/info", token, null);
        assertThat((Map<String, Object>) info.get("tenantCertification")).containsEntry("name", "Tenant tten1");
    }

    /**
     * The copy of an app's authorization (BOSS's console calls it) from a body without authorizations:
     * the selling strategy of GMC (another application, a mock here) goes to CAC for the tenants of the source app.
     */
    @Test
    void anAppsAuthorizationIsCopiedFromTheSourceApp() throws Exception {
        Object target = AopTestUtils.getUltimateTargetObject(tenantService);
        Object gmc = ReflectionTestUtils.getField(target, "gmcService");
        GmcService strategies = Mockito.mock(GmcService.class);
        SellingStrategyVO strategy = new SellingStrategyVO();
        strategy.setId(7L);
        strategy.setGoods(new GoodsVO());
        strategy.getGoods().setId(8L);
        strategy.getGoods().setPaymentType(0);
        Mockito.when(strategies.getGoodsSellingStrategy("S7")).thenReturn(strategy);
        ReflectionTestUtils.setField(target, "gmcService", strategies);
        try {
            for (String body : List.of("{\"appId\":\"tenjobs2\",\"sourceAppId\":\"tenjobs\",\"tenantId\":\"tten1\",\"strategyCode\":\"S7\",\"type\":0}",
                    "{\"appId\":\"tenjobs2\",\"sourceAppId\":\"tenjobs\",\"strategyCode\":\"S7\",\"type\":1}")) {
                tenantService.copyAuthFromSourceApp(objectMapper.readValue(body, CopyAppAuthVO.class));
            }
        } finally {
            ReflectionTestUtils.setField(target, "gmcService", gmc);
        }
        ArgumentCaptor<CopyAppAuthVO> sent = ArgumentCaptor.forClass(CopyAppAuthVO.class);
        Mockito.verify(cacService, Mockito.times(2)).copyAuthFromSourceApp(sent.capture());
        assertThat(sent.getAllValues()).allSatisfy(vo -> {
            assertThat(vo.getTenantIds()).containsExactly("tten1");
            assertThat(vo.getAuthorizations()).extracting(a -> a.getStrategySid()).containsExactly(7L);
        });
        assertThat(count("SELECT COUNT(*) FROM sysintenant WHERE tenant_sid = 82001 AND sys_sid = 82411")).isEqualTo(1);
    }

    /**
     * A tenant with EOC (its stand-in, started here): a user who joins with an employee id is bound to it, and the
     * user's card shows the employee; the export job completes a record with EOC with the file of its employees.
     */
    @Test
    @SuppressWarnings("unchecked")
    void anEocTenantBindsAJoiningUserAndExportsItsEmployees(@TempDir Path dmc) throws Exception {
        jdbc.update("UPDATE tenant SET eoc = 1 WHERE sid = 82001");
        String eocUri = env.getEocUri();
        try (ConfigurableApplicationContext eoc = new SpringApplicationBuilder(Eoc.class).web(WebApplicationType.SERVLET).run("--server.port=0",
                "--stubs.eoc.iam-uri=" + rest.getRootUri(), "--stubs.eoc.bucket=iam", "--stubs.dmc.root=" + dmc)) {
            env.setEocUri("http://localhost:" + ((ServletWebServerApplicationContext) eoc).getWebServer().getPort());
            String token = login("uten1");
            ok(HttpMethod.POST, "/api/iam/v2/user/add/join/current/tenant", token, Map.of("id", "uten6", "name", "Ten six",
                    "email", "uten6@x.example", "passwordHash", AES.encrypt("Secret456", KeyConstant.WECHAT_UNION_ID), "empId", "E6"));
            Map<String, Object> card = Map.of("userId", "uten6", "cardId", "tencard6", "cardType", "rfid");
            ok(HttpMethod.POST, "/api/iam/v2/card/bind", token, card);
            assertThat((Map<String, Object>) ok(HttpMethod.POST, "/api/iam/v2/card/info", token, card).get("data"))
                    .containsEntry("eocId", "E6").containsEntry("eocName", "Ten six");

            ok(HttpMethod.POST, "/api/iam/v2/tenant/data/export", token, Map.of("eoc", true, "user", false));
            RedisUtils.delete("iam:lock:iam-schedule-task-05");
            scheduleTaskService.generateTenantExportDataTask();
            String state = "SELECT COUNT(*) FROM tenant_data_export_record WHERE tenant_sid = 82001 AND state = 1";
            for (int i = 0; i < 100 && count(state) == 0; i++) {
                Thread.sleep(100);
            }
            String fileId = jdbc.queryForObject("SELECT url FROM tenant_data_export_record WHERE tenant_sid = 82001", String.class);
            assertThat(Files.readString(dmc.resolve("iam").resolve(fileId))).contains("\"id\":\"E6\"", "\"userId\":\"uten6\"");
        } finally {
            env.setEocUri(eocUri);
            jdbc.update("DELETE FROM card_info WHERE id = 'tencard6'");
        }
    }

    /**
     * FII's account log-in (identity service fii) of the IAM user FII-{account}: FII (its stand-in, started here) checks
     * the account's own password, and IAM signs the user in to the tenant; a wrong password is refused.
     */
    @Test
    void aFiiAccountLogsInWithItsFiiPassword() {
        user(82104, "FII-ann", 82001);
        jdbc.update("UPDATE user SET come_from = 'FII' WHERE sid = 82104");
        jdbc.update("INSERT INTO userrelationwithtenant (sid, tenant_sid, user_sid, disabled) VALUES (82205, 82001, 82104, 0)");
        String fiiUri = env.getFiiUri();
        try (ConfigurableApplicationContext fii = new SpringApplicationBuilder(Fii.class).web(WebApplicationType.SERVLET).run("--server.port=0",
                "--stubs.ldap.port=0", "--stubs.ldap.base-dn=dc=corp,dc=example", "--stubs.ldap.ldif=classpath:stubs/directory.ldif",
                "--stubs.oauth.clients={'iam': 'iam-secret'}")) {
            env.setFiiUri("http://localhost:" + ((ServletWebServerApplicationContext) fii).getWebServer().getPort());
            Map<String, Object> login = new HashMap<>(Map.of("userId", "ann", "tenantId", "tten1", "passwordHash", "ann-secret",
                    "clientEncryptPublicKey", "fii", "identityType", "service", "serviceName", "fii", "client_id", "iam"));
            assertThat(ok(HttpMethod.POST, "/api/iam/v2/identity/login", null, login)).containsEntry("userId", "FII-ann").containsKey("token");
            login.put("passwordHash", "bob-secret");
            assertThat(call(HttpMethod.POST, "/api/iam/v2/identity/login", null, login).getBody()).contains("\"errorCode\":\"21016\"");
        } finally {
            env.setFiiUri(fiiUri);
        }
    }

    /**
     * Runs the job with IAM's EMC at the EMC stand-in (started here), whose console holds tten1's WeCom, DingTalk and FeiShu apps.
     */
    private void withEmc(Consumer<String> job) {
        String emcUri = env.getEmcUri();
        try (ConfigurableApplicationContext emc = new SpringApplicationBuilder(Emc.class).web(WebApplicationType.SERVLET).run("--server.port=0",
                "--stubs.ldap.port=0", "--stubs.ldap.base-dn=dc=corp,dc=example", "--stubs.ldap.ldif=classpath:stubs/directory.ldif",
                "--stubs.oauth.clients={'iam': 'iam-secret'}", "--stubs.emc.apps={'tten1': {{'type': 'weCom', 'appId': 'iam', 'sysId': '" + APP
                        + "', 'suiteId': ''}, {'type': 'dingTalk', 'appId': 'iam-dingtalk', 'sysId': '" + APP + "'}, "
                        + "{'type': 'feishu', 'appId': 'iam'}}}")) {
            String uri = "http://localhost:" + ((ServletWebServerApplicationContext) emc).getWebServer().getPort();
            env.setEmcUri(uri);
            job.accept(uri);
        } finally {
            env.setEmcUri(emcUri);
        }
    }

    /**
     * The user metadata column of a third platform's user id, if there is none yet (IAM's upgrade to 4.33 makes them).
     */
    private void thirdPlatformColumn(long sid, String platform) {
        jdbc.update("INSERT INTO metadatacolumn (sid, tenant_sid, catalog_id, `key`, name, type, readonly, deleted, disabled) SELECT ?, 0, "
                + "'integrationUserId', ?, ?, 'string', 0, 0, 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM metadatacolumn "
                + "WHERE catalog_id = 'integrationUserId' AND `key` = ?)", sid, platform, platform, platform);
    }

    /**
     * The code the OAuth stand-in sends the browser back with after the directory account's log-in (for client iam).
     */
    private static String code(String uri, String account) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("client_id", "iam");
        form.add("redirect_uri", "http://app/back");
        form.add("username", account);
        form.add("password", account + "-secret");
        RestTemplate browser = new RestTemplate(new SimpleClientHttpRequestFactory() {
            @Override
            protected void prepareConnection(HttpURLConnection connection, String method) throws java.io.IOException {
                super.prepareConnection(connection, method);
                connection.setInstanceFollowRedirects(false);
            }
        });
        return UriComponentsBuilder.fromUri(browser.postForLocation(uri + "/oauth2/authorize", form)).build().getQueryParams().getFirst("code");
    }

    /**
     * A WeCom member logs in with the code of the tenant's WeCom app (through EMC) as the tenant's user whose wechat is the
     * member's userid, or else, matched by e-mail, as the user of the member's e-mail, who then keeps that userid; a used code is refused.
     * A FeiShu user logs in alike with the code of the tenant's FeiShu app, and the user keeps the FeiShu user id where IAM reads it.
     */
    @Test
    void aWeComMemberLogsInAsTheUserOfItsWeChatIdOrElseOfItsEmail() {
        jdbc.update("INSERT INTO metadata (sid, tenant_sid, user_sid, column_sid, value, deleted, disabled) SELECT 82701, 82001, 82102, sid, "
                + "'bob', 0, 0 FROM metadatacolumn WHERE catalog_id = 'contact' AND `key` = 'wechat'");
        jdbc.update("UPDATE user SET email = CONCAT(IF(sid = 82101, 'ann', 'bob'), '@corp.example') WHERE sid IN (82101, 82102)");
        thirdPlatformColumn(82703, "feishu");
        jdbc.update("INSERT INTO userrelationwithtenant (sid, tenant_sid, user_sid, disabled) VALUES (82205, 82001, 99990001, 0)");
        AuthAppResultVO bought = new AuthAppResultVO();
        bought.setSuccess(true);
        bought.setTenantId("tten1");
        bought.setExpiredDateTime(LocalDateTime.now().plusDays(1));
        Mockito.when(cacService.getAuthPlatformAppResult(Mockito.eq("tten1"), Mockito.any(), Mockito.any(), Mockito.any(), Mockito.any(),
                Mockito.any(), Mockito.any())).thenReturn(bought);
        withEmc(uri -> {
            Map<String, Object> login = new HashMap<>(Map.of("oauthType", "wecom", "tenantId", "tten1", "appId", "iam", "code", code(uri, "bob")));
            assertThat(ok(HttpMethod.POST, "/api/iam/v2/identity/oauth/token/access", null, login)).containsEntry("userId", "uten2");
            assertThat(call(HttpMethod.POST, "/api/iam/v2/identity/oauth/token/access", null, login).getStatusCodeValue()).isEqualTo(500);

            login.put("code", code(uri, "ann"));
            login.put("matchProperty", "email");
            assertThat(ok(HttpMethod.POST, "/api/iam/v2/identity/oauth/token/access", null, login)).containsEntry("userId", "uten1");
            assertThat(count("SELECT COUNT(*) FROM metadata WHERE tenant_sid = 82001 AND user_sid = 82101 AND value = 'ann'")).isEqualTo(1);

            login.putAll(Map.of("oauthType", "feishu", "code", code(uri, "bob")));
            assertThat(ok(HttpMethod.POST, "/api/iam/v2/identity/oauth/token/access", null, login)).containsEntry("userId", "uten2");
            assertThat(count("SELECT COUNT(*) FROM metadata m JOIN metadatacolumn c ON c.sid = m.column_sid WHERE m.tenant_sid = 82001 AND "
                    + "m.user_sid = 82102 AND c.catalog_id = 'integrationUserId' AND c.`key` = 'feishu' AND m.value = 'bob'")).isEqualTo(1);
        });
    }

    /**
     * A user's WeChat and DingTalk accounts are checked with EMC: a member of the tenant's WeCom or DingTalk app is saved (the DingTalk
     * user's union id mapped for the tenant's DingTalk apps), an unknown one refused.
     */
    @Test
    void aUsersWeChatAndDingTalkAccountsAreSavedWhenTheTenantsAppsKnowThem() {
        thirdPlatformColumn(82702, "dingding");
        withEmc(uri -> {
            String token = login("uten2");
            for (String[] account : new String[][] {{"contact", "wechat"}, {"integrationUserId", "dingding"}}) {
                Map<String, Object> update = Map.of("id", "uten2", "metadata", List.of(Map.of("catalogId", account[0], "key", account[1],
                        "value", "zed")));
                assertThat(call(HttpMethod.POST, "/api/iam/v2/usermetadata/update", token, update).getStatusCodeValue()).isEqualTo(500);
                ok(HttpMethod.POST, "/api/iam/v2/usermetadata/update", token, Map.of("id", "uten2", "metadata", List.of(Map.of(
                        "catalogId", account[0], "key", account[1], "value", "bob"))));
            }
            assertThat(jdbc.queryForList("SELECT value FROM metadata WHERE tenant_sid = 82001 AND user_sid = 82102", String.class))
                    .containsExactly("bob", "bob");
            assertThat(count("SELECT COUNT(*) FROM usermapping WHERE tenant_sid = 82001 AND user_sid = 82102 AND account = 'dingding' "
                    + "AND app_id = ?", APP)).isEqualTo(1);
        });
    }

    /**
     * Another user's metadata is updated or removed only with the RAM's grant of the route, as it is read.
     */
    @Test
    void anotherUsersMetadataIsNotChangedWithoutTheGrant() {
        jdbc.update("INSERT INTO metadata (sid, tenant_sid, user_sid, column_sid, value) VALUES (82801, 82001, 82102, 99990011, 'old')");
        String token = login("uten1");
        assertThat(call(HttpMethod.POST, "/api/iam/v2/usermetadata/update", token, Map.of("id", "uten2", "metadata",
                List.of(Map.of("catalogId", "contact", "key", "email", "value", "new")))).getStatusCodeValue()).isEqualTo(500);
        assertThat(call(HttpMethod.POST, "/api/iam/v2/usermetadata/remove", token, Map.of("tenantId", "tten1", "userId", "uten2",
                "catalogId", "contact", "key", "email")).getStatusCodeValue()).isEqualTo(500);
        assertThat(jdbc.queryForList("SELECT value FROM metadata WHERE user_sid = 82102", String.class)).containsExactly("old");
    }

    /**
     * A disabled user is not enabled again by another user without the RAM's grant of the route.
     */
    @Test
    void anotherUserIsNotEnabledWithoutTheGrant() {
        jdbc.update("UPDATE user SET disabled = 1 WHERE sid = 82102");
        String token = login("uten1");
        assertThat(call(HttpMethod.POST, "/api/iam/v2/user/enable", token, Map.of("sid", 82102)).getStatusCodeValue()).isEqualTo(500);
        assertThat(count("SELECT COUNT(*) FROM user WHERE sid = 82102 AND disabled = 1")).isEqualTo(1);
    }

    /**
     * EAI's user mapping service answers the caller's own tenant, and another tenant's mappings only with the RAM's grant.
     */
    @Test
    @SuppressWarnings("unchecked")
    void eaiUserMappingsOfAnotherTenantNeedTheGrant() {
        jdbc.update("INSERT INTO usermapping (sid, tenant_sid, user_sid, app_id, verify_user_id) VALUES (82811, 82001, 82101, ?, 'own'), "
                + "(82812, 82002, 82102, ?, 'peer')", APP, APP);
        String token = login("uten1");
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("digi-middleware-auth-app-id", APP);
        headers.set("digi-middleware-auth-app", appToken());
        headers.set("digi-service", "{\"name\":\"iam.user.mapping.get\"}");
        for (Object[] query : new Object[][] {{82001, 82101, "0"}, {82002, 82102, "21029"}}) {
            Map<String, Object> parameter = Map.of("userToken", token, "tenantSid", query[0], "userSid", query[1], "appId", APP);
            ResponseEntity<Map> answer = rest.exchange("/api/iam/v2/eai", HttpMethod.POST,
                    new HttpEntity<>(Map.of("std_data", Map.of("parameter", parameter)), headers), Map.class);
            assertThat(answer.getStatusCodeValue()).as("%s", answer.getBody()).isEqualTo(200);
            Map<String, Object> stdData = (Map<String, Object>) answer.getBody().get("std_data");
            assertThat((Map<String, Object>) stdData.get("execution")).as("%s", stdData).containsEntry("code", query[2]);
        }
    }
}
