package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.iam.mapper.DealerMapper;
import com.drarenor.dap.middleware.iam.service.dealer.DealerCrudService;
import com.drarenor.dap.middleware.iam.service.dealer.impl.DealerServiceImpl;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.github.pagehelper.autoconfigure.PageHelperAutoConfiguration;

import java.util.List;
import java.util.Map;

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
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * BOSS's dealer list over HTTP (random port; dealers and their tenants in the local MariaDB database iam).
 * The save/delete route's services are not on this path.
 */
@SpringBootTest(classes = DealerQueryTest.Config.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:mysql://localhost:3306/iam?createDatabaseIfNotExist=true",
        "spring.datasource.username=root", "spring.datasource.password=",
        "pagehelper.support-methods-arguments=true", "mybatis.configuration.map-underscore-to-camel-case=true"})
class DealerQueryTest {

    private static final long SID = 960000000000L + System.nanoTime() % 1000000L * 10;

    @SpringBootConfiguration
    @ImportAutoConfiguration({ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
            WebMvcAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class, JacksonAutoConfiguration.class,
            DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class, MybatisAutoConfiguration.class,
            PageHelperAutoConfiguration.class})
    @MapperScan(basePackageClasses = DealerMapper.class)
    @Import({DealerController.class, DealerServiceImpl.class})
    static class Config {
    }

    @MockBean
    private DealerCrudService dealerCrudService;
    @MockBean
    private TenantCrudService tenantCrudService;
    @MockBean
    private GmcService gmcService;
    @LocalServerPort
    private int port;
    @Autowired
    private JdbcTemplate jdbc;

    private void dealer(long sid, String tenantId, int status) {
        jdbc.update("INSERT INTO tenant (sid, deleted, disabled, id, name, isconfirm, owner_user_sid) VALUES (?, 0, 0, ?, ?, 1, 0)", sid, tenantId, "Dealer " + tenantId);
        jdbc.update("INSERT INTO dealer (sid, tenant_sid, status, remark, create_date) VALUES (?, ?, ?, 'r', now())", sid, sid, status);
    }

    @AfterEach
    void clean() {
        jdbc.update("DELETE FROM dealer WHERE sid IN (?, ?)", SID + 1, SID + 2);
        jdbc.update("DELETE FROM tenant WHERE sid IN (?, ?)", SID + 1, SID + 2);
    }

    @Test
    @SuppressWarnings("unchecked")
    void dealersAreFoundByTheirTenantAndStatus() {
        dealer(SID + 1, "d1-" + SID, 1);
        dealer(SID + 2, "d2-" + SID, 0);

        Map<String, Object> body = new RestTemplate().getForObject("http://localhost:" + port
                + "/api/boss/v1/dealer/query?pageNum=1&pageSize=10&tenantContent={c}&status=1", Map.class, SID);

        Map<String, Object> page = (Map<String, Object>) body.get("data");
        List<Map<String, Object>> dealers = (List<Map<String, Object>>) page.get("list");
        assertThat(dealers).extracting(d -> d.get("tenantId")).containsExactly("d1-" + SID);
        assertThat(dealers.get(0).get("tenantName")).isEqualTo("Dealer d1-" + SID);
        assertThat(((Number) page.get("total")).longValue()).isEqualTo(1);
    }
}
