package com.drarenor.dap.middleware.boss;

import com.drarenor.dap.middleware.BossApplication;
import com.drarenor.dap.middleware.boss.support.upgrade.UpgradeDatabaseV410ToV411Service;
import com.drarenor.dap.middleware.boss.support.upgrade.UpgradeDatabaseV411ToV412Service;
import com.drarenor.dap.middleware.iam.constant.RedisConstants;
import com.drarenor.dap.middleware.iam.service.WhiteListService;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.CacheManager;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * BOSS's jobs through the application as it starts, on IAM's database (local MariaDB database iam), Redis and
 * RabbitMQ.
 */
@SpringBootTest(classes = BossApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BossJobsTest {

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
        assertThat(whiteListService.getWhiteList("WHITE_BOSS_API_URIS")).isEmpty();
        assertThat(whiteListService.getWhiteList("BOSS_TENANT_OPERATION_ADMINS")).isEmpty();

        upgradeTo411.update();
        upgradeTo412.update();

        assertThat(whiteListService.getWhiteList("WHITE_BOSS_API_URIS")).containsExactly("/api/boss/v1/users/individual/tenant/register",
                "/api/boss/v1/users/email/tenants/auth", "/api/boss/v1/tenants/tenant/user/auth");
        assertThat(whiteListService.getWhiteList("BOSS_TENANT_OPERATION_ADMINS")).hasSize(3);
    }
}
