package com.drarenor.dap.middleware.boss;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.drarenor.dap.middleware.BossApplication;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.LoginInfo;
import com.drarenor.dap.middleware.boss.support.auth.BossSecuritySupport;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.boss.support.upgrade.UpgradeDatabaseV410ToV411Service;
import com.drarenor.dap.middleware.boss.support.upgrade.UpgradeDatabaseV411ToV412Service;
import com.drarenor.dap.middleware.iam.constant.RedisConstants;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.support.DapHttpService;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.cache.CacheManager;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.when;

/**
 * BOSS's jobs through the application as it starts, on IAM's database (local MariaDB database iam), Redis and
 * RabbitMQ.
 */
@SpringBootTest(classes = BossApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BossJobsTest {

    /**
     * The two white lists the 4.11 and 4.12 upgrades write. They are removed before and after each
     * test.
     */
    private static final List<String> LISTS = List.of("WHITE_BOSS_API_URIS", "BOSS_TENANT_OPERATION_ADMINS");

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private WhiteListService whiteListService;
    @Autowired
    @Qualifier("dapCommonCacheManager")
    private CacheManager cacheManager;
    @Autowired
    private UpgradeDatabaseV410ToV411Service upgradeTo411;
    @Autowired
    private UpgradeDatabaseV411ToV412Service upgradeTo412;
    @Autowired
    private BossSecuritySupport bossSecuritySupport;
    @MockBean
    private DapHttpService dapHttpService;

    /**
     * Deletes the rows and also evicts their cache entries. A cached list from an earlier read
     * would otherwise survive the row deletion.
     */
    @BeforeEach
    @AfterEach
    void clean() {
        for (String list : LISTS) {
            jdbc.update("DELETE FROM whitelist WHERE id = ?", list);
            cacheManager.getCache("default").evict(RedisConstants.WHITELIST_PREFIX + list);
        }
    }

    /**
     * The 4.11 and 4.12 upgrades write white lists that BOSS and IAM read at once, though they were read (empty)
     * and cached before.
     */
    @Test
    void theUpgradesWhiteListsAreReadAtOnce() {
        // These reads find nothing and cache that empty result. The upgrades must make their new
        // lists visible despite it.
        assertThat(whiteListService.getWhiteList("WHITE_BOSS_API_URIS")).isEmpty();
        assertThat(whiteListService.getWhiteList("BOSS_TENANT_OPERATION_ADMINS")).isEmpty();

        upgradeTo411.update();
        upgradeTo412.update();

        // containsExactly also fixes the order in which the URIs come back.
        assertThat(whiteListService.getWhiteList("WHITE_BOSS_API_URIS")).containsExactly("/api/boss/v1/users/individual/tenant/register",
                "/api/boss/v1/users/email/tenants/auth", "/api/boss/v1/tenants/tenant/user/auth");
        assertThat(whiteListService.getWhiteList("BOSS_TENANT_OPERATION_ADMINS")).hasSize(3);
    }

    /**
     * A user of the tenant that BossSecuritySupport names comes into BOSS with the DOC app only.
     */
    @Test
    void aUserOfTheDocOnlyTenantWithAnotherAppIsRefused() {
        LoginInfo login = new LoginInfo();
        login.setUserId("u1");
        login.setTenantId("DIGIWINIAPP");
        // The login belongs to the tenant id BossSecuritySupport names, so only its DOC-only rule
        // decides the outcome.
        when(dapHttpService.tokenAnalyze(any())).thenReturn(login);
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api/boss/v1/tenants");
        // An unsigned app token whose "id" claim is "KM", an app other than DOC.
        request.addHeader(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY, JWT.create().withClaim("id", "KM").sign(Algorithm.none()));
        try {
            assertThatThrownBy(() -> bossSecuritySupport.getLoginUser(request, "token")).isInstanceOf(BusinessException.class);
        } finally {
            // Cleared in finally so nothing the call left in AppAuthContextHolder carries into the
            // next test, even when the assertion fails.
            AppAuthContextHolder.clearContext();
        }
    }
}
