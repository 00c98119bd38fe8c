package com.drarenor.dap.middleware.iam;

import com.alibaba.excel.EasyExcel;
import com.drarenor.dap.middle.ram.support.cache.LocalCacheHolder;
import com.drarenor.dap.middleware.IamApplication;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.crypto.RSA;
import com.drarenor.dap.middleware.iam.constant.RedisConstants;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.excel.RoleExcelNewVO;
import com.drarenor.dap.middleware.iam.domain.sys.tree.SysNode;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.support.ground.GroundRegisterService;
import com.drarenor.dap.middleware.iam.domain.ground.dto.ModuleInfoDTO;
import com.drarenor.dap.middleware.iam.domain.ground.dto.RegisterGoodsInfoDTO;
import com.drarenor.dap.middleware.iam.domain.ground.dto.RegisterLicenseDTO;
import com.drarenor.dap.middleware.iam.domain.ground.dto.RegisterMessageTemplateDTO;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.impl.CacServiceImpl;
import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.dmc.internal.DMCConfig;
import com.drarenor.dap.middleware.dmc.internal.DMCConfigBuilder;
import com.drarenor.dmc.sdk.config.ServerSetting;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.MultipartAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

import stubs.server.dmc.DmcServer;
import stubs.server.emc.EmcServer;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.when;

/**
 * IAM's apps, modules, orgs, roles, forms, imports and operations through the application's routes, on
 * the wiring of IamApplicationTest (the same context): tenant tapps1 (sid 83001) with its superadmin
 * uapps1, calling app appsjob allowed by the RAM, rows of sids 83xxx removed again. CAC is the mock of
 * IamApplicationTest; where CAC's answer is the point, the mock hands the call to IAM's own client,
 * which asks a stand-in CAC.
 */
