package com.drarenor.dap.middleware.iam.support.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataLdapVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.support.validate.LoginCheckService;
import com.drarenor.dap.middleware.iam.service.login.impl.AdIdentityServiceImpl;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.support.exception.IncorrectUsernameOrPasswordException;
import com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl.domain.AdExecution;
import com.drarenor.dap.middleware.iam.support.remote.domain.ad.AdUser;
import com.drarenor.dap.middleware.iam.support.remote.impl.LdapServiceImpl;
import com.drarenor.dap.middleware.iam.util.Dom4jUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.naming.ldap.LdapContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.test.util.ReflectionTestUtils;

import stubs.server.adauth.AdAuthServer;
import stubs.server.ldap.Directory;

/**
 * IAM's sign-in jobs against the sign-in stand-ins of the stand-in server, started in-process with
 * the directory stand-in's own LDIF (stubs/directory.ldif).
 */
class SignInStandInsTest {

    @Configuration(proxyBeanMethods = false)
    @Import({ ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
            WebMvcAutoConfiguration.class, JacksonAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class,
            Directory.class, AdAuthServer.class })
    static class StandIns {
    }

    private static ConfigurableApplicationContext standIns;
    private static String uri;
    private static String ldap;

    @BeforeAll
    static void start() {
        standIns = new SpringApplicationBuilder(StandIns.class).web(WebApplicationType.SERVLET).run("--server.port=0",
                "--stubs.ldap.port=0", "--stubs.ldap.base-dn=dc=corp,dc=example", "--stubs.ldap.ldif=classpath:stubs/directory.ldif");
        uri = "http://localhost:" + ((ServletWebServerApplicationContext) standIns).getWebServer().getPort();
        ldap = "ldap://localhost:" + standIns.getBean(Directory.class).port();
    }

    @AfterAll
    static void stop() {
        standIns.close();
    }

    private static LdapServiceImpl ldapService(TenantMetadataCrudService metadata) {
        LdapServiceImpl service = new LdapServiceImpl();
        ReflectionTestUtils.setField(service, "envProperties", new EnvProperties());
        ReflectionTestUtils.setField(service, "tenantMetadataCrudService", metadata);
        return service;
    }

    /** A tenant's LDAP settings, as its metadata holds them (the admin password AES-encrypted). */
    private static List<TenantMetadataVO> ldapSettings() {
        String[] pairs = {"url", ldap, "baseDn", "dc=corp,dc=example", "adminAccount", "cn=admin,dc=corp,dc=example",
                "adminPassword", AES.encrypt("admin-secret", KeyConstant.WECHAT_UNION_ID), "userFilter", "(objectClass=user)",
                "userLoginAttr", "sAMAccountName", "sslEnabled", "false"};
        List<TenantMetadataVO> settings = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            TenantMetadataVO setting = new TenantMetadataVO();
            setting.setCatalogId("ldap");
            setting.setKey(pairs[i]);
            setting.setValue(pairs[i + 1]);
            settings.add(setting);
        }
        return settings;
    }

    @Test
    void aTenantUserLogsInThroughTheTenantsDirectoryWithTheDirectorysPassword() {
        Tenant tenant = new Tenant();
        tenant.setSid(88001L);
        tenant.setAdLogin(true);
        TenantMetadataCrudService metadata = mock(TenantMetadataCrudService.class);
        when(metadata.getTenantMetadataValue(88001L, "ldap", IamConstants.LDAP_KEY_LIST)).thenReturn(ldapSettings());
        AuthoredUserService authored = mock(AuthoredUserService.class);
        AdIdentityServiceImpl ad = new AdIdentityServiceImpl();
        ReflectionTestUtils.setField(ad, "tenantMetadataCrudService", metadata);
        ReflectionTestUtils.setField(ad, "ldapService", ldapService(metadata));
        ReflectionTestUtils.setField(ad, "authoredUserService", authored);
        ReflectionTestUtils.setField(ad, "loginCheckService", mock(LoginCheckService.class));
        LoginUser login = new LoginUser();
        login.setTenant(tenant);
        login.setUser(new User());
        login.setUserId("bob");

        login.setPassword("ann-secret");
        assertThrows(IncorrectUsernameOrPasswordException.class, () -> ad.login(login));
        login.setPassword("bob-secret");
        ad.login(login);
        verify(authored).generate(eq(login), any(), any());
    }

    @Test
    void theAdSyncReadsTheDirectorysUsersPageByPageAndItsOus() throws Exception {
        LdapServiceImpl service = ldapService(mock(TenantMetadataCrudService.class));
        TenantMetadataLdapVO settings = new TenantMetadataLdapVO(ldapSettings());
        LdapContext context = (LdapContext) service.connect(ldap, settings.getAdminAccount(), "admin-secret", false);
        List<byte[]> cookie = new ArrayList<>(Arrays.asList((byte[]) null));
        List<AdUser> users = new ArrayList<>();
        int pages = 0;
        do {
            users.addAll(service.listAdUserPage(context, settings.getBaseDn(), settings, 1, cookie));
            pages++;
        } while (cookie.get(0) != null);
        context.close();

        assertEquals(3, users.size());
        assertTrue(pages >= 3);
        Map<String, AdUser> byId = users.stream().collect(Collectors.toMap(AdUser::getId, u -> u));
        assertEquals("bob@corp.example", byId.get("bob").getMail());
        assertTrue(byId.get("cid").getDisabled());
        assertNull(byId.get("ann").getDisabled());
        assertEquals(List.of("OU=Engineering,dc=corp,dc=example", "OU=Sales,dc=corp,dc=example"), service.listAdOu(ldap,
                settings.getAdminAccount(), "admin-secret", false, settings.getBaseDn(), settings).stream().map(ou -> ou.getId()).sorted()
                .collect(Collectors.toList()));
    }

    @Test
    void theCompanyAdCheckAnswersTheInfoOfTheDirectorysAccountForItsPasswordOnly() {
        Dom4jUtil.setWsdlUrl(uri + "/ADauth/ADauth.asmx?WSDL");
        LdapServiceImpl service = ldapService(mock(TenantMetadataCrudService.class));

        AdExecution ann = service.checkAccount("ann", "ann-secret", "TW");
        assertEquals("0", ann.getStatus().getCode());
        assertEquals("Ann Lee", ann.getInfo().getName());
        assertEquals("ann@corp.example", ann.getInfo().getMail());
        assertEquals("S01", ann.getInfo().getDept());
        assertNull(service.checkAccount("ann", "bob-secret", "TW").getInfo());
    }
}
