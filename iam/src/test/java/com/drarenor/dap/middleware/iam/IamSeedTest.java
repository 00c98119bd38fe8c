package com.drarenor.dap.middleware.iam;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.IamApplication;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.iam.constant.RedisConstants;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataLdapVO;
import com.drarenor.dap.middleware.iam.service.login.IdentityService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserService;
import com.drarenor.dap.middleware.iam.support.auth.IamSecuritySupport;
import com.drarenor.dap.middleware.iam.support.dump.policy.PolicyUpgradeService;
import com.drarenor.dap.middleware.iam.support.dump.policy.UpgradePolicyServlet;
import com.drarenor.dap.middleware.iam.support.exception.IncorrectUsernameOrPasswordException;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteIamService;
import com.drarenor.dap.middleware.iam.support.schedule.ScheduleTaskService;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.cache.CacheManager;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.io.ClassPathResource;
import org.springframework.dao.QueryTimeoutException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.ReflectionTestUtils;

import stubs.server.eai.EaiServer;
import stubs.server.ldap.Directory;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * What IAM's seed and settings give a new database, through IAM started whole (the context of
 * IamApplicationTest): the integration user's local log-in of IAM's jobs, its internal log-in of the
 * AD sync, the RAM policies of routes reached without a user token, the EAI host of the 4.28 upgrade, and the
 * end of a failed policy upgrade.
 * Rows of sids 33xxx, removed again.
 */
