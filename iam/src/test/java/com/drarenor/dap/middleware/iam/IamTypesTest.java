package com.drarenor.dap.middleware.iam;

import com.drarenor.dap.middleware.IamApplication;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.support.remote.CacService;

import java.io.IOException;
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
import org.springframework.core.io.ClassPathResource;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

/**
 * What a tenant of a 64-bit sid (as every registered one) saves and reads through IAM's routes, on the wiring of
 * IamApplicationTest: tenant ttyp1 with its superadmin utyp1, calling app typesjob allowed by the RAM; its rows are
 * removed again.
 */
@SpringBootTest(classes = IamApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class IamTypesTest {

    private static final String APP = "typesjob";

    private static final long TENANT = 919700000000084001L;

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private RedisTemplate<String, Object> redis;

    @MockBean
    private CacService cacService;

    private String token;

    @BeforeEach
    void tenant() {
        // the context is shared: a test run since may have pointed RedisUtils at a Redis of its own, closed since
        RedisUtils.initTemplate(redis);
        clean();
        jdbc.update("INSERT INTO tenant (sid, id, name, isconfirm, owner_user_sid, source_tenant_sid, customer_id) "
                + "VALUES (?, 'ttyp1', 'T', 1, 84101, 0, 'C84')", TENANT);
        jdbc.update("INSERT INTO user (sid, id, name, email, password, salt, activated, type, deleted, disabled, default_tenant_sid) "
                + "VALUES (84101, 'utyp1', 'U', 'utyp1@x', MD5('Secret123s'), 's', 1, 0, 0, 0, ?)", TENANT);
        jdbc.update("INSERT INTO userrelationwithtenant (sid, tenant_sid, user_sid, disabled) VALUES (84201, ?, 84101, 0)", TENANT);
        jdbc.update("INSERT INTO role (sid, tenant_sid, id, name) VALUES (84301, ?, 'superadmin', 'Admin')", TENANT);
        jdbc.update("INSERT INTO association (sid, tenant_sid, role_sid, user_sid) VALUES (84302, ?, 84301, 84101)", TENANT);
        jdbc.update("INSERT INTO rolecatalog (sid, tenant_sid, id, name, deleted, disabled) VALUES (84303, ?, 'rcat84', 'C', 0, 0)", TENANT);
        jdbc.update("INSERT INTO sys (sid, id, name, deleted, disabled, allow_tenant_adjust_time, is_app, customize_token_expired, "
                + "is_haspermision, is_inside, is_multi_login, syscategory_sid) VALUES (84401, ?, 'Types', 0, 0, 0, 1, 0, 0, 0, 1, 0)", APP);
        jdbc.update("INSERT INTO sysintenant (sid, tenant_sid, sys_sid, deleted, disabled, token_expire_adjusted) VALUES (84402, ?, 84401, 0, 0, 0)", TENANT);
        jdbc.update("INSERT INTO orgcatalog (sid, tenant_sid, id, name) VALUES (84501, ?, 'cat84', 'Catalog')", TENANT);
        jdbc.update("INSERT INTO orgaspect (sid, tenant_sid, orgcatalog_sid, id, name) VALUES (84502, ?, 84501, 'asp84', 'Aspect')", TENANT);
        for (String route : List.of("GET /api/iam/v2/tenant/metadata/data/catalogid/saml", "POST /api/iam/v2/tenant/metadata/data/catalogid/saml/save",
                "POST /api/iam/v2/app/default/update", "POST /api/iam/v2/app/action/custom/update", "POST /api/iam/v2/app/module/cascade",
                "POST /api/iam/v2/org/update", "POST /api/iam/v2/role/update", "POST /api/iam/v3/invoice/datasync/from/intracompany",
                "GET /api/iam/v2/org/tenant", "GET /api/iam/v2/tenanthistory/all/*", "GET /api/iam/v2/tenant/metadata/corpid/appconfig/exist/cbm",
                "POST /api/iam/v2/oauth2/app/register", "POST /api/iam/v2/oauth2/authorize", "POST /api/iam/v2/oauth2/accesstoken")) {
            String[] parts = route.split(" ");
            IamRoutes.allow(jdbc, APP, parts[0], parts[1]);
        }
        token = IamRoutes.login(rest, APP, "utyp1", "Secret123", "ttyp1");
    }

    @AfterEach
    void clean() {
        RedisUtils.delete("iam:failure:login:utyp1");
        RedisUtils.delete(RedisUtils.scan("dap:entity:*" + APP + "*"));
        RedisUtils.delete(RedisUtils.scan("dap:entity:*typx84*"));
        RedisUtils.delete(RedisUtils.scan("dap:entity:*" + TENANT + "*"));
        RedisUtils.delete(RedisUtils.scan("dap:entity:*841[0-9][0-9]"));
        RedisUtils.delete(RedisUtils.scan("iam:login:utyp*"));
        jdbc.update("DELETE FROM action WHERE module_sid IN (SELECT m.sid FROM module m JOIN sys s ON s.sid = m.app_sid WHERE s.id = 'typx84')");
        jdbc.update("DELETE FROM module WHERE app_sid IN (SELECT sid FROM sys WHERE id = 'typx84')");
        jdbc.update("DELETE FROM multi_language_resource WHERE data_sid IN (SELECT sid FROM sys WHERE id = 'typx84')");
        jdbc.update("DELETE FROM sys WHERE id = 'typx84' OR sid = 84401");
        jdbc.update("DELETE FROM sys_category WHERE id = 'typx84'");
        jdbc.update("DELETE FROM invoiceintracompany WHERE customer_id = 'C84'");
        for (String table : jdbc.queryForList("SELECT table_name FROM information_schema.columns WHERE table_schema = 'iam' "
                + "AND column_name = 'tenant_sid'", String.class)) {
            jdbc.update("DELETE FROM `" + table + "` WHERE tenant_sid = ?", TENANT);
        }
        jdbc.update("DELETE FROM userrelationwithtenant WHERE user_sid = 84101");
        jdbc.update("DELETE FROM user WHERE sid = 84101");
        jdbc.update("DELETE FROM tenant WHERE sid = ?", TENANT);
        IamRoutes.removeRam(jdbc, APP);
    }

    private HttpHeaders headers() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("digi-middleware-auth-app-id", APP);
        headers.set("locale", "zh-CN");
        if (token != null) {
            headers.set("digi-middleware-auth-user", token);
        }
        return headers;
    }

    @SuppressWarnings("rawtypes")
    private ResponseEntity<Map> send(HttpMethod method, String path, Object body) {
        return rest.exchange(path, method, new HttpEntity<>(body, headers()), Map.class);
    }

    @SuppressWarnings("unchecked")
    private <T> T ok(HttpMethod method, String path, Object body, Class<T> type) {
        ResponseEntity<T> answer = rest.exchange(path, method, new HttpEntity<>(body, headers()), type);
        assertThat(answer.getStatusCodeValue()).as("%s: %s", path, answer.getBody()).isBetween(200, 201);
        return answer.getBody();
    }

    /**
     * An identity provider's certificate (the SAML stand-in's, 1,132 characters) is saved with the tenant's SAML
     * settings and read back whole.
     */
    @Test
    @SuppressWarnings("unchecked")
    void samlSettingsHoldTheIdentityProvidersCertificate() throws IOException {
        String certificate = new String(new ClassPathResource("stubs/saml-idp-certificate.pem").getInputStream().readAllBytes(),
                StandardCharsets.UTF_8).replaceAll("-----[A-Z ]+-----|\\s", "");
        ok(HttpMethod.POST, "/api/iam/v2/tenant/metadata/data/catalogid/saml/save", Map.of("entityId", "http://localhost:8090/saml",
                "credentials", certificate, "ssoUrl", "http://localhost:8090/saml/sso", "bindType", "POST", "userId", "uid",
                "mappingAppId", APP), Map.class);
        Map<String, Object> saml = (Map<String, Object>) ok(HttpMethod.GET, "/api/iam/v2/tenant/metadata/data/catalogid/saml", null, Map.class).get("data");
        assertThat(saml).containsEntry("credentials", certificate).containsEntry("entityId", "http://localhost:8090/saml");
    }

    /**
     * The tenant's own action of an app is listed under its module with the tenant's sid; an app cascade without its
     * app is refused with the reason.
     */
    @Test
    @SuppressWarnings("unchecked")
    void aTenantsOwnActionIsListedWithItsTenantAndACascadeWithoutAppIsRefused() {
        ok(HttpMethod.POST, "/api/iam/v2/app/default/update", Map.of("app", Map.of("id", "typx84", "name", "App 84"),
                "modules", List.of(Map.of("id", "m1", "name", "Module 1")), "actions", List.of(Map.of("id", "a1", "name", "A1", "moduleId", "m1"))), String.class);
        ok(HttpMethod.POST, "/api/iam/v2/app/action/custom/update", Map.of("appId", "typx84", "moduleId", "m1", "id", "own", "name", "Own"), Long.class);

        Map<String, Object> module = ok(HttpMethod.POST, "/api/iam/v2/app/module/cascade", Map.of("appId", "typx84", "id", "m1"), Map.class);
        assertThat((List<Map<String, Object>>) module.get("actions")).extracting(a -> a.get("id"), a -> ((Number) a.get("tenantSid")).longValue())
                .containsExactlyInAnyOrder(tuple("a1", 0L), tuple("own", TENANT));

        assertThat(send(HttpMethod.POST, "/api/iam/v2/app/default/update", Map.of("modules", List.of())).getBody())
                .containsEntry("errorCode", "20000").containsEntry("message", "缺少app参数，不能添加");
    }

    /**
     * A role is tied to an org of the tenant by the org's 64-bit sid.
     */
    @Test
    void aRoleIsTiedToAnOrg() {
        long org = ok(HttpMethod.POST, "/api/iam/v2/org/update", Map.of("orgCatalogSid", 84501, "orgAspectSid", 84502, "label", "hq", "name", "HQ"), Long.class);
        long role = ok(HttpMethod.POST, "/api/iam/v2/role/update", Map.of("id", "orgrole", "name", "Org role", "catalogSid", 84303, "orgSid", org), Long.class);
        assertThat(jdbc.queryForObject("SELECT org_sid FROM role WHERE sid = ?", Long.class, role)).isEqualTo(org);
    }

    /**
     * Invoice data of the intra-company master sent without sids makes the customer's row and its tenant's invoice info.
     */
    @Test
    void intraCompanyInvoiceDataWithoutSidsIsSynced() {
        ok(HttpMethod.POST, "/api/iam/v3/invoice/datasync/from/intracompany",
                List.of(Map.of("customerId", "C84", "invoiceTitle", "Corp 84", "taxCode", "TAX84")), String.class);
        assertThat(jdbc.queryForObject("SELECT invoice_title FROM invoiceintracompany WHERE customer_id = 'C84'", String.class)).isEqualTo("Corp 84");
        assertThat(jdbc.queryForObject("SELECT tax_code FROM invoiceinfo WHERE tenant_sid = ?", String.class, TENANT)).isEqualTo("TAX84");
    }

    /**
     * The orgs of an aspect are read for the caller's own tenant; another tenant's are refused.
     */
    @Test
    void anotherTenantsOrgsAreRefused() {
        ok(HttpMethod.GET, "/api/iam/v2/org/tenant?tenantSid=" + TENANT + "&orgCatalogId=cat84&orgAspectId=asp84", null, Map.class);
        assertThat(send(HttpMethod.GET, "/api/iam/v2/org/tenant?tenantSid=99990000&orgCatalogId=cat84&orgAspectId=asp84", null).getBody())
                .containsEntry("errorCode", "21029");
    }

    /**
     * The confirmation history is read for the caller's own tenant; another tenant's is refused.
     */
    @Test
    void anotherTenantsHistoryIsRefused() {
        ok(HttpMethod.GET, "/api/iam/v2/tenanthistory/all/" + TENANT, null, List.class);
        assertThat(send(HttpMethod.GET, "/api/iam/v2/tenanthistory/all/99990000", null).getBody()).containsEntry("errorCode", "21029");
    }

    /**
     * The corp id and app configuration are read for the caller's own tenant; another tenant's are refused.
     */
    @Test
    void anotherTenantsCorpIdIsRefused() {
        ok(HttpMethod.GET, "/api/iam/v2/tenant/metadata/corpid/appconfig/exist/cbm?tenantId=ttyp1", null, Map.class);
        assertThat(send(HttpMethod.GET, "/api/iam/v2/tenant/metadata/corpid/appconfig/exist/cbm?tenantId=99990000", null).getBody())
                .containsEntry("errorCode", "21029");
    }

    /**
     * An OAuth code is exchanged for a token by the app it was issued to; another app's valid credentials are refused.
     */
    @Test
    @SuppressWarnings("unchecked")
    void anAuthCodeIsExchangedOnlyByItsApp() {
        for (String app : List.of("oa84a", "oa84b")) {
            ok(HttpMethod.POST, "/api/iam/v2/oauth2/app/register", Map.of("id", app, "name", app, "secret", app + "-secret",
                    "callbackUrl", "http://localhost/" + app), Map.class);
        }
        String code = (String) ((Map<String, Object>) ok(HttpMethod.POST, "/api/iam/v2/oauth2/authorize", Map.of("appId", "oa84a"),
                Map.class).get("data")).get("code");
        Map<String, Object> exchange = Map.of("appId", "oa84b", "secret", "oa84b-secret", "grantType", "authorization_code", "code", code);
        assertThat(send(HttpMethod.POST, "/api/iam/v2/oauth2/accesstoken", exchange).getStatusCodeValue()).isEqualTo(500);
        ok(HttpMethod.POST, "/api/iam/v2/oauth2/accesstoken", Map.of("appId", "oa84a", "secret", "oa84a-secret",
                "grantType", "authorization_code", "code", code), Map.class);
    }
}
