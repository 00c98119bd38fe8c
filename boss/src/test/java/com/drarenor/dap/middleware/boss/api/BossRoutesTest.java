package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.boss.service.tenant.MultiTenantsService;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.mapper.DealerMapper;
import com.drarenor.dap.middleware.iam.repository.CertificationRepository;
import com.drarenor.dap.middleware.iam.repository.InvoiceInfoRepository;
import com.drarenor.dap.middleware.iam.repository.ModuleRepository;
import com.drarenor.dap.middleware.iam.repository.SysRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.dealer.DealerCrudService;
import com.drarenor.dap.middleware.iam.service.dealer.impl.DealerServiceImpl;
import com.drarenor.dap.middleware.iam.service.dev.sys.DevSysService;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceInfoService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.impl.TenantQueryServiceImpl;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteIamService;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;
import com.drarenor.dap.middleware.language.service.LanguageService;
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
 * BOSS's own routes over HTTP (random port; tenants and dealers in the local MariaDB database iam): the
 * dealer list and the sub-tenants OMC asks for. The services the routes hold but these paths do not take are mocks.
 */
@SpringBootTest(classes = BossRoutesTest.Config.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:mysql://localhost:3306/iam?createDatabaseIfNotExist=true",
        "spring.datasource.username=root", "spring.datasource.password=",
        "pagehelper.support-methods-arguments=true", "mybatis.configuration.map-underscore-to-camel-case=true"})
class BossRoutesTest {

    // A sid base that differs per run. For example, nanoTime ending in 123456 gives 960000000000 +
    // 1234560 = 960001234560. The factor of 10 leaves SID+1 to SID+5 free for this run's rows.
    private static final long SID = 960000000000L + System.nanoTime() % 1000000L * 10;

    // Starts only the dealer and multi-tenant routes with the services they call. Everything else
    // those beans inject is a mock, so the context needs nothing beyond the database.
    @SpringBootConfiguration
    @ImportAutoConfiguration({ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
            WebMvcAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class, JacksonAutoConfiguration.class,
            DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class, MybatisAutoConfiguration.class,
            PageHelperAutoConfiguration.class})
    @MapperScan(basePackageClasses = DealerMapper.class)
    @Import({DealerController.class, DealerServiceImpl.class, MultiTenantsController.class, TenantQueryServiceImpl.class})
    @MockBean({DealerCrudService.class, TenantCrudService.class, GmcService.class, UserCrudService.class, MultiTenantsService.class,
            LanguageService.class, LanguageCrudService.class, CacService.class, SysInTenantQueryService.class, DictDataService.class,
            CertificationRepository.class, TenantMetadataCrudService.class, RemoteEMCService.class, TenantRepository.class,
            DevSysService.class, SysRepository.class, ModuleRepository.class, UserRepository.class, SysInTenantCrudService.class,
            InvoiceInfoService.class, EnvProperties.class, RemoteIamService.class, InvoiceInfoRepository.class})
    static class Config {
    }

    @LocalServerPort
    private int port;
    @Autowired
    private JdbcTemplate jdbc;

    // Inserts a live, confirmed tenant named "T " plus its id. sourceSid links it to a source
    // tenant, with 0 for none, and test sets test_tenant.
    private void tenant(long sid, String id, long sourceSid, boolean test) {
        jdbc.update("INSERT INTO tenant (sid, deleted, disabled, id, name, isconfirm, owner_user_sid, source_tenant_sid, test_tenant) "
                + "VALUES (?, 0, 0, ?, ?, 1, 0, ?, ?)", sid, id, "T " + id, sourceSid, test);
    }

    // The dealer and its tenant share one sid, so tenant_sid equals the dealer's own sid.
    private void dealer(long sid, String tenantId, int status) {
        tenant(sid, tenantId, 0, false);
        jdbc.update("INSERT INTO dealer (sid, tenant_sid, status, remark, create_date) VALUES (?, ?, ?, 'r', now())", sid, sid, status);
    }

    @AfterEach
    void clean() {
        // Dealers are deleted before the tenants they refer to.
        jdbc.update("DELETE FROM dealer WHERE sid IN (?, ?)", SID + 1, SID + 2);
        jdbc.update("DELETE FROM tenant WHERE sid IN (?, ?, ?, ?, ?)", SID + 1, SID + 2, SID + 3, SID + 4, SID + 5);
    }

    @Test
    @SuppressWarnings("unchecked")
    void dealersAreFoundByTheirTenantAndStatus() {
        dealer(SID + 1, "d1-" + SID, 1);
        dealer(SID + 2, "d2-" + SID, 0);

        // tenantContent is the SID, which both tenant ids contain. status=1 then leaves only d1,
        // and total counts after that filter.
        Map<String, Object> body = new RestTemplate().getForObject("http://localhost:" + port
                + "/api/boss/v1/dealer/query?pageNum=1&pageSize=10&tenantContent={c}&status=1", Map.class, SID);

        Map<String, Object> page = (Map<String, Object>) body.get("data");
        List<Map<String, Object>> dealers = (List<Map<String, Object>>) page.get("list");
        assertThat(dealers).extracting(d -> d.get("tenantId")).containsExactly("d1-" + SID);
        assertThat(dealers.get(0).get("tenantName")).isEqualTo("T d1-" + SID);
        // Read as a Number because the JSON total may come back as Integer or Long.
        assertThat(((Number) page.get("total")).longValue()).isEqualTo(1);
    }

    @Test
    @SuppressWarnings("unchecked")
    void omcGetsOnlyTheTestTenantsOfASourceTenant() {
        tenant(SID + 3, "src-" + SID, 0, false);
        tenant(SID + 4, "test-" + SID, SID + 3, true);
        // A non-test sub-tenant of the same source, which test=true must leave out.
        tenant(SID + 5, "sub-" + SID, SID + 3, false);

        Map<String, Object> body = new RestTemplate().getForObject("http://localhost:" + port
                + "/api/boss/v1/multi/tenants/{sid}/subtenants?test=true", Map.class, SID + 3);

        assertThat((List<Map<String, Object>>) body.get("data")).extracting(t -> t.get("id")).containsExactly("test-" + SID);
    }
}
