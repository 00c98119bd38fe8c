package com.drarenor.dap.middleware.iam;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.IamApplication;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.crypto.PwdUtils;
import com.drarenor.dap.middleware.commons.crypto.RSA;
import com.drarenor.dap.middleware.iam.domain.permission.ModulePolicy;
import com.drarenor.dap.middleware.iam.domain.permission.UserPermissionResult;
import com.drarenor.dap.middleware.iam.support.remote.CacService;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.cache.CacheManager;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

/**
 * The IAM application started whole on a random port (local MariaDB database iam, Redis, RabbitMQ):
 * its central jobs through its routes, with rows of sids 97xxx that each test removes again. The
 * calling app (jobsapp) passes the RAM by AllowList policies of its routes; it sends its app token
 * on log-in (and where a route needs the app), while a request with a user token of a tenant and the
 * app would be checked against the app's authorization in CAC, which this test does not run.
 */
@SpringBootTest(classes = IamApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class IamApplicationTest {

    private static final String APP = "jobsapp";

    private static final String ANALYSE = "/api/iam/v2/identity/token/analyze/internal";

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private AmqpAdmin amqpAdmin;

    @Autowired
    private RabbitTemplate rabbitTemplate;

    @Autowired
    @Qualifier("cacheManager")
    private CacheManager cacheManager;

    /**
     * CAC, the authorization centre (another application): a new tenant holds no authorizations there.
     */
    @MockBean
    private CacService cacService;

    @BeforeEach
    void user() {
        clean();
        jdbc.update("INSERT INTO tenant (sid, id, name, isconfirm, owner_user_sid, source_tenant_sid) VALUES (97001, 'tjob1', 'T', 1, 97101, 0)");
        jdbc.update("INSERT INTO user (sid, id, name, email, password, salt, activated, type, deleted, disabled, default_tenant_sid) "
                + "VALUES (97101, 'ujob1', 'U', 'ujob1@x', MD5(?), 's1', 1, 0, 0, 0, 97001)", "Secret123s1");
        jdbc.update("INSERT INTO userrelationwithtenant (sid, tenant_sid, user_sid, disabled) VALUES (97201, 97001, 97101, 0)");
        jdbc.update("INSERT INTO sys (sid, id, name, deleted, disabled, allow_tenant_adjust_time, is_app, customize_token_expired, "
                + "is_haspermision, is_inside, is_multi_login, syscategory_sid) VALUES (97401, ?, 'Jobs', 0, 0, 0, 1, 0, 0, 0, 1, 0)", APP);
        jdbc.update("INSERT INTO sysintenant (sid, tenant_sid, sys_sid, deleted, disabled, token_expire_adjusted) VALUES (97402, 97001, 97401, 0, 0, 0)");
        allow("POST", "/api/iam/v2/tenant/register");
        allow("POST", "/api/iam/v2/user/tenant/query");
        allow("GET", "/api/jobs/rows");
        allow("POST", "/api/iam/v2/user/register/without/captcha");
        allow("POST", "/api/iam/v2/user/update");
        allow("GET", "/api/iam/v2/user/current/info");
        allow("POST", "/api/iam/v2/role/update");
        allow("POST", "/api/iam/v2/association/role/updateuser");
        allow("GET", "/api/iam/v2/association/userinrole/list");
        allow("POST", "/api/iam/v2/permission/data/row");
        allow("GET", "/api/iam/v2/env/health");
        allow("POST", "/api/iam/v2/permission/user/module");
        allow("POST", "/api/iam/v2/permission/users/apps/all");
    }

    /**
     * Lets the app call a route (an AllowList policy of the RAM in IAM's database).
     */
    private void allow(String method, String path) {
        IamRoutes.allow(jdbc, APP, method, path);
    }

    @AfterEach
    void clean() {
        RedisUtils.delete("iam:failure:login:ujob1");
        RedisUtils.delete(RedisUtils.scan("dap:entity:*:" + APP + "*"));
        RedisUtils.delete(RedisUtils.scan("dap:entity:*9710[0-9]"));
        RedisUtils.delete(RedisUtils.scan("iam:login:ujob*"));
        jdbc.update("DELETE FROM sys WHERE sid IN (97401, 97403)");
        jdbc.update("DELETE FROM module WHERE sid = 97405");
        jdbc.update("DELETE FROM action WHERE sid = 97406");
        jdbc.update("DELETE FROM `condition` WHERE sid = 97409");
        RedisUtils.delete(RedisUtils.scan("iam:permission:sys:tree3:97403*"));
        RedisUtils.delete(RedisUtils.scan("iam:permission:*jobsin*"));
        jdbc.update("DELETE FROM datastatement WHERE sid = 84441");
        jdbc.update("DELETE FROM multi_language_resource WHERE data_sid IN (SELECT sid FROM role WHERE id = 'jobrole')");
        for (Long tenant : jdbc.queryForList("SELECT sid FROM tenant WHERE id LIKE 'tjob%'", Long.class)) {
            for (String table : jdbc.queryForList("SELECT table_name FROM information_schema.columns WHERE table_schema = 'iam' "
                    + "AND column_name = 'tenant_sid'", String.class)) {
                jdbc.update("DELETE FROM `" + table + "` WHERE tenant_sid = ?", tenant);
            }
        }
        jdbc.update("DELETE FROM userrelationwithtenant WHERE user_sid IN (SELECT sid FROM user WHERE id LIKE 'ujob%')");
        jdbc.update("DELETE FROM user WHERE id LIKE 'ujob%'");
        jdbc.update("DELETE FROM tenant WHERE sid = 97001 OR id LIKE 'tjob%'");
        jdbc.update("DELETE FROM ram_policy_route WHERE policy_sid IN (SELECT sid FROM ram_policy WHERE app LIKE 'jobs%')");
        jdbc.update("DELETE FROM ram_policy WHERE app LIKE 'jobs%'");
        jdbc.update("DELETE FROM ram_route WHERE app LIKE 'jobs%'");
    }

    /**
     * An app token as a calling app sends it (a JWT naming the app).
     */
    private static String appToken() {
        return appToken(APP);
    }

    private static String appToken(String app) {
        return IamRoutes.appToken(app);
    }

    private HttpHeaders headers(String userToken) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("digi-middleware-auth-app-id", APP);
        if (userToken != null) {
            headers.set("digi-middleware-auth-user", userToken);
        } else {
            headers.set("digi-middleware-auth-app", appToken());
        }
        return headers;
    }

    @SuppressWarnings("rawtypes")
    private ResponseEntity<Map> call(HttpMethod method, String path, String userToken, Object body) {
        return call(method, path, userToken, body, Map.class);
    }

    private <T> ResponseEntity<T> call(HttpMethod method, String path, String userToken, Object body, Class<T> answer) {
        return rest.exchange(path, method, new HttpEntity<>(body, headers(userToken)), answer);
    }

    private String login(String userId, String password, String tenantId) {
        return IamRoutes.login(rest, APP, userId, password, tenantId);
    }

    @Test
    void logInAndAnalyseTheToken() {
        String token = login("ujob1", "Secret123", "tjob1");
        assertThat(token).isNotBlank();

        ResponseEntity<Map> analysed = call(HttpMethod.GET, ANALYSE + "?ramVersion=v2", token, null);
        assertThat(analysed.getStatusCodeValue()).isEqualTo(200);
        assertThat(analysed.getBody()).containsEntry("userId", "ujob1").containsEntry("id", "ujob1")
                .containsEntry("tenantId", "tjob1");

        assertThat(call(HttpMethod.POST, "/api/iam/v2/identity/login", null,
                Map.of("userId", "ujob1", "passwordHash", PwdUtils.encryptPwd("wrong", "k"), "clientEncryptPublicKey",
                        RSA.encrypt("k", (String) rest.getForObject("/api/iam/v2/identity/publickey", Map.class).get("publicKey"))))
                .getStatusCodeValue()).isNotEqualTo(200);
        // without an app token the password must come encrypted as well (a refusal, not a fault)
        HttpHeaders noApp = new HttpHeaders();
        noApp.setContentType(MediaType.APPLICATION_JSON);
        ResponseEntity<Map> plain = rest.exchange("/api/iam/v2/identity/login", HttpMethod.POST,
                new HttpEntity<>(Map.of("userId", "ujob1", "password", "Secret123"), noApp), Map.class);
        assertThat(plain.getBody()).containsEntry("errorType", "Business").containsEntry("errorCode", "20000");
        // the licence check stays: no licence, no analysis on the licensed route
        ResponseEntity<String> licensed = call(HttpMethod.POST, "/api/iam/v2/identity/token/analyze", token, null, String.class);
        assertThat(licensed.getStatusCodeValue()).isNotEqualTo(200);
        assertThat(licensed.getBody()).contains("No licence is configured");
    }

    @Test
    @SuppressWarnings("unchecked")
    void registerATenantAndFindItAmongTheUsersTenants() {
        jdbc.update("INSERT INTO user (sid, id, name, email, password, salt, activated, type, deleted, disabled, default_tenant_sid) "
                + "VALUES (97102, 'ujob2', 'U2', 'ujob2@x', MD5(?), 's2', 1, 0, 0, 0, 0)", "Secret123s2");
        String token = login("ujob2", "Secret123", null);

        HttpHeaders headers = headers(token);
        headers.set("digi-middleware-auth-app", appToken());
        ResponseEntity<Map> registered = rest.exchange("/api/iam/v2/tenant/register", HttpMethod.POST,
                new HttpEntity<>(Map.of("tenant", Map.of("id", "tjob2", "name", "Job tenant")), headers), Map.class);
        assertThat(registered.getStatusCodeValue()).as("%s", registered.getBody()).isEqualTo(200);

        ResponseEntity<List> tenants = rest.exchange("/api/iam/v2/user/tenant/query", HttpMethod.POST,
                new HttpEntity<>(Map.of("type", "all"), headers(token)), List.class);
        assertThat(tenants.getStatusCodeValue()).as("%s", tenants.getBody()).isEqualTo(200);
        assertThat((List<Map<String, Object>>) tenants.getBody()).extracting(t -> t.get("id")).containsExactly("tjob2");
    }

    /**
     * Another application's request, analysed with its token: the RAM checks that app's method and path.
     */
    @Test
    void anotherAppsRequestIsCheckedByTheRamOnAnalysis() {
        String token = login("ujob1", "Secret123", "tjob1");
        String external = ANALYSE + "?origin=external&method=GET&path=/api/jobs/rows&ramVersion=v1&appId=";

        ResponseEntity<Map> allowed = call(HttpMethod.GET, external + APP, token, null);
        assertThat(allowed.getStatusCodeValue()).as("%s", allowed.getBody()).isEqualTo(200);
        assertThat(allowed.getBody()).containsEntry("userId", "ujob1");

        ResponseEntity<Map> refused = call(HttpMethod.GET, external + "jobsnone", token, null);
        assertThat(refused.getStatusCodeValue()).isNotEqualTo(200);
        assertThat(refused.getBody()).containsEntry("errorCode", "20004");
    }

    /**
     * Another application's call names its app by its app token alone (no app id header, as the
     * applications send them): the RAM checks that app's policies.
     */
    @Test
    void theCallingAppIsTheOneItsAppTokenNames() {
        HttpHeaders headers = new HttpHeaders();
        headers.set("digi-middleware-auth-app", appToken());
        ResponseEntity<String> allowed = rest.exchange("/api/iam/v2/env/health", HttpMethod.GET, new HttpEntity<>(headers), String.class);
        assertThat(allowed.getStatusCodeValue()).as("%s", allowed.getBody()).isEqualTo(200);

        headers.set("digi-middleware-auth-app", appToken("jobsnone"));
        ResponseEntity<Map> refused = rest.exchange("/api/iam/v2/env/health", HttpMethod.GET, new HttpEntity<>(headers), Map.class);
        assertThat(refused.getBody()).containsEntry("errorCode", "20004");
    }

    /**
     * A user's row permission as GMC, OMC and CAC ask for it, naming BOSS's app, module and action by id (the
     * action the seed makes): none ({}) until the user has a data policy on that action, then the policy's filter.
     */
    @Test
    @SuppressWarnings("unchecked")
    void aUsersRowPermissionIsAnsweredForTheActionNamedById() {
        jdbc.update("INSERT INTO user (sid, id, name, email, password, salt, activated, type, deleted, disabled, default_tenant_sid) "
                + "VALUES (84101, 'ujob84', 'U', 'ujob84@x', MD5(?), 's4', 1, 0, 0, 0, 97001)", "Secret123s4");
        jdbc.update("INSERT INTO userrelationwithtenant (sid, tenant_sid, user_sid, disabled) VALUES (84201, 97001, 84101, 0)");
        String token = login("ujob84", "Secret123", "tjob1");
        Map<String, String> goodsManagement = Map.of("sysId", "boss", "moduleId", "boss-goods", "actionId", "boss-goods-management", "userId", "ujob84");

        ResponseEntity<Map> none = call(HttpMethod.POST, "/api/iam/v2/permission/data/row", token, goodsManagement);
        assertThat(none.getStatusCodeValue()).as("%s", none.getBody()).isEqualTo(200);
        assertThat((Map<String, Object>) none.getBody().get("rowPermission")).isEmpty();

        jdbc.update("INSERT INTO datapolicy (sid, tenant_sid, sys_sid, target_sid, type) SELECT 84431, 97001, sid, 84101, 'user' FROM sys WHERE id = 'boss'");
        jdbc.update("INSERT INTO datastatement (sid, policy_sid, action_sid, effect, filter) SELECT 84441, 84431, sid, 'allow', ? FROM action "
                + "WHERE id = 'boss-goods-management'", "{\"sid\": 1, \"filterType\": \"in\", \"filterField\": \"goodsCode\", \"filterValue\": [\"app1\"]}");
        ResponseEntity<Map> row = call(HttpMethod.POST, "/api/iam/v2/permission/data/row", token, goodsManagement);

        assertThat(row.getStatusCodeValue()).as("%s", row.getBody()).isEqualTo(200);
        assertThat(row.getBody()).containsEntry("superadmin", false);
        assertThat((Map<String, Object>) row.getBody().get("rowPermission")).containsEntry("filterField", "goodsCode")
                .containsEntry("filterValue", List.of("app1"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void registerUpdateAndReadAUser() {
        ResponseEntity<Map> registered = call(HttpMethod.POST, "/api/iam/v2/user/register/without/captcha", null, Map.of(
                "id", "ujob3", "name", "Job user", "email", "ujob3@example.com",
                "passwordHash", AES.encrypt("Secret456", KeyConstant.WECHAT_UNION_ID)));
        assertThat(registered.getStatusCodeValue()).as("%s", registered.getBody()).isEqualTo(200);
        String token = (String) registered.getBody().get("token");
        long sid = ((Number) registered.getBody().get("sid")).longValue();

        ResponseEntity<String> updated = call(HttpMethod.POST, "/api/iam/v2/user/update", token, Map.of("sid", sid, "id", "ujob3", "name", "Job user 2"), String.class);
        assertThat(updated.getStatusCodeValue()).as("%s", updated.getBody()).isEqualTo(200);

        ResponseEntity<Map> read = call(HttpMethod.GET, "/api/iam/v2/user/current/info", token, null);
        assertThat(read.getStatusCodeValue()).as("%s", read.getBody()).isEqualTo(200);
        assertThat((Map<String, Object>) read.getBody().get("data")).containsEntry("id", "ujob3").containsEntry("name", "Job user 2");
    }

    /**
     * A user's new e-mail is announced on dap-msg, the mail to EMC; an update names no tenant sid (0), which was looked
     * up as a tenant, so the message was dropped.
     */
    @Test
    void aUsersNewEmailSendsTheChangeMessage() {
        Queue mails = amqpAdmin.declareQueue();
        amqpAdmin.declareBinding(new Binding(mails.getName(), Binding.DestinationType.QUEUE, "dap-msg", "#", null));
        ResponseEntity<Map> registered = call(HttpMethod.POST, "/api/iam/v2/user/register/without/captcha", null, Map.of(
                "id", "ujob4", "name", "Job user", "email", "ujob4@example.com",
                "passwordHash", AES.encrypt("Secret456", KeyConstant.WECHAT_UNION_ID)));
        assertThat(registered.getStatusCodeValue()).as("%s", registered.getBody()).isEqualTo(200);

        ResponseEntity<String> updated = call(HttpMethod.POST, "/api/iam/v2/user/update", (String) registered.getBody().get("token"),
                Map.of("sid", registered.getBody().get("sid"), "id", "ujob4", "name", "Job user", "email", "ujob4.new@example.com"), String.class);
        assertThat(updated.getStatusCodeValue()).as("%s", updated.getBody()).isEqualTo(200);

        String mail = "";
        for (Message message; !mail.contains("IAM_EMAIL_CHANGE") && (message = rabbitTemplate.receive(mails.getName(), 10000)) != null; ) {
            mail = new String(message.getBody(), StandardCharsets.UTF_8);
        }
        assertThat(mail).contains("\"opType\":\"IAM_EMAIL_CHANGE\"",
                "\"email\":\"ujob4.new@example.com\"", "\"oldEmail\":\"ujob4@example.com\"", "\"userName\":\"Job user\"");
        amqpAdmin.deleteQueue(mails.getName());
    }

    @Test
    @SuppressWarnings("unchecked")
    void createARoleAndGiveItAUser() {
        jdbc.update("INSERT INTO rolecatalog (sid, tenant_sid, id, name, deleted, disabled) VALUES (97301, 97001, 'jobcat', 'C', 0, 0)");
        String token = login("ujob1", "Secret123", "tjob1");

        ResponseEntity<String> role = call(HttpMethod.POST, "/api/iam/v2/role/update", token,
                Map.of("id", "jobrole", "name", "Job role", "catalogSid", 97301), String.class);
        assertThat(role.getStatusCodeValue()).as("%s", role.getBody()).isEqualTo(200);
        ResponseEntity<String> added = call(HttpMethod.POST, "/api/iam/v2/association/role/updateuser", token,
                Map.of("roleId", "jobrole", "userIds", List.of("ujob1")), String.class);
        assertThat(added.getStatusCodeValue()).as("%s", added.getBody()).isEqualTo(200);

        ResponseEntity<Map> users = call(HttpMethod.GET, "/api/iam/v2/association/userinrole/list?roleId=jobrole", token, null);
        assertThat(users.getStatusCodeValue()).as("%s", users.getBody()).isEqualTo(200);
        assertThat((List<Map<String, Object>>) users.getBody().get("list")).extracting(u -> u.get("id")).containsExactly("ujob1");
    }

    /**
     * A user's permissions in an app are cached at their first read (the superadmin's, with the app's module) and
     * answered alike at the second.
     */
    @Test
    @SuppressWarnings("unchecked")
    void aUsersPermissionsAreCachedAtTheFirstRead() {
        jdbc.update("INSERT INTO sys (sid, id, name, deleted, disabled, allow_tenant_adjust_time, is_app, customize_token_expired, "
                + "is_haspermision, is_inside, is_multi_login, syscategory_sid) VALUES (97403, 'jobsin', 'Inside', 0, 0, 0, 1, 0, 0, 1, 1, 0)");
        jdbc.update("INSERT INTO sysintenant (sid, tenant_sid, sys_sid, deleted, disabled, token_expire_adjusted) VALUES (97404, 97001, 97403, 0, 0, 0)");
        jdbc.update("INSERT INTO module (sid, id, name, app_sid, deleted, disabled) VALUES (97405, 'jm1', 'M', 97403, 0, 0)");
        jdbc.update("INSERT INTO action (sid, id, name, module_sid, tenant_sid, deleted, disabled) VALUES (97406, 'ja1', 'A', 97405, 0, 0, 0)");
        jdbc.update("INSERT INTO role (sid, tenant_sid, id, name) VALUES (97407, 97001, 'superadmin', 'S')");
        jdbc.update("INSERT INTO association (sid, tenant_sid, role_sid, user_sid) VALUES (97408, 97001, 97407, 97101)");
        String token = login("ujob1", "Secret123", "tjob1");

        ResponseEntity<Map> first = call(HttpMethod.POST, "/api/iam/v2/permission/user/module", token, Map.of("target", "jobsin"));
        assertThat(first.getStatusCodeValue()).as("%s", first.getBody()).isEqualTo(200);
        UserPermissionResult cached = cacheManager.getCache("default").get("permission:auth:ujob1::tjob1::jobsin", UserPermissionResult.class);
        assertThat(cached).isNotNull();
        assertThat(cached.getModules()).extracting(ModulePolicy::getId).containsExactly("jm1");
        assertThat(call(HttpMethod.POST, "/api/iam/v2/permission/user/module", token, Map.of("target", "jobsin")).getBody())
                .isEqualTo(first.getBody());
    }

    /**
     * The permissions of a tenant's users asked in one batch: the superadmin first (every condition at its maximum),
     * then a user allowed the action by a policy that sets none of its conditions, who keeps the condition's
     * default (he got the superadmin's maximum, written into the app tree the batch shares).
     */
    @Test
    @SuppressWarnings("unchecked")
    void aSuperadminInABatchLeavesTheNextUsersConditionsAtTheirDefaults() {
        jdbc.update("INSERT INTO sys (sid, id, name, deleted, disabled, allow_tenant_adjust_time, is_app, customize_token_expired, "
                + "is_haspermision, is_inside, is_multi_login, syscategory_sid) VALUES (97403, 'jobsin', 'Inside', 0, 0, 0, 1, 0, 0, 1, 1, 0)");
        jdbc.update("INSERT INTO sysintenant (sid, tenant_sid, sys_sid, deleted, disabled, token_expire_adjusted) VALUES (97404, 97001, 97403, 0, 0, 0)");
        jdbc.update("INSERT INTO module (sid, id, name, app_sid, deleted, disabled) VALUES (97405, 'jm1', 'M', 97403, 0, 0)");
        jdbc.update("INSERT INTO action (sid, id, name, module_sid, tenant_sid, deleted, disabled) VALUES (97406, 'ja1', 'A', 97405, 0, 0, 0)");
        jdbc.update("INSERT INTO `condition` (sid, `key`, name, action_sid, default_value, deleted, disabled) VALUES (97409, 'edit', 'E', 97406, 'disable', 0, 0)");
        jdbc.update("INSERT INTO role (sid, tenant_sid, id, name) VALUES (97407, 97001, 'superadmin', 'S')");
        jdbc.update("INSERT INTO association (sid, tenant_sid, role_sid, user_sid) VALUES (97408, 97001, 97407, 97101)");
        jdbc.update("INSERT INTO user (sid, id, name, email, password, salt, activated, type, deleted, disabled, default_tenant_sid) "
                + "VALUES (97109, 'ujob9', 'U9', 'ujob9@x', MD5(?), 's9', 1, 0, 0, 0, 97001)", "Secret123s9");
        jdbc.update("INSERT INTO userrelationwithtenant (sid, tenant_sid, user_sid, disabled) VALUES (97209, 97001, 97109, 0)");
        jdbc.update("INSERT INTO policy (sid, tenant_sid, id, sys_sid, target_sid, type, statement_value, deleted, disabled) "
                + "VALUES (97410, 97001, 'user_ujob9_jobsin', 97403, 97109, 'user', '97406:1', 0, 0)");
        String token = login("ujob1", "Secret123", "tjob1");

        ResponseEntity<List> batch = call(HttpMethod.POST, "/api/iam/v2/permission/users/apps/all", token,
                Map.of("userIds", List.of("ujob1", "ujob9"), "sysIds", List.of("jobsin")), List.class);
        assertThat(batch.getStatusCodeValue()).as("%s", batch.getBody()).isEqualTo(200);
        List<Map<String, Object>> users = batch.getBody();
        assertThat(users).extracting(u -> u.get("userId")).containsExactly("ujob1", "ujob9");
        assertThat((List<Map<String, Object>>) users.get(0).get("permissions")).extracting(p -> p.get("condition"))
                .containsExactly(Map.of("edit", "allow"));
        assertThat((List<Map<String, Object>>) users.get(1).get("permissions")).extracting(p -> p.get("effect"), p -> p.get("condition"))
                .containsExactly(tuple("allow", Map.of("edit", "disable")));
    }
}
