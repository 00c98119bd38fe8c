package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.boss.mapper.BossTenantMapper;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.support.remote.RemoteBossIamService;
import com.drarenor.dap.middleware.iam.support.remote.impl.RemoteBossIamServiceImpl;
import com.github.pagehelper.autoconfigure.PageHelperAutoConfiguration;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.annotation.MapperScan;
import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * IAM's client of BOSS (RemoteBossIamServiceImpl, as MigrationServiceImpl calls it) asks BOSS's
 * tenant page over HTTP (random port; tenants in the local MariaDB database iam).
 */
@SpringBootTest(classes = TenantPageTest.Config.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:mysql://localhost:3306/iam?createDatabaseIfNotExist=true",
        "spring.datasource.username=root", "spring.datasource.password=",
        "pagehelper.support-methods-arguments=true", "mybatis.configuration.map-underscore-to-camel-case=true"})
class TenantPageTest {

    // Each run takes a block of ten ids ending in 0: the owner uses SID and the tenants SID + 1 to
    // SID + 3, so they never overlap. For example, nanoTime ending 123456 gives 970000001234560.
    private static final long SID = 970000000000L + System.nanoTime() % 1000000L * 10;

    @SpringBootConfiguration
    @ImportAutoConfiguration({ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
            WebMvcAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class, JacksonAutoConfiguration.class,
            DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class, MybatisAutoConfiguration.class,
            PageHelperAutoConfiguration.class})
    @MapperScan(basePackageClasses = BossTenantMapper.class)
    @Import({TenantController.class, RemoteBossIamServiceImpl.class})
    static class Config {
        // A plain RestTemplate with no retry, under the bean name the client is wired with; it
        // sends real HTTP calls to the random port.
        @Bean
        RestTemplate dapRetryRestTemplate() {
            return new RestTemplate();
        }
    }

    @LocalServerPort
    private int port;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private RemoteBossIamService remoteBossIamService;

    // Every tenant is owned by the user row SID, whose id the answer must carry back as the
    // tenant's userId.
    private void tenant(long sid, String id) {
        jdbc.update("INSERT INTO tenant (sid, deleted, disabled, id, name, isconfirm, owner_user_sid) VALUES (?, 0, 0, ?, ?, 1, ?)",
                sid, id, "T " + id, SID);
    }

    @AfterEach
    void clean() {
        // Deletes only the rows this test inserted, by their sids, so other rows in the shared
        // database iam stay. Tenants go before their owner.
        jdbc.update("DELETE FROM tenant WHERE sid IN (?, ?, ?)", SID + 1, SID + 2, SID + 3);
        jdbc.update("DELETE FROM user WHERE sid = ?", SID);
    }

    @Test
    void iamGetsTheTenantsItAsksFor() {
        // The owner is inserted first; its id "owner-" + SID is what the answer's userId is
        // checked against.
        jdbc.update("INSERT INTO user (sid, deleted, disabled, id, name) VALUES (?, 0, 0, ?, 'owner')", SID, "owner-" + SID);
        tenant(SID + 1, "t1-" + SID);
        tenant(SID + 2, "t2-" + SID);
        tenant(SID + 3, "t3-" + SID);

        // Only t1 and t3 are asked for; t2 exists so that a tenant not asked for is shown to be
        // left out.
        List<TenantVO> tenants = remoteBossIamService.getBossTenantQueryVos("http://localhost:" + port, "user-token",
                Arrays.asList("t1-" + SID, "t3-" + SID));

        // containsExactly also checks the order, which follows the order of the ids asked for.
        assertThat(tenants).extracting(TenantVO::getId).containsExactly("t1-" + SID, "t3-" + SID);
        assertThat(tenants.get(0).getSid()).isEqualTo(SID + 1);
        assertThat(tenants.get(0).getName()).isEqualTo("T t1-" + SID);
        assertThat(tenants.get(0).getUserId()).isEqualTo("owner-" + SID);
    }
}
