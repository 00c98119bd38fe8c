package com.drarenor.dap.middleware.iam;

import com.drarenor.dap.middleware.IamApplication;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.api.SysController;
import com.drarenor.dap.middleware.iam.domain.sys.SysWithPlatformVO;
import com.drarenor.dap.middleware.iam.support.remote.CacService;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

/**
 * IAM's platforms of apps (POST /api/iam/v2/sys/platform/all/ids, which CAC asks when it evicts the cached
 * authorizations of an app and of its platforms), on the wiring of IamApplicationTest, with systems of ids *84.
 */
@SpringBootTest(classes = IamApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SysPlatformTest {

    @Autowired
    private SysController sysController;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    @MockBean
    private CacService cacService;

    /**
     * RedisUtils on the application's template again (a test before may have pointed it at its own).
     */
    @BeforeEach
    void redis() {
        RedisUtils.initTemplate(redisTemplate);
        // Clean before as well, so rows of an aborted run do not clash with the sids inserted
        // below.
        clean();
    }

    @AfterEach
    void clean() {
        // Platform links go before the systems; the LIKE patterns match every id ending in 84.
        jdbc.update("DELETE FROM sysonplatform WHERE sys_id LIKE '%84'");
        jdbc.update("DELETE FROM sys WHERE id LIKE '%84'");
        // A cached list left here would answer the next run from Redis instead of the table.
        RedisUtils.delete(RedisUtils.scan("entity:sysonplatform:sys:*84"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void eachAppIsAnsweredWithThePlatformsItBelongsTo() {
        String[] ids = {"plat84", "app84", "solo84"};
        // Sids 84401 to 84403; only plat84 (i == 0) is marked a platform.
        for (int i = 0; i < ids.length; i++) {
            jdbc.update("INSERT INTO sys (sid, id, name, deleted, disabled, allow_tenant_adjust_time, is_app, customize_token_expired, "
                    + "is_haspermision, is_inside, is_multi_login, syscategory_sid, platform) VALUES (?, ?, ?, 0, 0, 0, 1, 0, 0, 0, 1, 0, ?)",
                    84401 + i, ids[i], ids[i], i == 0);
        }
        // app84 belongs to plat84, while solo84 belongs to no platform and must come back with an
        // empty list.
        jdbc.update("INSERT INTO sysonplatform (sid, sys_id, platform_sys_id) VALUES (84501, 'app84', 'plat84')");
        SysWithPlatformVO body = new SysWithPlatformVO();
        body.setAppIds(List.of("app84", "solo84"));

        // The controller is called directly, without HTTP.
        List<SysWithPlatformVO> apps = (List<SysWithPlatformVO>) sysController.batchGetSysIds(body).getData();

        assertThat(apps).extracting(SysWithPlatformVO::getId, SysWithPlatformVO::getPlatformVOS)
                .containsExactlyInAnyOrder(tuple("app84", List.of("plat84")), tuple("solo84", List.of()));
        // The answer for app84 must also be cached under this key.
        assertThat(RedisUtils.get("entity:sysonplatform:sys:app84", List.class)).containsExactly("plat84");
    }
}