@SpringBootTest(classes = IamApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class IamSeedTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private ScheduleTaskService scheduleTaskService;

    @Autowired
    private UserService userService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private IamSecuritySupport securitySupport;

    @Autowired
    @Qualifier("internalIdentityService")
    private IdentityService internalIdentityService;

    @Autowired
    private RemoteIamService remoteIamService;

    @Autowired
    private WhiteListService whiteListService;

    @Autowired
    @Qualifier("dapCommonCacheManager")
    private CacheManager cacheManager;

    /**
     * The EAI stand-in.
     */
    @Configuration(proxyBeanMethods = false)
    @Import({ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class, WebMvcAutoConfiguration.class,
            JacksonAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class, EaiServer.class})
    static class Eai {
    }

    /**
     * CAC, the authorization centre (another application).
     */
    @MockBean
    private CacService cacService;

    @BeforeEach
    void tenant() {
        clean();
        jdbc.update("INSERT INTO tenant (sid, id, name, isconfirm, owner_user_sid, source_tenant_sid) VALUES (33001, 'tseed1', 'T', 1, 0, 0)");
        jdbc.update("INSERT INTO userrelationwithtenant (sid, tenant_sid, user_sid, disabled) VALUES (33002, 33001, 99990001, 0)");
    }

    @AfterEach
    void clean() {
        List<Long> users = jdbc.queryForList("SELECT sid FROM user WHERE id LIKE 'tseed1$%'", Long.class);
        for (String table : jdbc.queryForList("SELECT table_name FROM information_schema.columns WHERE table_schema = 'iam' "
                + "AND column_name = 'tenant_sid'", String.class)) {
            jdbc.update("DELETE FROM `" + table + "` WHERE tenant_sid = 33001");
        }
        for (String table : jdbc.queryForList("SELECT table_name FROM information_schema.columns WHERE table_schema = 'iam' "
                + "AND column_name = 'user_sid'", String.class)) {
            users.forEach(sid -> jdbc.update("DELETE FROM `" + table + "` WHERE user_sid = ?", sid));
        }
        users.forEach(sid -> jdbc.update("DELETE FROM user WHERE sid = ?", sid));
        jdbc.update("DELETE FROM tenant WHERE sid = 33001");
        RedisUtils.delete(RedisUtils.scan("dap:entity:*tseed1*"));
        RedisUtils.delete(RedisUtils.scan("dap:entity:*3300[0-9]*"));
    }

    /**
     * The tenant export job logs in as the integration user for the change log of each record (the seed's
     * password): every record is done, none left in progress.
     */
    @Test
    void theTenantExportJobFinishesEveryRecord() throws InterruptedException {
        jdbc.update("INSERT INTO tenant_data_export_record (sid, id, tenant_sid, state, user, eoc, create_by) VALUES "
                + "(33011, 'seed-export-1', 33001, 0, 0, 0, 99990001), (33012, 'seed-export-2', 33001, 0, 0, 0, 99990001)");
        RedisUtils.delete("iam:lock:iam-schedule-task-05");

        scheduleTaskService.generateTenantExportDataTask();

        String states = "";
        for (int i = 0; i < 100 && !"1,1".equals(states); i++) {
            Thread.sleep(200);
            states = String.join(",", jdbc.queryForList("SELECT state FROM tenant_data_export_record WHERE tenant_sid = 33001 ORDER BY sid", String.class));
        }
        assertThat(states).isEqualTo("1,1");
    }

    /**
     * A scheduled AD sync (no user) logs in internally with IAM's setting of the integration password and
     * brings in the directory's enabled accounts.
     */
    @Test
    void aScheduledAdSyncLogsInWithTheSettingsPassword() throws Exception {
        Directory directory = new Directory(0, "dc=corp,dc=example", new ClassPathResource("stubs/directory.ldif"));
        List<TenantMetadataVO> settings = new ArrayList<>();
        Map.of("url", "ldap://localhost:" + directory.port(), "baseDn", "dc=corp,dc=example", "adminAccount", "cn=admin,dc=corp,dc=example",
                "adminPassword", AES.encrypt("admin-secret", KeyConstant.WECHAT_UNION_ID), "userFilter", "(objectClass=user)",
                "userLoginAttr", "sAMAccountName", "sslEnabled", "0").forEach((key, value) -> {
                    TenantMetadataVO setting = new TenantMetadataVO();
                    setting.setCatalogId("ldap");
                    setting.setKey(key);
                    setting.setValue(value);
                    settings.add(setting);
                });

        userService.syncAdObject(tenantCrudService.findById("tseed1"), new TenantMetadataLdapVO(settings), null, false);

        assertThat(jdbc.queryForList("SELECT id FROM user WHERE id LIKE 'tseed1$%' ORDER BY id", String.class))
                .containsExactly("tseed1$ann", "tseed1$bob");
    }

    /**
     * With IAM's setting of the integration password changed, the internal log-in takes the new one.
     */
    @Test
    void theInternalLogInTakesAChangedSetting() {
        String configured = envProperties.getIntegrationPasswordHash();
        envProperties.setIntegrationPasswordHash(AES.encryptHex("changed-secret", KeyConstant.LOGIN));
        try {
            LoginUser loginUser = new LoginUser();
            loginUser.setTenantId("tseed1");
            loginUser.setUserId("integration");
            loginUser.setPasswordHash(envProperties.getIntegrationPasswordHash());
            loginUser.setIdentityType(IdentityType.internal);
            assertThat(internalIdentityService.login(loginUser).getToken()).isNotEmpty();
        } finally {
            envProperties.setIntegrationPasswordHash(configured);
        }
    }

    /**
     * The jobs' local log-in sends the password of IAM's setting: a changed one, which the seed's stored
     * password does not match, is refused.
     */
    @Test
    void theJobsLocalLogInSendsTheSettingsPassword() {
        String configured = envProperties.getIntegrationPasswordHash();
        envProperties.setIntegrationPasswordHash(AES.encryptHex("changed-secret", KeyConstant.LOGIN));
        try {
            assertThatThrownBy(() -> remoteIamService.getUserToken("tseed1")).isInstanceOf(IncorrectUsernameOrPasswordException.class);
        } finally {
            envProperties.setIntegrationPasswordHash(configured);
        }
    }

    /**
     * Routes reached without a user token pass IAM's RAM by the seed's AllowList: e-sign's notice (no token
     * at all, so the app is IAM itself), every IAM route that IamSecuritySupport opens with IAM's app token
     * alone (a browser's, e.g. the password salt), and LMC's event logs that another app posts with its app token.
     */
    @Test
    void routesReachedWithoutAUserTokenPassTheRam() {
        ResponseEntity<String> notice = rest.postForEntity("/api/iam/v2/authentication/user/callback",
                Map.of("accountId", "none", "serviceId", "none"), String.class);
        assertThat(notice.getStatusCodeValue()).as("%s", notice.getBody()).isEqualTo(200);

        HttpHeaders app = new HttpHeaders();
        app.set("digi-middleware-auth-app", envProperties.getAppToken());
        assertThat(Arrays.stream(securitySupport.getWhiteList())
                .filter(path -> path.startsWith("/api/") && !path.startsWith("/api/console/") && !path.startsWith("/api/middleware/"))
                .map(path -> path.replace("*", "x")).filter(path -> rest.exchange("/api/iam/v2/identity/token/analyze/internal?origin=external"
                        + "&appId=iam&method=POST&path=" + path + "&ramVersion=v1", HttpMethod.GET, new HttpEntity<>(app), String.class)
                        .getStatusCodeValue() != 200)).isEmpty();
        ResponseEntity<String> salt = rest.exchange("/api/iam/v2/user/salt", HttpMethod.POST, new HttpEntity<>(Map.of("id", "integration"), app), String.class);
        assertThat(salt.getStatusCodeValue()).as("%s", salt.getBody()).isEqualTo(200);
        ResponseEntity<String> eventLogs = rest.exchange("/api/iam/v2/identity/token/analyze/internal?origin=external&appId=lmc"
                + "&method=POST&path=/api/lmc/v1/eventlog/batch&ramVersion=v1", HttpMethod.GET, new HttpEntity<>(app), String.class);
        assertThat(eventLogs.getStatusCodeValue()).as("%s", eventLogs.getBody()).isEqualTo(200);
        ResponseEntity<String> other = rest.exchange("/api/iam/v2/identity/token/analyze/internal?origin=external&appId=lmc"
                + "&method=POST&path=/api/lmc/v1/oplog&ramVersion=v1", HttpMethod.GET, new HttpEntity<>(app), String.class);
        assertThat(other.getBody()).contains("20004");
    }

    /**
     * The 4.28.0.0 upgrade step, run through the upgrade route by the manager tenant, registers the services of
     * EAI_REGISTER_SERVICES in EAI (its stand-in, started here) under the host IAM's settings name, with the
     * iam.user.info.get it adds, though the list was read (and cached) before.
     */
    @Test
    void theUpgradeTo428RegistersIamsServicesInEai() {
        WhiteList services = new WhiteList();
        services.setId("EAI_REGISTER_SERVICES");
        services.setName("eai");
        services.setContent("iam.identity.login");
        whiteListService.insertOrUpdateWhiteList(services);
        assertThat(whiteListService.getWhiteList("EAI_REGISTER_SERVICES")).containsExactly("iam.identity.login");
        String eaiUri = envProperties.getEaiUri();
        try (ConfigurableApplicationContext eai = new SpringApplicationBuilder(Eai.class).web(WebApplicationType.SERVLET).run("--server.port=0")) {
            envProperties.setEaiUri("http://localhost:" + ((ServletWebServerApplicationContext) eai).getWebServer().getPort());
            HttpHeaders headers = new HttpHeaders();
            headers.set("digi-middleware-auth-user", IamRoutes.login(rest, "iam", "integration", "integration", "99990000"));
            ResponseEntity<String> upgrade = rest.exchange("/api/dapware/v1/upgrade", HttpMethod.POST, new HttpEntity<>(Map.of(
                    "startVersion", "4.27.0.0", "endVersion", "4.28.0.0", "force", true), headers), String.class);

            assertThat(upgrade.getStatusCodeValue()).as("%s", upgrade.getBody()).isEqualTo(200);
            assertThat(eai.getBean(EaiServer.class).services("iam")).containsExactlyInAnyOrder("iam.identity.login", "iam.user.info.get");
        } finally {
            envProperties.setEaiUri(eaiUri);
            jdbc.update("DELETE FROM whitelist WHERE id = 'EAI_REGISTER_SERVICES'");
            cacheManager.getCache("default").evict(RedisConstants.WHITELIST_PREFIX + "EAI_REGISTER_SERVICES");
        }
    }

    /**
     * A policy upgrade that fails (here on the database) ends its request instead of holding it open.
     */
    @Test
    void aFailedPolicyUpgradeEndsItsRequest() throws Exception {
        UpgradePolicyServlet servlet = new UpgradePolicyServlet();
        ReflectionTestUtils.setField(servlet, "policyUpgradeService", new PolicyUpgradeService() {
            @Override
            public void upgrade(PrintWriter writer, String step) {
                throw new QueryTimeoutException("no answer");
            }
        });
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api/dapware/v1/upgrade/policy");
        request.setAsyncSupported(true);
        servlet.doGet(request, new MockHttpServletResponse());
        assertThat(request.isAsyncStarted()).isFalse();
    }
}