@SpringBootTest(classes = IamApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class IamAppsTest {

    private static final String APP = "appsjob";

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private ApplicationContext context;

    @MockBean
    private CacService cacService;

    private String token;

    @BeforeEach
    void tenant() {
        clean();
        jdbc.update("INSERT INTO tenant (sid, id, name, isconfirm, owner_user_sid, source_tenant_sid) VALUES (83001, 'tapps1', 'T', 1, 83101, 0)");
        for (int i = 1; i <= 2; i++) {
            jdbc.update("INSERT INTO user (sid, id, name, email, password, salt, activated, type, deleted, disabled, default_tenant_sid) "
                    + "VALUES (?, ?, ?, ?, MD5(?), 's', 1, 0, 0, 0, 83001)", 83100 + i, "uapps" + i, "U" + i, "uapps" + i + "@x", "Secret123s");
            jdbc.update("INSERT INTO userrelationwithtenant (sid, tenant_sid, user_sid, disabled) VALUES (?, 83001, ?, 0)", 83200 + i, 83100 + i);
        }
        jdbc.update("INSERT INTO role (sid, tenant_sid, id, name) VALUES (83301, 83001, 'superadmin', 'Admin')");
        jdbc.update("INSERT INTO association (sid, tenant_sid, role_sid, user_sid) VALUES (83302, 83001, 83301, 83101)");
        jdbc.update("INSERT INTO sys (sid, id, name, deleted, disabled, allow_tenant_adjust_time, is_app, customize_token_expired, "
                + "is_haspermision, is_inside, is_multi_login, syscategory_sid) VALUES (83401, ?, 'Apps', 0, 0, 0, 1, 0, 0, 0, 1, 0)", APP);
        jdbc.update("INSERT INTO sysintenant (sid, tenant_sid, sys_sid, deleted, disabled, token_expire_adjusted) VALUES (83402, 83001, 83401, 0, 0, 0)");
        allow("POST", "/api/iam/v2/org/update", "POST", "/api/iam/v2/org/aspect", "POST", "/api/iam/v2/org/list",
                "GET", "/api/iam/v2/org/catalog", "POST", "/api/iam/v2/org/catalog", "POST", "/api/iam/v2/role/catalog/update",
                "POST", "/api/iam/v2/dev/app/module", "POST", "/api/iam/v2/dev/app/module/action",
                "POST", "/api/iam/v2/intelly/form/group/add", "POST", "/api/iam/v2/intelly/form/add", "POST", "/api/iam/v2/intelly/form/list",
                "POST", "/api/iam/v2/intelly/relation/add", "POST", "/api/iam/v2/intelly/relation/search",
                "POST", "/api/iam/v2/intelly/experience/current", "POST", "/api/iam/v2/intelly/experience/add", "POST", "/api/iam/v1/isv/credential/search",
                "POST", "/api/iam/v2/app/default/update", "POST", "/api/iam/v2/app/default/update/withlanguage", "POST", "/api/iam/v2/app/module/cascade",
                "POST", "/api/iam/v2/app/expire/notify/update", "POST", "/api/iam/v2/app/expire/notify/list",
                "POST", "/api/iam/v2/app/expire/notify/tenants", "POST", "/api/iam/v2/excel/import/role/{fileId}",
                "POST", "/api/iam/v2/excel/{tenantId}/fileid/{fileId}", "POST", "/api/iam/v2/excel/{tenantSid}/import/role/{fileId}",
                "GET", "/api/iam/v2/ground/data/notifier/app", "GET", "/api/iam/v2/uris");
        token = login();
    }

    /**
     * Lets the app call the routes (method, path, ...) through AllowList policies of the RAM in IAM's database.
     */
    private void allow(String... routes) {
        for (int i = 0; i < routes.length; i += 2) {
            IamRoutes.allow(jdbc, APP, routes[i], routes[i + 1]);
        }
    }

    @AfterEach
    void clean() {
        RedisUtils.delete("iam:failure:login:uapps1");
        RedisUtils.delete(RedisUtils.scan("dap:entity:*:" + APP + "*"));
        RedisUtils.delete(RedisUtils.scan("dap:entity:*831[0-9][0-9]"));
        RedisUtils.delete(RedisUtils.scan("iam:login:uapps*"));
        RedisUtils.delete(RedisUtils.scan("dap:entity:*appsx83*"));
        RedisUtils.delete(RedisUtils.scan("dap:entity:*uimp83*"));
        jdbc.update("DELETE FROM multi_language_resource WHERE data_sid IN (SELECT sid FROM role WHERE tenant_sid = 83001)");
        jdbc.update("DELETE FROM dev_action WHERE dev_module_sid IN (SELECT sid FROM dev_module WHERE dev_app_sid = 83601)");
        jdbc.update("DELETE FROM dev_module WHERE dev_app_sid = 83601");
        jdbc.update("DELETE FROM intelly_relation WHERE relation_sid = 83001");
        jdbc.update("DELETE FROM intelly_form WHERE id = 'F83'");
        jdbc.update("DELETE FROM intelly_form_group WHERE id = 'G83'");
        for (String sys : jdbc.queryForList("SELECT id FROM sys WHERE id IN ('appsx83', 'appsg83')", String.class)) {
            jdbc.update("DELETE FROM multi_language_resource WHERE data_sid IN (SELECT a.sid FROM action a JOIN module m ON m.sid = a.module_sid "
                    + "JOIN sys s ON s.sid = m.app_sid WHERE s.id = ?) OR data_sid IN (SELECT m.sid FROM module m JOIN sys s ON s.sid = m.app_sid "
                    + "WHERE s.id = ?) OR data_sid IN (SELECT sid FROM sys WHERE id = ?)", sys, sys, sys);
            jdbc.update("DELETE FROM action WHERE module_sid IN (SELECT m.sid FROM module m JOIN sys s ON s.sid = m.app_sid WHERE s.id = ?)", sys);
            jdbc.update("DELETE FROM module WHERE app_sid IN (SELECT sid FROM sys WHERE id = ?)", sys);
            jdbc.update("DELETE FROM sysintenant WHERE sys_sid IN (SELECT sid FROM sys WHERE id = ?)", sys);
            jdbc.update("DELETE FROM sys WHERE id = ?", sys);
        }
        jdbc.update("DELETE FROM datapolicyschemafield WHERE sid BETWEEN 83000 AND 83999");
        jdbc.update("DELETE FROM datapolicyschema WHERE sid BETWEEN 83000 AND 83999");
        jdbc.update("DELETE FROM action WHERE sid BETWEEN 83000 AND 83999");
        jdbc.update("DELETE FROM module WHERE sid BETWEEN 83000 AND 83999");
        jdbc.update("DELETE FROM sys WHERE sid BETWEEN 83000 AND 83999");
        jdbc.update("DELETE FROM intelly_experience_application WHERE sid BETWEEN 83000 AND 83999 OR user_sid BETWEEN 83000 AND 83999");
        for (String table : jdbc.queryForList("SELECT table_name FROM information_schema.columns WHERE table_schema = 'iam' "
                + "AND column_name = 'tenant_sid'", String.class)) {
            jdbc.update("DELETE FROM `" + table + "` WHERE tenant_sid = 83001");
        }
        jdbc.update("DELETE FROM userinorg WHERE user_sid IN (SELECT sid FROM user WHERE id LIKE 'uimp83%')");
        jdbc.update("DELETE FROM metadata WHERE user_sid IN (SELECT sid FROM user WHERE id LIKE 'uimp83%')");
        jdbc.update("DELETE FROM userrelationwithtenant WHERE user_sid BETWEEN 83000 AND 83999 "
                + "OR user_sid IN (SELECT sid FROM user WHERE id LIKE 'uimp83%')");
        jdbc.update("DELETE FROM user WHERE sid BETWEEN 83000 AND 83999 OR id LIKE 'uimp83%'");
        jdbc.update("DELETE FROM tenant WHERE sid = 83001");
        IamRoutes.removeRam(jdbc, APP);
    }

    /**
     * Logs uapps1 in to tapps1 as a client does (the password encrypted with a key that goes RSA-encrypted).
     */
    private String login() {
        return IamRoutes.login(rest, APP, "uapps1", "Secret123", "tapps1");
    }

    private <T> T call(HttpMethod method, String path, Object body, Class<T> type) {
        return call(method, path, body, type, "zh-CN");
    }

    private <T> T call(HttpMethod method, String path, Object body, Class<T> type, String locale) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("digi-middleware-auth-app-id", APP);
        headers.set("digi-middleware-auth-user", token);
        headers.set("locale", locale);
        ResponseEntity<T> answer = rest.exchange(path, method, new HttpEntity<>(body, headers), type);
        assertThat(answer.getStatusCodeValue()).as("%s %s: %s", method, path, answer.getBody()).isBetween(200, 201);
        return answer.getBody();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> post(String path, Object body) {
        return call(HttpMethod.POST, path, body, Map.class);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(HttpMethod method, String path, Object body) {
        return call(method, path, body, List.class);
    }

    private static long sid(Object number) {
        return ((Number) number).longValue();
    }

    /**
     * Orgs under a parent (64-bit sids, as IAM makes them) are read by the org queries; the catalogs are read by GET
     * as by POST; a role catalog is renamed by its sid.
     */
    @Test
    void orgsWithAParentAreReadAndCatalogsFoundAndRenamedBySid() {
        jdbc.update("INSERT INTO orgcatalog (sid, tenant_sid, id, name) VALUES (83501, 83001, 'cat83', 'Catalog')");
        jdbc.update("INSERT INTO orgaspect (sid, tenant_sid, orgcatalog_sid, id, name) VALUES (83502, 83001, 83501, 'asp83', 'Aspect')");
        Map<String, Object> org = new HashMap<>(Map.of("orgCatalogSid", 83501, "orgAspectSid", 83502, "label", "hq", "name", "HQ"));
        long hq = call(HttpMethod.POST, "/api/iam/v2/org/update", org, Long.class);
        org.putAll(Map.of("label", "east", "name", "East", "parentSid", hq));
        long east = call(HttpMethod.POST, "/api/iam/v2/org/update", org, Long.class);
        assertThat(hq).isGreaterThan(Integer.MAX_VALUE);

        assertThat(list(HttpMethod.POST, "/api/iam/v2/org/aspect", Map.of("catalogSid", 83501, "sid", 83502)))
                .extracting(o -> o.get("label"), o -> sid(o.get("parentSid"))).containsExactlyInAnyOrder(
                        tuple("hq", 0L), tuple("east", hq));
        assertThat((List<Map<String, Object>>) post("/api/iam/v2/org/list", Map.of("sids", List.of(hq, east))).get("data"))
                .extracting(o -> sid(o.get("sid"))).containsExactlyInAnyOrder(hq, east);
        assertThat(list(HttpMethod.GET, "/api/iam/v2/org/catalog", null)).extracting(c -> c.get("id")).containsExactly("cat83");
        assertThat(list(HttpMethod.POST, "/api/iam/v2/org/catalog", null)).extracting(c -> c.get("id")).containsExactly("cat83");

        long catalog = call(HttpMethod.POST, "/api/iam/v2/role/catalog/update", Map.of("id", "rcat83", "name", "Roles"), Long.class);
        call(HttpMethod.POST, "/api/iam/v2/role/catalog/update", Map.of("sid", catalog, "hash", "h", "id", "rcat83", "name", "Roles 2"), String.class);
        assertThat(jdbc.queryForObject("SELECT name FROM rolecatalog WHERE sid = ?", String.class, catalog)).isEqualTo("Roles 2");
    }

    /**
     * A developer's module and its action are saved with their names in the four languages.
     */
    @Test
    void developerModulesAndActionsAreSavedWithTheirNames() {
        Map<String, Object> names = Map.of("nameCN", "模组", "nameTW", "模組", "nameUS", "Module", "nameVN", "Mô-đun");
        Map<String, Object> module = new HashMap<>(names);
        module.putAll(Map.of("appSid", 83601, "id", "m83"));
        long moduleSid = sid(post("/api/iam/v2/dev/app/module", module).get("data"));
        Map<String, Object> action = new HashMap<>(names);
        action.putAll(Map.of("moduleSid", moduleSid, "id", "a83"));
        long actionSid = sid(post("/api/iam/v2/dev/app/module/action", action).get("data"));

        assertThat(jdbc.queryForMap("SELECT name_us, name_vn FROM dev_module WHERE sid = ?", moduleSid)).containsEntry("name_us", "Module");
        assertThat(jdbc.queryForMap("SELECT name_cn, name_us, dev_module_sid FROM dev_action WHERE sid = ?", actionSid))
                .containsEntry("name_cn", "模组").containsEntry("name_us", "Module").containsEntry("dev_module_sid", moduleSid);
    }

    /**
     * A form lands in its group, is listed under it, and a tenant's relation to it is found by the group.
     */
    @Test
    @SuppressWarnings("unchecked")
    void formsLandInTheirGroupAndRelationsAreFoundByIt() {
        long group = sid(post("/api/iam/v2/intelly/form/group/add", Map.of("id", "G83", "name", "Group 83")).get("data"));
        long form = sid(post("/api/iam/v2/intelly/form/add", Map.of("id", "F83", "name", "Form 83", "groupSid", group)).get("data"));
        post("/api/iam/v2/intelly/relation/add", Map.of("formSid", form, "relationSid", 83001, "type", "tenant", "proof", "p"));

        Map<String, Object> listed = ((List<Map<String, Object>>) post("/api/iam/v2/intelly/form/list", Map.of()).get("data")).stream()
                .filter(g -> "G83".equals(g.get("id"))).findFirst().orElseThrow();
        assertThat(listed).containsEntry("name", "Group 83");
        assertThat((List<Map<String, Object>>) listed.get("forms")).extracting(f -> f.get("id"), f -> f.get("name"))
                .containsExactly(tuple("F83", "Form 83"));
        Map<String, Object> found = (Map<String, Object>) post("/api/iam/v2/intelly/relation/search",
                Map.of("type", "tenant", "formGroupIds", List.of("G83"))).get("data");
        assertThat((List<Map<String, Object>>) found.get("list")).extracting(r -> r.get("id"), r -> r.get("formId"))
                .containsExactly(tuple("tapps1", "F83"));
    }

    /**
     * The pages sorted by default (ISV credentials, the user's trial applications) name the table by the alias the
     * default order uses.
     */
    @Test
    @SuppressWarnings("unchecked")
    void listsSortedByDefaultAnswer() {
        jdbc.update("INSERT INTO isv_credential (sid, tenant_sid, id, sys_id, description, disabled) VALUES (83701, 83001, 'c83', ?, 'd', 0)", APP);
        jdbc.update("INSERT INTO intelly_experience_application (sid, user_sid, goods_code, apply_code, status) VALUES (83702, 83101, 'g83', 'DEA83', 0)");

        Map<String, Object> credentials = (Map<String, Object>) post("/api/iam/v1/isv/credential/search", Map.of("tenantSid", 83001)).get("data");
        Map<String, Object> trials = (Map<String, Object>) post("/api/iam/v2/intelly/experience/current", Map.of("pageNum", 1, "pageSize", 10)).get("data");

        assertThat((List<Map<String, Object>>) credentials.get("list")).extracting(c -> c.get("id")).containsExactly("c83");
        assertThat((List<Map<String, Object>>) trials.get("list")).extracting(t -> t.get("applyCode")).containsExactly("DEA83");
    }

    /**
     * A trial applied for keeps its goods' code and name and what the applicant says of themselves, and the user's
     * trials are listed by goods code.
     */
    @Test
    @SuppressWarnings("unchecked")
    void aTrialKeepsItsGoodsAndIsListedByIt() {
        post("/api/iam/v2/intelly/experience/add", Map.of("goodsSid", 83801, "goodsCode", "g83", "goodsName", "Goods 83", "realName", "U1", "email", "uapps1@x",
                "occupation", "2", "experience", "1", "industry", "retail", "applyRemark", "r83"));

        Map<String, Object> trials = (Map<String, Object>) post("/api/iam/v2/intelly/experience/current", Map.of("pageNum", 1, "pageSize", 10, "goodsCodes", List.of("g83"))).get("data");
        assertThat((List<Map<String, Object>>) trials.get("list")).extracting(t -> t.get("goodsCode"), t -> t.get("goodsName"),
                t -> t.get("occupation"), t -> t.get("experience"), t -> t.get("industry"), t -> t.get("applyRemark"))
                .containsExactly(tuple("g83", "Goods 83", "2", "1", "retail", "r83"));
    }

    /**
     * An app's cascade whose actions carry neither APIs nor conditions is saved, and its module's cascade lists each
     * action once (the shared actions of tenant 0 among them).
     */
    @Test
    @SuppressWarnings("unchecked")
    void anAppCascadeWithoutApisIsSavedAndItsModuleListsEachActionOnce() {
        Map<String, Object> cascade = Map.of("app", Map.of("id", "appsx83", "name", "App 83"),
                "modules", List.of(Map.of("id", "m1", "name", "Module 1")),
                "actions", List.of(Map.of("id", "a1", "name", "Action 1", "moduleId", "m1"), Map.of("id", "a2", "name", "Action 2", "moduleId", "m1")));
        call(HttpMethod.POST, "/api/iam/v2/app/default/update", cascade, String.class);

        Map<String, Object> module = post("/api/iam/v2/app/module/cascade", Map.of("appId", "appsx83", "sid", 0, "id", "m1"));
        assertThat((List<Map<String, Object>>) module.get("actions")).extracting(a -> a.get("id")).containsExactly("a1", "a2");
    }

    /**
     * An app's action filter address, an ordinary URL, is stored whole.
     */
    @Test
    void anAppsActionFilterAddressIsStoredWhole() {
        String url = "http://localhost:8090/api/goods/actions/filter";
        call(HttpMethod.POST, "/api/iam/v2/app/default/update", Map.of("app", Map.of("id", "appsx83", "name", "App 83", "actionFilterUrl", url),
                "modules", List.of()), String.class);
        assertThat(jdbc.queryForObject("SELECT action_filter_url FROM sys WHERE id = 'appsx83'", String.class)).isEqualTo(url);
    }

    /**
     * GMC puts goods on sale with their cascade as IAM's default app, here one without actions.
     */
    @Test
    void goodsWithoutActionsAreSavedAsTheDefaultApp() {
        Map<String, Object> cascade = Map.of("app", Map.of("id", "appsx83", "name", "App 83"),
                "modules", List.of(Map.of("id", "m1", "name", "Module 1")));
        call(HttpMethod.POST, "/api/iam/v2/app/default/update/withlanguage",
                Map.of("sysCascadeVO", cascade, "multiLanguageSysDetailVOS", List.of()), String.class);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM module m JOIN sys s ON s.sid = m.app_sid WHERE s.id = 'appsx83'", Integer.class)).isEqualTo(1);
    }

    /**
     * The users chosen for an app's expiry notices come back with their ids, names and e-mail addresses (GMC and CAC
     * mail them), by tenant and app and by tenants.
     */
    @Test
    @SuppressWarnings("unchecked")
    void expiryNoticeUsersComeBackWithTheirEmail() {
        post("/api/iam/v2/app/expire/notify/update", Map.of("tenantId", "tapps1", "goodsCode", APP, "userSimpleVOList",
                List.of(Map.of("sid", 83101, "id", "uapps1", "name", "U1"), Map.of("sid", 83102, "id", "uapps2", "name", "U2"))));

        List<Map<String, Object>> users = (List<Map<String, Object>>) post("/api/iam/v2/app/expire/notify/list",
                Map.of("tenantId", "tapps1", "goodsCode", APP)).get("data");
        assertThat(users).extracting(u -> u.get("userId"), u -> u.get("userName"), u -> u.get("userEmail"), u -> u.get("goodsCode"))
                .containsExactly(tuple("uapps1", "U1", "uapps1@x", APP),
                        tuple("uapps2", "U2", "uapps2@x", APP));
        assertThat((List<Map<String, Object>>) post("/api/iam/v2/app/expire/notify/tenants", List.of("tapps1")).get("data"))
                .extracting(u -> u.get("tenantId"), u -> u.get("userEmail")).containsExactly(
                        tuple("tapps1", "uapps1@x"), tuple("tapps1", "uapps2@x"));
    }

    /**
     * Uploads the file to DMC (its stand-in, whose address IAM's DMC clients take meanwhile: the imports download from
     * it, the error files go to it) and posts its id to the route; the answer's error file rows go under errorRows.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> imported(String route, byte[] file) {
        String url = ServerSetting.getServiceUrl();
        DMC client = context.getBean("dmcClient", DMC.class);
        DMCConfig config = (DMCConfig) ReflectionTestUtils.getField(client, "config");
        try (ConfigurableApplicationContext dmc = new SpringApplicationBuilder(DmcServer.class, ServletWebServerFactoryAutoConfiguration.class,
                DispatcherServletAutoConfiguration.class, WebMvcAutoConfiguration.class, JacksonAutoConfiguration.class,
                HttpMessageConvertersAutoConfiguration.class, MultipartAutoConfiguration.class)
                .run("--spring.config.name=dmc-stand-in", "--server.port=0", "--stubs.dmc.root=target/dmc-test")) {
            String stand = "http://localhost:" + dmc.getEnvironment().getProperty("local.server.port");
            ServerSetting.setServiceUrl(stand);
            ReflectionTestUtils.setField(client, "config", DMCConfigBuilder.create(stand, config.getUsername(), config.getPassword(),
                    config.getBucket()).lazy(true).build());
            ReflectionTestUtils.setField(client, "token", null);
            String fileId = ServerSetting.client(ServerSetting.getBucketName()).upload(file, "import.xlsx").getId();
            Map<String, Object> answer = post(route + fileId, null);
            Map<String, Object> result = answer.containsKey("data") ? (Map<String, Object>) answer.get("data") : answer;
            if (result.get("errorFileUri") != null) {
                byte[] errors = new RestTemplate().getForObject((String) result.get("errorFileUri"), byte[].class);
                result.put("errorRows", EasyExcel.read(new ByteArrayInputStream(errors)).sheet(0).doReadSync());
            }
            return result;
        } finally {
            ServerSetting.setServiceUrl(url);
            ReflectionTestUtils.setField(client, "config", config);
            ReflectionTestUtils.setField(client, "token", null);
        }
    }

    /**
     * Users imported from a sheet join the tenant with their role and org; a row without a password is refused, and
     * the answer counts both.
     */
    @Test
    @SuppressWarnings("unchecked")
    void importedUsersJoinTheTenantWithTheirRolesAndOrgs() {
        jdbc.update("INSERT INTO role (sid, tenant_sid, id, name) VALUES (83304, 83001, 'staff83', 'Staff')");
        jdbc.update("INSERT INTO orgcatalog (sid, tenant_sid, id, name) VALUES (83501, 83001, 'cat83', 'Catalog')");
        jdbc.update("INSERT INTO orgaspect (sid, tenant_sid, orgcatalog_sid, id, name) VALUES (83502, 83001, 83501, 'asp83', 'Aspect')");
        jdbc.update("INSERT INTO org (sid, tenant_sid, orgaspect_sid, orgtype_sid, id, name, parent_sid) VALUES (83503, 83001, 83502, 0, 'east83', 'East', 0)");
        List<List<String>> rows = new ArrayList<>();
        rows.add(List.of("users"));
        rows.add(List.of("id", "name", "mail", "prefix", "phone", "password", "roles", "orgs", "type"));
        for (int i = 1; i <= 3; i++) {
            rows.add(List.of("uimp83" + i, "Imported " + i, "uimp83" + i + "@example.com", "+86", "1380083183" + i, i < 3 ? "Secret123x" : "",
                    "staff83", "east83", "0"));
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        EasyExcel.write(file).sheet("account_import_template").doWrite(rows);

        Map<String, Object> result = imported("/api/iam/v2/excel/tapps1/fileid/", file.toByteArray());

        assertThat(result).containsEntry("successCount", 2).containsEntry("errorCount", 1);
        assertThat((List<Map<Integer, String>>) result.get("errorRows")).extracting(r -> r.get(0)).containsExactly("uimp833");
        assertThat(jdbc.queryForList("SELECT u.id FROM user u JOIN userrelationwithtenant t ON t.user_sid = u.sid AND t.tenant_sid = 83001 "
                + "JOIN association a ON a.user_sid = u.sid AND a.role_sid = 83304 JOIN userinorg o ON o.user_sid = u.sid AND o.org_sid = 83503 "
                + "WHERE u.id LIKE 'uimp83%' ORDER BY u.id", String.class)).containsExactly("uimp831", "uimp832");
    }

    /**
     * Roles filled into the shipped template (its sheet) are imported; a row without a role id comes back in the error
     * file, saying so.
     */
    @Test
    @SuppressWarnings("unchecked")
    void rolesFilledIntoTheShippedTemplateAreImported() throws Exception {
        jdbc.update("INSERT INTO rolecatalog (sid, tenant_sid, id, name) VALUES (83303, 83001, 'defaultRoleCatalog', 'Default')");
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        RoleExcelNewVO sales = new RoleExcelNewVO();
        sales.setRoleId("sales83");
        sales.setRoleName("Sales");
        RoleExcelNewVO buyers = new RoleExcelNewVO();
        buyers.setRoleId("buyers83");
        buyers.setRoleName("Buyers");
        RoleExcelNewVO nameless = new RoleExcelNewVO();
        nameless.setRoleName("No id");
        EasyExcel.write(file).withTemplate(getClass().getResourceAsStream("/static/templates/import_role.xlsx")).sheet(0)
                .doWrite(List.of(sales, buyers, nameless));

        Map<String, Object> result = imported("/api/iam/v2/excel/import/role/", file.toByteArray());

        assertThat(result).containsEntry("successCount", 2).containsEntry("errorCount", 1);
        assertThat((List<Map<Integer, String>>) result.get("errorRows")).extracting(r -> r.get(0), r -> r.get(3))
                .containsExactly(tuple("角色ID不能为空", "No id"));
        assertThat(jdbc.queryForList("SELECT name FROM role WHERE tenant_sid = 83001 AND rolecatalog_sid = 83303 ORDER BY id", String.class))
                .containsExactly("Buyers", "Sales");
    }

    /**
     * A role of the tenant's role sheet is saved under the org its path names: an org of the path that exists already
     * is the parent of the one the row adds.
     */
    @Test
    void aRoleOfTheTenantsSheetIsSavedUnderItsOrgPath() {
        jdbc.update("INSERT INTO orgcatalog (sid, tenant_sid, id, name) VALUES (83501, 83001, 'cat83', 'Catalog')");
        jdbc.update("INSERT INTO orgaspect (sid, tenant_sid, orgcatalog_sid, id, name) VALUES (83502, 83001, 83501, 'asp83', 'Aspect')");
        jdbc.update("INSERT INTO org (sid, tenant_sid, orgaspect_sid, orgtype_sid, id, name, parent_sid) VALUES (83504, 83001, 83502, 0, 'hq83', 'HQ', 0)");
        List<List<String>> rows = new ArrayList<>();
        rows.add(List.of("角色ID", "角色名称", "角色只读", "优先", "角色组织ID", "角色组织名称", "角色类型ID", "角色类型名称", "角色组织URI", "角色组织URN"));
        rows.add(List.of("clerk83", "Clerk", "false", "1", "east83", "East", "rcat83", "Role catalog", "drn:iam:org:cat83:asp83:hq83:east83",
                "Catalog:Aspect:HQ:East"));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        EasyExcel.write(file).sheet(0).doWrite(rows);

        imported("/api/iam/v2/excel/83001/import/role/", file.toByteArray());

        assertThat(jdbc.queryForObject("SELECT parent_sid FROM org WHERE tenant_sid = 83001 AND id = 'east83'", Long.class)).isEqualTo(83504L);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM role r JOIN org o ON o.sid = r.org_sid WHERE r.tenant_sid = 83001 "
                + "AND r.id = 'clerk83' AND o.id = 'east83'", Integer.class)).isEqualTo(1);
    }

    /**
     * An action that needs no authorization holds each of its conditions at the widest value of its kind in the app's
     * tree.
     */
    @Test
    void anActionOutsideTheAuthorizationHoldsItsConditionsAtTheirWidest() {
        jdbc.update("INSERT INTO module (sid, id, name, app_sid) VALUES (83511, 'mod83', 'M', 83401)");
        jdbc.update("INSERT INTO action (sid, id, name, module_sid, tenant_sid, regardless_auth) VALUES (83512, 'act83', 'A', 83511, 0, 1)");
        jdbc.update("INSERT INTO `condition` (sid, `key`, name, action_sid, default_value) VALUES (83513, 'show83', 'S', 83512, 'forbidden'), "
                + "(83514, 'edit83', 'E', 83512, 'false')");
        RedisUtils.delete(RedisUtils.scan("*" + RedisConstants.PERMISSION_SYS_TREE_PREFIX + "83401*"));
        try {
            SysNode tree = context.getBean(CommonCacheService.class).getSysTree(83401L);

            assertThat(tree.getActions()).hasSize(1);
            assertThat(tree.getActions().get(0).getCondition()).containsEntry("show83", "allow").containsEntry("edit83", "true");
        } finally {
            jdbc.update("DELETE FROM `condition` WHERE sid IN (83513, 83514)");
            RedisUtils.delete(RedisUtils.scan("*" + RedisConstants.PERMISSION_SYS_TREE_PREFIX + "83401*"));
        }
    }

    /**
     * On-premise registration behind the licence file (as the route runs it for the signed-in user): the app (whose
     * actions carry no APIs) and the tenant's link to it are written, then CAC (a stand-in recording the call) is asked
     * with the user's token to authorize the tenant; its two message templates go to EMC (its stand-in), which keeps
     * them for the user's tenant.
     */
    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void groundRegistrationWritesTheAppAndAsksCac(CapturedOutput output) throws Exception {
        List<String> calls = new ArrayList<>();
        HttpServer cac = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        cac.createContext("/api/cac/v4/authorizations/app/tenant/user/auth", exchange -> {
            calls.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("digi-middleware-auth-user") + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "\"OK\"".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        cac.start();
        EnvProperties env = context.getBean(EnvProperties.class);
        String cacUri = env.getCacUri();
        String emcUri = env.getEmcUri();
        ConfigurableApplicationContext emc = new SpringApplicationBuilder(EmcServer.class, ServletWebServerFactoryAutoConfiguration.class,
                DispatcherServletAutoConfiguration.class, WebMvcAutoConfiguration.class, JacksonAutoConfiguration.class,
                HttpMessageConvertersAutoConfiguration.class).run("--spring.config.name=emc-stand-in", "--server.port=0",
                "--stubs.emc.code-valid=30m", "--stubs.emc.iam-uri=" + rest.getRootUri());
        CacServiceImpl client = context.getAutowireCapableBeanFactory().createBean(CacServiceImpl.class);
        when(cacService.purchaseOrUpdateApp(any())).thenAnswer(call -> client.purchaseOrUpdateApp(call.getArgument(0)));
        RegisterGoodsInfoDTO goods = new RegisterGoodsInfoDTO();
        goods.setCategoryId("app");
        goods.setProductId("appsg83");
        goods.setProductName("Ground app");
        goods.setPaymentType("0");
        goods.setPurchaseUserCount(5);
        ModuleInfoDTO module = new ModuleInfoDTO();
        module.setId("gm");
        module.setEnable(true);
        goods.setPurchaseModule(List.of(module));
        List<RegisterMessageTemplateDTO> templates = new ArrayList<>();
        for (String name : List.of("notice83a", "notice83b")) {
            RegisterMessageTemplateDTO template = new RegisterMessageTemplateDTO();
            template.setFileInfo(new RegisterMessageTemplateDTO.FileContent());
            template.getFileInfo().setFileName(name);
            template.getFileInfo().setFileContent(Base64.getUrlEncoder().encodeToString(("<p>" + name + "</p>").getBytes(StandardCharsets.UTF_8)));
            templates.add(template);
        }
        goods.setMessageVOS(templates);
        goods.setPurchaseModuleName(Map.of("app", Map.of("id", "appsg83", "name", "Ground app"),
                "modules", List.of(Map.of("id", "gm", "name", "Module")), "actions", List.of(Map.of("id", "ga", "name", "Action", "moduleId", "gm"))));
        RegisterLicenseDTO license = new RegisterLicenseDTO();
        license.setPurchaseGoodInfo(List.of(goods));
        Tenant tenant = new Tenant();
        tenant.setSid(83001L);
        tenant.setId("tapps1");
        tenant.setName("T");
        AuthoredUser admin = new AuthoredUser();
        admin.setSid(83101L);
        admin.setUserId("uapps1");
        admin.setTenantSid(83001L);
        admin.setTenantId("tapps1");
        admin.setToken(token);
        try {
            env.setCacUri("http://localhost:" + cac.getAddress().getPort());
            env.setEmcUri("http://localhost:" + emc.getEnvironment().getProperty("local.server.port"));
            AppAuthContextHolder.getContext().setAuthoredUser(admin);
            context.getBean(GroundRegisterService.class).registerAuth(license, tenant);
        } finally {
            AppAuthContextHolder.clearContext();
            env.setCacUri(cacUri);
            env.setEmcUri(emcUri);
            cac.stop(0);
            emc.close();
        }

        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM sysintenant st JOIN sys s ON s.sid = st.sys_sid WHERE s.id = 'appsg83' "
                + "AND st.tenant_sid = 83001", Integer.class)).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM action a JOIN module m ON m.sid = a.module_sid JOIN sys s ON s.sid = m.app_sid "
                + "WHERE s.id = 'appsg83'", Integer.class)).isEqualTo(1);
        assertThat(calls).hasSize(1);
        assertThat(calls.get(0)).startsWith("POST " + token + " ").contains("\"tenantId\":\"tapps1\"").contains("\"code\":\"appsg83\"").contains("\"id\":\"gm\"")
                .contains("\"dealer\":false");
        assertThat(output.getOut()).containsPattern("tenant 83001: message templates \\[(notice83a, notice83b|notice83b, notice83a)]");
    }

    /**
     * The apps a notifier may be set up for: the values of the notifier schema's appId field in the request's language,
     * all of them for the tenant's superadmin.
     */
    @Test
    @SuppressWarnings("unchecked")
    void theNotifierAppsAreTheSchemaValuesInTheRequestsLanguage() {
        // BOSS's app, module and action where the database has none yet
        jdbc.update("INSERT INTO sys (sid, id, name) SELECT 83403, 'BOSS', 'BOSS' FROM dual WHERE NOT EXISTS (SELECT 1 FROM sys WHERE id = 'BOSS')");
        jdbc.update("INSERT INTO module (sid, id, name, app_sid) SELECT 83404, 'boss-operations', 'Operations', sid FROM sys WHERE id = 'BOSS' "
                + "AND NOT EXISTS (SELECT 1 FROM module m JOIN sys s ON s.sid = m.app_sid WHERE m.id = 'boss-operations' AND s.id = 'BOSS')");
        jdbc.update("INSERT INTO action (sid, id, name, module_sid, tenant_sid) SELECT 83405, 'boss-message-center', 'Messages', m.sid, 0 "
                + "FROM module m JOIN sys s ON s.sid = m.app_sid WHERE m.id = 'boss-operations' AND s.id = 'BOSS' AND NOT EXISTS "
                + "(SELECT 1 FROM action WHERE id = 'boss-message-center' AND module_sid = m.sid AND tenant_sid = 0)");
        jdbc.update("INSERT INTO datapolicyschema (sid, action_id, table_id, table_name, table_name_tw, table_name_us) "
                + "VALUES (83406, 'boss-message-center', 'notifier', 'n', 'n', 'n')");
        jdbc.update("INSERT INTO datapolicyschemafield (sid, schema_sid, id, name, name_tw, name_us, data_type, data_source, filter_type, value_params) "
                + "VALUES (83407, 83406, 'appId', 'a', 'a', 'a', 'STRING', 0, 'in', ?)",
                "{\"zh-CN\":[{\"id\":\"dev\",\"name\":\"开发者门户\"},{\"id\":\"mkt\",\"name\":\"云市场\"}],"
                        + "\"en-US\":[{\"id\":\"dev\",\"name\":\"Developers\"},{\"id\":\"mkt\",\"name\":\"Market\"}]}");

        assertThat(list(HttpMethod.GET, "/api/iam/v2/ground/data/notifier/app", null)).extracting(a -> a.get("id"), a -> a.get("name"))
                .containsExactly(tuple("dev", "开发者门户"), tuple("mkt", "云市场"));
        assertThat(call(HttpMethod.GET, "/api/iam/v2/ground/data/notifier/app", null, List.class, "en-US"))
                .extracting(a -> ((Map<String, Object>) a).get("name")).containsExactly("Developers", "Market");
    }

    /**
     * The application's routes are listed with their methods (the actuator's own mapping aside).
     */
    @Test
    @SuppressWarnings("unchecked")
    void theRoutesAreListed() {
        List<String> uris = call(HttpMethod.GET, "/api/iam/v2/uris", null, List.class);
        assertThat(uris).contains("[GET]-[/api/iam/v2/uris]").anyMatch(u -> u.contains("/api/iam/v2/org/catalog"));
    }

    /**
     * An app initializes the role permissions of its caller's own tenant, whose sid comes as a JSON number.
     */
    @Test
    void anAppInitializesTheRolePermissionsOfTheCallersTenant() {
        allow("POST", "/api/app/initialize/role/permission");
        LocalCacheHolder.ROUTE_BY_APP.clear();
        LocalCacheHolder.ROUTE_BY_POLICY_TYPE.clear();
        LocalCacheHolder.POLICY_BY_PATH.clear();
        assertThat(post("/api/app/initialize/role/permission", Map.of("tenantSid", 83001, "appId", APP, "data", List.of())))
                .containsEntry("success", true);
    }
}
