package com.drarenor.dap.middleware.boss.api;

import com.alibaba.excel.EasyExcel;
import com.drarenor.dap.middleware.boss.service.excel.impl.ExcelDataModelServiceImpl;
import com.drarenor.dap.middleware.boss.service.excel.impl.ExcelDataServiceImpl;
import com.drarenor.dap.middleware.boss.service.sys.SysInAuthorService;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.mapper.AuthUserMapper;
import com.drarenor.dap.middleware.iam.repository.IntellyExperienceApplicationRepository;
import com.drarenor.dap.middleware.iam.repository.IntellyFormRepository;
import com.drarenor.dap.middleware.iam.repository.IntellyIdentityApplicationRepository;
import com.drarenor.dap.middleware.iam.repository.IntellyRelationRepository;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyExperienceApplicationCrudService;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyIdentityApplicationCrudService;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyRelationCrudService;
import com.drarenor.dap.middleware.iam.service.intelly.impl.IntellyServiceImpl;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeService;
import com.drarenor.dap.middleware.iam.service.permission.AuthCalcService;
import com.drarenor.dap.middleware.iam.service.permission.impl.AuthUserServiceImpl;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.excel.IExcelService;
import com.drarenor.dap.middleware.iam.support.excel.ImportUserInfoByExcelService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.github.pagehelper.autoconfigure.PageHelperAutoConfiguration;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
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
 * BOSS's tenant notices, intelly review and user export over HTTP, as BossRoutesTest runs its routes
 * (random port, local MariaDB database iam, BOSS's own settings; rows of sids 828xx removed again).
 * The services these paths do not take are mocks; the tenants they look up are given by the mock.
 */
@SpringBootTest(classes = BossTenantJobsTest.Config.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BossTenantJobsTest {

    /**
     * Starts only the notice, intelly and Excel routes with the services they call. Everything
     * else they inject is a mock.
     */
    @SpringBootConfiguration
    @ImportAutoConfiguration({ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
            WebMvcAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class, JacksonAutoConfiguration.class,
            DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class, MybatisAutoConfiguration.class,
            PageHelperAutoConfiguration.class})
    @MapperScan(basePackageClasses = AuthUserMapper.class)
    @Import({NoticeController.class, AuthUserServiceImpl.class, BossIntellyController.class, IntellyServiceImpl.class,
            ExcelController.class, ExcelDataServiceImpl.class, ExcelDataModelServiceImpl.class})
    @MockBean({AuthCalcService.class, SysCrudService.class, ModuleCrudService.class, ActionCrudService.class, PolicyCrudService.class,
            IntellyRelationRepository.class, UserCrudService.class, IntellyIdentityApplicationCrudService.class,
            IntellyExperienceApplicationCrudService.class, MessageService.class, IntellyIdentityApplicationRepository.class,
            IntellyExperienceApplicationRepository.class, IntellyRelationCrudService.class, TenantMetadataCrudService.class,
            IntellyFormRepository.class, GmcService.class, SysNoticeService.class, SysInAuthorService.class, WhiteListService.class,
            IExcelService.class, EnvProperties.class, ImportUserInfoByExcelService.class})
    static class Config {
    }

    @LocalServerPort
    private int port;
    @Autowired
    private JdbcTemplate jdbc;
    @MockBean
    private TenantCrudService tenantCrudService;

    private final RestTemplate rest = new RestTemplate();

    /**
     * Cleans first, so rows left by an interrupted run do not meet the inserts.
     */
    @BeforeEach
    void rows() {
        clean();
        Tenant tenant = new Tenant();
        tenant.setSid(82801L);
        tenant.setId("tbos1");
        Mockito.when(tenantCrudService.getSidById("tbos1")).thenReturn(82801L);
        // "tbos2" maps to 82802, which has no tenant, roles or users, so its notice list is empty.
        Mockito.when(tenantCrudService.getSidById("tbos2")).thenReturn(82802L);
        Mockito.when(tenantCrudService.findBySid(82801L)).thenReturn(tenant);
        // Only user 82812 has an individual tenant. For 82811 the mock returns null.
        Mockito.when(tenantCrudService.findIndividualTenant(Mockito.eq(82812L), Mockito.anyInt())).thenReturn(tenant);
        jdbc.update("INSERT INTO tenant (sid, id, name, isconfirm, owner_user_sid) VALUES (82801, 'tbos1', 'T', 1, 82811)");
        // For each user this adds a tenant relation at sid+10 (82821, 82822) and an experience
        // application at sid+20 (82831, 82832).
        for (long sid : new long[]{82811, 82812}) {
            jdbc.update("INSERT INTO user (sid, id, name, email) VALUES (?, ?, 'U', ?)", sid, "ubos" + sid, "ubos" + sid + "@x.example");
            jdbc.update("INSERT INTO userrelationwithtenant (sid, tenant_sid, user_sid) VALUES (?, 82801, ?)", sid + 10, sid);
            jdbc.update("INSERT INTO intelly_experience_application (sid, user_sid, status) VALUES (?, ?, 0)", sid + 20, sid);
        }
        jdbc.update("INSERT INTO role (sid, tenant_sid, id, name) VALUES (82831, 82801, 'superadmin', 'S'), (82832, 82801, 'bosrole', 'B')");
        // 82811 is the tenant's superadmin and 82812 holds the other role. The notice and export
        // tests depend on this split.
        jdbc.update("INSERT INTO association (sid, tenant_sid, user_sid, role_sid) VALUES (82841, 82801, 82811, 82831), (82842, 82801, 82812, 82832)");
    }

    @AfterEach
    void clean() {
        // Deletes in the reverse order of the inserts, links before the rows they name. The
        // applications reuse the role sids 82831 and 82832, but in their own table.
        jdbc.update("DELETE FROM association WHERE sid IN (82841, 82842)");
        jdbc.update("DELETE FROM role WHERE sid IN (82831, 82832)");
        jdbc.update("DELETE FROM intelly_experience_application WHERE sid IN (82831, 82832)");
        jdbc.update("DELETE FROM userrelationwithtenant WHERE sid IN (82821, 82822)");
        jdbc.update("DELETE FROM user WHERE sid IN (82811, 82812)");
        jdbc.update("DELETE FROM tenant WHERE sid = 82801");
    }

    private String url(String path) {
        return "http://localhost:" + port + path;
    }

    @Test
    @SuppressWarnings("unchecked")
    void aTenantNoticeGoesToItsSuperadmins() {
        Map<String, Object> emails = rest.postForObject(url("/api/notice/emails"), Map.of("id", "tbos1"), Map.class);
        // Only the superadmin's address is returned, not the address of the user holding the other
        // role.
        assertThat((List<String>) emails.get("data")).containsExactly("ubos82811@x.example");
        emails = rest.postForObject(url("/api/notice/emails"), Map.of("id", "tbos2"), Map.class);
        assertThat((List<String>) emails.get("data")).isEmpty();
    }

    /**
     * The applicants are listed whole (page size 0), with or without an individual tenant.
     */
    @Test
    @SuppressWarnings("unchecked")
    void experienceApplicationsAreReviewed() {
        // Page size 0 asks for every applicant, not a page of them.
        Map<String, Object> all = rest.postForObject(url("/api/boss/v1/intelly/experience/all"), Map.of("pageNum", 1, "pageSize", 0), Map.class);
        List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) all.get("data")).get("list");
        Map<Object, Object> tenants = new java.util.HashMap<>();
        // Keeps only this test's two applicants, keyed by userSid. Those small JSON numbers come
        // back as Integer.
        list.stream().filter(a -> List.of(82811, 82812).contains(a.get("userSid"))).forEach(a -> tenants.put(a.get("userSid"), a.get("individualTenant")));
        // 82811 maps to null because the mock gives that user no individual tenant.
        assertThat(tenants).containsOnlyKeys(82811, 82812).containsEntry(82811, null);
        assertThat((Map<String, Object>) tenants.get(82812)).containsEntry("tenantId", "tbos1");

        Map<String, Object> detail = rest.postForObject(url("/api/boss/v1/intelly/experience/detail"), Map.of("userSid", 82811, "pageNum", 1, "pageSize", 1), Map.class);
        assertThat((Map<String, Object>) detail.get("data")).containsEntry("userSid", 82811);
    }

    @Test
    void theUserExportHoldsEveryUserOfTheTenant() {
        // The JSON goes in as a URI variable. Written into the URL directly, its braces would be
        // read as a template variable.
        byte[] file = rest.getForObject(url("/api/boss/v1/excel/tenant/82801/user/export?params={p}"), byte[].class, "{\"language\":\"zh-CN\"}");
        List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(file)).sheet().doReadSync();
        assertThat(rows).extracting(r -> r.get(0)).containsExactlyInAnyOrder("ubos82811", "ubos82812");
        // The second column holds each user's role name: S for superadmin and B for the other
        // role.
        assertThat(rows).extracting(r -> r.get(1)).containsExactlyInAnyOrder("S", "B");
    }
}
