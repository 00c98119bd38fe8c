package com.drarenor.dap.middleware.iam.support.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.iam.LocalRedis;
import com.drarenor.dap.middleware.iam.api.CasController;
import com.drarenor.dap.middleware.iam.api.SAMLController;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.login.OauthLoginRequest;
import com.drarenor.dap.middleware.iam.domain.tenant.SysInTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.domain.cache.UserTempTokenCacheVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataLdapVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.SysSsoUrlConfig;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.support.validate.LoginCheckService;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.login.impl.AdIdentityServiceImpl;
import com.drarenor.dap.middleware.iam.service.login.impl.DrarenorIdentityServiceImpl;
import com.drarenor.dap.middleware.iam.service.login.impl.OauthIdentityServiceImpl;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantQueryService;
import com.drarenor.dap.middleware.iam.service.sso.SysSsoUrlConfigCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.exception.IncorrectUsernameOrPasswordException;
import com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl.domain.AdExecution;
import com.drarenor.dap.middleware.iam.support.remote.domain.ad.AdUser;
import com.drarenor.dap.middleware.iam.support.huawei.impl.Login4HuaweiServiceImpl;
import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthLoginInfo;
import com.drarenor.dap.middleware.iam.support.remote.impl.FiiServiceImpl;
import com.drarenor.dap.middleware.iam.support.remote.impl.LdapServiceImpl;
import com.drarenor.dap.middleware.iam.support.remote.impl.OAuthLogin4HuaweiServiceImpl;
import com.drarenor.dap.middleware.iam.support.remote.impl.ServiceCloudRemoteServiceImpl;
import com.drarenor.dap.middleware.iam.support.remote.oauth.impl.RemoteOauthServiceImpl;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.drarenor.dap.middleware.iam.util.Dom4jUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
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
import org.springframework.boot.autoconfigure.web.servlet.MultipartAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import stubs.server.adauth.AdAuthServer;
import stubs.server.cas.CasServer;
import stubs.server.fii.FiiServer;
import stubs.server.huawei.HuaweiServer;
import stubs.server.ldap.Directory;
import stubs.server.oauth.OAuthServer;
import stubs.server.saml.SamlIdpServer;
import stubs.server.wechat.WeChatServer;

/**
 * IAM's sign-in jobs against the sign-in stand-ins of the stand-in server, started in-process with
 * the directory stand-in's own LDIF (stubs/directory.ldif).
 */
class SignInStandInsTest {

    @Configuration(proxyBeanMethods = false)
    @Import({ ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
            WebMvcAutoConfiguration.class, JacksonAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class,
            MultipartAutoConfiguration.class, Directory.class, AdAuthServer.class, CasServer.class, SamlIdpServer.class, OAuthServer.class,
            FiiServer.class, HuaweiServer.class, WeChatServer.class })
    static class StandIns {
    }

    private static ConfigurableApplicationContext standIns;
    private static String uri;
    private static String ldap;
    private static JedisConnectionFactory redis;
    /** A browser's requests: redirects are not followed, so the test reads where they lead. */
    private static final RestTemplate BROWSER = new RestTemplate(new SimpleClientHttpRequestFactory() {
        @Override
        protected void prepareConnection(HttpURLConnection connection, String method) throws IOException {
            super.prepareConnection(connection, method);
            // Without this, HttpURLConnection follows a redirect itself, and the Location header
            // the tests read is gone.
            connection.setInstanceFollowRedirects(false);
        }
    });

    @BeforeAll
    static void start() {
        // Port 0 lets the web server and the directory each take a free port, which is read back
        // below. The OAuth client iam with secret iam-secret is the client every code and token
        // request here uses.
        standIns = new SpringApplicationBuilder(StandIns.class).web(WebApplicationType.SERVLET).run("--server.port=0",
                "--stubs.ldap.port=0", "--stubs.ldap.base-dn=dc=corp,dc=example", "--stubs.ldap.ldif=classpath:stubs/directory.ldif",
                "--stubs.saml.key=classpath:stubs/saml-idp-key.pem", "--stubs.saml.certificate=classpath:stubs/saml-idp-certificate.pem",
                "--stubs.oauth.clients={'iam': 'iam-secret'}");
        uri = "http://localhost:" + ((ServletWebServerApplicationContext) standIns).getWebServer().getPort();
        ldap = "ldap://localhost:" + standIns.getBean(Directory.class).port();
        // Single sign-on codes are kept in Redis; codeHolder reads them back from there.
        redis = LocalRedis.init();
    }

    @AfterAll
    static void stop() {
        standIns.close();
        redis.destroy();
    }

    /** A tenant's settings of a catalog, as its metadata holds them. */
    private static List<TenantMetadataVO> settings(String catalog, String... pairs) {
        List<TenantMetadataVO> settings = new ArrayList<>();
        // Arguments are read as key, value pairs. An odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            TenantMetadataVO setting = new TenantMetadataVO();
            setting.setCatalogId(catalog);
            setting.setKey(pairs[i]);
            setting.setValue(pairs[i + 1]);
            settings.add(setting);
        }
        return settings;
    }

    /** Posts a log-in form as a browser does and answers where the stand-in sends the browser next ("refused": nowhere). */
    private static String signIn(String action, String account, String password, String... hidden) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("username", account);
        form.add("password", password);
        // Hidden fields are given the same way, as name, value pairs.
        for (int i = 0; i < hidden.length; i += 2) {
            form.add(hidden[i], hidden[i + 1]);
        }
        try {
            // Only a 401 becomes "refused". Any other error status propagates and fails the test.
            return BROWSER.postForEntity(action, form, String.class).getHeaders().getFirst(HttpHeaders.LOCATION);
        } catch (HttpClientErrorException.Unauthorized refused) {
            return "refused";
        }
    }

    private static String query(String url, String name) {
        // getQueryParams keeps values encoded, hence the decode. A missing parameter is null, and
        // the decode then throws.
        return URLDecoder.decode(UriComponentsBuilder.fromUriString(url).build().getQueryParams().getFirst(name), StandardCharsets.UTF_8);
    }

    /** IAM's single sign-on wiring for a tenant and an app: the app's callbacks, the tenant's settings and its users' mapping. */
    private static <T> T sso(T controller, String type, Tenant tenant, List<TenantMetadataVO> settings, String verifyUserId) {
        SysSsoUrlConfig config = new SysSsoUrlConfig();
        config.setSysId("crm");
        config.setSuccessCallbackUrl("http://app/ok");
        config.setFailCallbackUrl("http://app/fail");
        SysSsoUrlConfigCrudService configs = mock(SysSsoUrlConfigCrudService.class);
        when(configs.findBySysIdAndSsoType("crm", type)).thenReturn(config);
        TenantCrudService tenants = mock(TenantCrudService.class);
        when(tenants.findById(tenant.getId())).thenReturn(tenant);
        TenantMetadataCrudService metadata = mock(TenantMetadataCrudService.class);
        // The CAS key list is used for "cas" and the SAML key list for any other type.
        when(metadata.getTenantMetadataValue(tenant.getSid(), type, "cas".equals(type) ? IamConstants.CAS_KEY_LIST : IamConstants.SAML_KEY_LIST))
                .thenReturn(settings);
        UserMappingQueryResultVO mapped = new UserMappingQueryResultVO();
        // The mapped user is "u" plus the tenant sid, e.g. tenant 88002 gives u88002.
        mapped.setUserId("u" + tenant.getSid());
        UserMappingService mappings = mock(UserMappingService.class);
        // The mapping answers only for verifyUserId, the value IAM must read out of the provider's
        // reply. Any other value gives the mock's null.
        when(mappings.getUserByMapping(tenant.getSid(), "crm", null, verifyUserId)).thenReturn(mapped);
        EnvProperties env = new EnvProperties();
        // The callback URLs IAM hands the providers start with this base, as the tests assert.
        ReflectionTestUtils.setField(env, "iamUri", "http://iam");
        ReflectionTestUtils.setField(controller, "sysSsoUrlConfigCrudService", configs);
        ReflectionTestUtils.setField(controller, "tenantCrudService", tenants);
        ReflectionTestUtils.setField(controller, "tenantMetadataCrudService", metadata);
        ReflectionTestUtils.setField(controller, "userMappingService", mappings);
        ReflectionTestUtils.setField(controller, "envProperties", env);
        return controller;
    }

    private static Tenant tenant(long sid) {
        Tenant tenant = new Tenant();
        tenant.setSid(sid);
        // The id is "t" plus the sid, e.g. 88002 gives t88002.
        tenant.setId("t" + sid);
        return tenant;
    }

    /** The user that the one-time code of a single sign-on stands for (and removes it). */
    private static String codeHolder(String type, String successRedirect) {
        assertTrue(successRedirect.startsWith("http://app/ok?code="), successRedirect);
        // The code's key is iam:sso:token:<type>:<code>.
        String key = "iam:sso:token:" + type + ":" + query(successRedirect, "code");
        String holder = RedisUtils.get(key, UserTempTokenCacheVO.class).getValue();
        RedisUtils.delete(key);
        return holder;
    }

    @Test
    void aCasLogInComesBackWithATicketThatIamValidatesOnceForTheMappedUser() {
        Tenant tenant = tenant(88002L);
        // userId "attribute.mail" makes IAM take the user from the mail attribute of the ticket
        // validation. The mapping expects bob's mail.
        CasController cas = sso(new CasController(), "cas", tenant, settings("cas", "ssoUrl", uri + "/cas/login",
                "validateUrl", uri + "/cas/serviceValidate", "userId", "attribute.mail", "mappingAppId", "crm"), "bob@corp.example");
        ReflectionTestUtils.setField(cas, "restTemplate", new RestTemplate());
        MockHttpServletResponse toCas = new MockHttpServletResponse();
        cas.login(tenant.getId(), "crm", new MockHttpServletRequest(), toCas);
        String service = query(toCas.getRedirectedUrl(), "service");
        // The service is IAM's consumer URL for tenant t88002 and app crm, under the iamUri set in
        // sso.
        assertEquals("http://iam/api/iam/v2/cas/consumer/t88002/crm", service);

        assertEquals("refused", signIn(uri + "/cas/login", "bob", "ann-secret", "service", service));
        String back = signIn(uri + "/cas/login", "bob", "bob-secret", "service", service);
        assertTrue(back.startsWith(service + "?ticket=ST-"), back);
        MockHttpServletResponse consumed = new MockHttpServletResponse();
        cas.consumer(tenant.getId(), "crm", query(back, "ticket"), consumed);
        // The holder is user, tenant and app joined by ":_", e.g. u88002:_t88002:_crm.
        assertEquals("u88002:_t88002:_crm", codeHolder("cas", consumed.getRedirectedUrl()));

        // The same ticket a second time must lead to the fail callback: a ticket is validated
        // once.
        MockHttpServletResponse again = new MockHttpServletResponse();
        cas.consumer(tenant.getId(), "crm", query(back, "ticket"), again);
        assertTrue(again.getRedirectedUrl().startsWith("http://app/fail?"), again.getRedirectedUrl());
    }

    @Test
    void aSamlLogInPostsAnAssertionSignedByTheTrustedIdentityProviderForTheMappedUser() throws Exception {
        Tenant tenant = tenant(88003L);
        // The identity provider's certificate is taken from its metadata and given to the tenant
        // as the trusted credential.
        String certificate = BROWSER.getForObject(uri + "/saml/metadata", String.class).replaceAll("(?s).*<ds:X509Certificate>(.*)</ds:X509Certificate>.*", "$1");
        // The user is read from the employeeID attribute. Ann's value, E1001, is the one mapped.
        SAMLController saml = sso(new SAMLController(), "saml", tenant, settings("saml", "ssoUrl", uri + "/saml/sso", "bindType", "REDIRECT",
                "credentials", certificate, "userId", "employeeID", "mappingAppId", "crm"), "E1001");
        MockHttpServletResponse toIdp = new MockHttpServletResponse();
        saml.login(tenant.getId(), "crm", new MockHttpServletRequest(), toIdp);
        // The redirect leads to a page that holds the SAMLRequest in a form, which the test
        // reposts with ann's credentials as a browser would.
        String page = BROWSER.getForObject(URI.create(toIdp.getRedirectedUrl()), String.class);
        assertTrue(page.contains("SAMLRequest"), page);
        String request = page.replaceAll("(?s).*name=\"SAMLRequest\" value=\"([^\"]*)\".*", "$1");

        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("SAMLRequest", request);
        form.add("username", "ann");
        form.add("password", "ann-secret");
        String post = BROWSER.postForObject(uri + "/saml/login", form, String.class);
        // The response form must post to IAM's assertion consumer for tenant t88003 and app crm.
        assertTrue(post.contains("action=\"http://iam/api/iam/v2/saml/acs/t88003/crm\""), post);
        String response = post.replaceAll("(?s).*name=\"SAMLResponse\" value=\"([^\"]*)\".*", "$1");
        MockHttpServletResponse consumed = new MockHttpServletResponse();
        saml.consumerAssertion(tenant.getId(), "crm", response, consumed);
        assertEquals("u88003:_t88003:_crm", codeHolder("saml", consumed.getRedirectedUrl()));
        assertTrue(consumed.getRedirectedUrl().contains("&nameId=ann&"), consumed.getRedirectedUrl());

        // Swapping the name inside the signed assertion must break its signature and lead to the
        // fail callback.
        String tampered = new String(Base64.getDecoder().decode(response), StandardCharsets.UTF_8).replace(">ann<", ">bob<");
        MockHttpServletResponse refused = new MockHttpServletResponse();
        saml.consumerAssertion(tenant.getId(), "crm", Base64.getEncoder().encodeToString(tampered.getBytes(StandardCharsets.UTF_8)), refused);
        assertTrue(refused.getRedirectedUrl().startsWith("http://app/fail?"), refused.getRedirectedUrl());
    }

    private static LdapServiceImpl ldapService(TenantMetadataCrudService metadata) {
        LdapServiceImpl service = new LdapServiceImpl();
        ReflectionTestUtils.setField(service, "envProperties", new EnvProperties());
        ReflectionTestUtils.setField(service, "tenantMetadataCrudService", metadata);
        return service;
    }

    /** A tenant's LDAP settings, as its metadata holds them (the admin password AES-encrypted). */
    private static List<TenantMetadataVO> ldapSettings() {
        return settings("ldap", "url", ldap, "baseDn", "dc=corp,dc=example", "adminAccount", "cn=admin,dc=corp,dc=example",
                "adminPassword", AES.encrypt("admin-secret", KeyConstant.WECHAT_UNION_ID), "userFilter", "(objectClass=user)",
                "userLoginAttr", "sAMAccountName", "sslEnabled", "false");
    }

    @Test
    void aTenantUserLogsInThroughTheTenantsDirectoryWithTheDirectorysPassword() {
        Tenant tenant = new Tenant();
        tenant.setSid(88001L);
        // The tenant signs in through its directory.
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
        // bob is the account's sAMAccountName, the configured login attribute.
        login.setUserId("bob");

        login.setPassword("ann-secret");
        // Another account's password throws before any authored user is generated.
        assertThrows(IncorrectUsernameOrPasswordException.class, () -> ad.login(login));
        login.setPassword("bob-secret");
        ad.login(login);
        // A good password issues the authored user for this very login.
        verify(authored).generate(eq(login), any(), any());
    }

    @Test
    void theAdSyncReadsTheDirectorysUsersPageByPageAndItsOus() throws Exception {
        LdapServiceImpl service = ldapService(mock(TenantMetadataCrudService.class));
        TenantMetadataLdapVO settings = new TenantMetadataLdapVO(ldapSettings());
        LdapContext context = (LdapContext) service.connect(ldap, settings.getAdminAccount(), "admin-secret", false);
        // A one-element holder for the paging cookie. null asks for the first page, and each call
        // leaves the next page's cookie in it, or null after the last page.
        List<byte[]> cookie = new ArrayList<>(Arrays.asList((byte[]) null));
        List<AdUser> users = new ArrayList<>();
        int pages = 0;
        do {
            // Page size 1, so the three directory users take at least three pages.
            users.addAll(service.listAdUserPage(context, settings.getBaseDn(), settings, 1, cookie));
            pages++;
        } while (cookie.get(0) != null);
        context.close();

        assertEquals(3, users.size());
        assertTrue(pages >= 3);
        Map<String, AdUser> byId = users.stream().collect(Collectors.toMap(AdUser::getId, u -> u));
        assertEquals("bob@corp.example", byId.get("bob").getMail());
        // cid is disabled, while ann's flag is left null rather than false.
        assertTrue(byId.get("cid").getDisabled());
        assertNull(byId.get("ann").getDisabled());
        // Sorted, because the directory returns the OUs in no fixed order.
        assertEquals(List.of("OU=Engineering,DC=corp,DC=example", "OU=Sales,DC=corp,DC=example"), service.listAdOu(ldap,
                settings.getAdminAccount(), "admin-secret", false, settings.getBaseDn(), settings).stream().map(ou -> ou.getId()).sorted()
                .collect(Collectors.toList()));
    }

    @Test
    void theCompanyAdCheckAnswersTheInfoOfTheDirectorysAccountForItsPasswordOnly() {
        Dom4jUtil.setWsdlUrl(uri + "/ADauth/ADauth.asmx?WSDL");
        LdapServiceImpl service = ldapService(mock(TenantMetadataCrudService.class));

        AdExecution ann = service.checkAccount("ann", "ann-secret", "TW");
        // Status "0" with ann's info answers her own password.
        assertEquals("0", ann.getStatus().getCode());
        assertEquals("Ann Lee", ann.getInfo().getName());
        assertEquals("ann@corp.example", ann.getInfo().getMail());
        assertEquals("S01", ann.getInfo().getDept());
        // A wrong password gives no account info.
        assertNull(service.checkAccount("ann", "bob-secret", "TW").getInfo());
    }

    @Test
    void aDisabledUserIsRefusedAtTheCompanyAdLogInThoughTheDirectoryTakesThePassword() {
        Dom4jUtil.setWsdlUrl(uri + "/ADauth/ADauth.asmx?WSDL");
        User ann = new User();
        ann.setId("ann@corp.example");
        ann.setDisabled(true);
        UserCrudService users = mock(UserCrudService.class);
        when(users.queryUserByIdOrEmailOrTelephoneAndType("ann@corp.example", "ann@corp.example", "ann@corp.example", 0)).thenReturn(ann);
        AuthoredUserService authored = mock(AuthoredUserService.class);
        when(authored.generate(any(), any(), any())).thenReturn(new IamAuthoredUser());
        EnvProperties env = new EnvProperties();
        // TW is the same region code the previous test passes to checkAccount.
        ReflectionTestUtils.setField(env, "country", "TW");
        DrarenorIdentityServiceImpl drarenor = new DrarenorIdentityServiceImpl();
        ReflectionTestUtils.setField(drarenor, "ldapService", ldapService(mock(TenantMetadataCrudService.class)));
        ReflectionTestUtils.setField(drarenor, "userCrudService", users);
        ReflectionTestUtils.setField(drarenor, "envProperties", env);
        ReflectionTestUtils.setField(drarenor, "tenantMapper", mock(TenantMapper.class));
        ReflectionTestUtils.setField(drarenor, "authoredUserService", authored);
        LoginUser login = new LoginUser();
        login.setUserId("ann");
        login.setPassword("ann-secret");

        // The directory accepts ann's password, yet the disabled user is refused with ERROR_21004.
        assertEquals(I18nError.ERROR_21004, assertThrows(BusinessException.class, () -> drarenor.login(login)).getErrorHandler());
    }

    /** A code that the provider sends the browser back with after a log-in on its authorization page. */
    private static String code(String authorize, String client, String account, String password) {
        // Clients named "appid" send the client under that field, all others as client_id. The
        // redirect and state are fixed for every provider.
        return query(signIn(uri + authorize, account, password, "appid".equals(client) ? "appid" : "client_id", "iam",
                "redirect_uri", "http://iam/callback", "state", "s1"), "code");
    }

    @Test
    void fiisAccessTokenForACodeNamesTheFiiAccountOnce() {
        EnvProperties env = new EnvProperties();
        ReflectionTestUtils.setField(env, "fiiUri", uri);
        FiiServiceImpl fii = new FiiServiceImpl();
        ReflectionTestUtils.setField(fii, "restTemplate", new RestTemplate());
        ReflectionTestUtils.setField(fii, "objectMapper", new ObjectMapper());
        ReflectionTestUtils.setField(fii, "envProperties", env);
        Map<String, Object> grant = Map.of("client_id", "iam", "client_secret", "iam-secret", "redirect_uri", "http://iam/callback",
                "code", code("/oauth/authorize", "client_id", "ann", "ann-secret"));

        // The access token for ann's code names the FII account FII-ann.
        assertEquals("FII-ann", fii.getUserId(grant, fii.getAccessToken(grant)));
        // The same code a second time is refused: a code is exchanged once.
        assertThrows(BusinessException.class, () -> fii.getAccessToken(grant));
        assertThrows(BusinessException.class, () -> fii.getUserId(grant, "not-a-token"));
    }

    @Test
    void aHuaweiWebOrAppLogInIsTheTenantUserOfTheHuaweiAccount() {
        Tenant tenant = tenant(88004L);
        tenant.setTenantCode("c88004");
        SysInTenantVO app = new SysInTenantVO();
        app.setClientId("iam");
        app.setClientSecret("iam-secret");
        app.setDomainName(uri);
        SysInTenantQueryService apps = mock(SysInTenantQueryService.class);
        when(apps.getSysClientInfoByTenant(eq(88004L), any())).thenReturn(app);
        TenantCrudService tenants = mock(TenantCrudService.class);
        when(tenants.findTenantByTenantId("t88004")).thenReturn(tenant);
        TenantRepository tenantRows = mock(TenantRepository.class);
        when(tenantRows.findByTenantCode("c88004")).thenReturn(tenant);
        User bob = new User();
        UserCrudService users = mock(UserCrudService.class);
        // The tenant user is found as tenant id, "$" and account, e.g. t88004$bob.
        when(users.findById("t88004$bob")).thenReturn(bob);
        AuthoredUserService authored = mock(AuthoredUserService.class);
        // Each login must reach generate with bob as the user.
        when(authored.generate(any(), eq(true), eq(false))).thenAnswer(call -> {
            assertEquals(bob, ((LoginUser) call.getArgument(0)).getUser());
            return new IamAuthoredUser();
        });
        OAuthLogin4HuaweiServiceImpl client = new OAuthLogin4HuaweiServiceImpl();
        ReflectionTestUtils.setField(client, "restTemplate", new RestTemplate());
        Login4HuaweiServiceImpl huawei = new Login4HuaweiServiceImpl();
        ReflectionTestUtils.setField(huawei, "sysInTenantQueryService", apps);
        ReflectionTestUtils.setField(huawei, "oAuthLogin4HuaweiService", client);
        ReflectionTestUtils.setField(huawei, "authoredUserService", authored);
        ReflectionTestUtils.setField(huawei, "tenantCrudService", tenants);
        ReflectionTestUtils.setField(huawei, "userCrudService", users);
        ReflectionTestUtils.setField(huawei, "tenantRepository", tenantRows);

        OAuthLoginInfo web = new OAuthLoginInfo();
        web.setTenantId("t88004");
        web.setCode(code("/api/v1/oauth2/authorize", "client_id", "bob", "bob-secret"));
        // A web login names the tenant by its id and brings an authorization code.
        huawei.getWebAccessToken(web);
        MultiValueMap<String, String> session = new LinkedMultiValueMap<>();
        session.add("username", "bob");
        session.add("password", "bob-secret");
        OAuthLoginInfo inApp = new OAuthLoginInfo();
        inApp.setTenantCode("c88004");
        inApp.setSessionToken((String) BROWSER.postForObject(uri + "/api/v1/sso/session", session, Map.class).get("sessionToken"));
        huawei.getAppAccessToken(inApp);
        // Both logins must end in an authored user.
        verify(authored, times(2)).generate(any(), eq(true), eq(false));

        inApp.setSessionToken("not-a-session");
        // An unknown session token ends in a RemoteException.
        assertThrows(RemoteException.class, () -> huawei.getAppAccessToken(inApp));
    }

    @Test
    void weChatsOpenIdOfAnAccessTokenIsTheOneGivenWithTheToken() throws Exception {
        Map<?, ?> token = BROWSER.getForObject(uri + "/api/wechat/access_token?appid=iam&secret=iam-secret&code="
                + code("/api/wechat/authorize", "appid", "ann", "ann-secret"), Map.class);
        EnvProperties env = new EnvProperties();
        ReflectionTestUtils.setField(env, "wechatVerifyUrl", uri + "/api/wechat/openid");
        ServiceCloudRemoteServiceImpl weChat = new ServiceCloudRemoteServiceImpl();
        ReflectionTestUtils.setField(weChat, "restTemplate", new RestTemplate());
        ReflectionTestUtils.setField(weChat, "envProperties", env);

        assertEquals(token.get("openid"), weChat.getOpenId((String) token.get("access_token")));
        // An unknown token answers null rather than throwing.
        assertNull(weChat.getOpenId("not-a-token"));
    }

    @Test
    void aThirdPartyOAuthLogInMustClaimTheUnionIdThatTheProvidersUserInfoNames() {
        MultiValueMap<String, String> grant = new LinkedMultiValueMap<>();
        grant.add("grant_type", "authorization_code");
        grant.add("code", code("/oauth2/authorize", "client_id", "ann", "ann-secret"));
        grant.add("client_id", "iam");
        grant.add("client_secret", "iam-secret");
        String token = (String) BROWSER.postForObject(uri + "/oauth2/token", grant, Map.class).get("access_token");
        RemoteOauthServiceImpl remote = new RemoteOauthServiceImpl();
        ReflectionTestUtils.setField(remote, "restTemplate", new RestTemplate());
        OauthLoginRequest user = remote.getUserInfo(uri + "/oauth2/userinfo", "GET", token, null);
        // The provider's user info names ann, with her mail.
        assertEquals("ann", user.getUserId());
        assertEquals("ann@corp.example", user.getEmail());

        OauthIdentityServiceImpl oauth = new OauthIdentityServiceImpl();
        ReflectionTestUtils.setField(oauth, "remoteOauthServices", List.of(remote));
        OauthLoginRequest claim = new OauthLoginRequest();
        claim.setVerified(true);
        claim.setType("line");
        claim.setCallBackUri(uri + "/oauth2/userinfo");
        claim.setMethod("GET");
        claim.setAccessToken(token);
        // The claimed union id differs from the one the user info names, so the login is refused
        // although the claim says it is verified.
        claim.setUnionid("someone-else");
        LoginUser login = new LoginUser();
        login.setIdentityType(IdentityType.oauth);
        login.setOauthLoginRequest(claim);
        assertEquals(I18nError.THIRD_USER_ERROR, assertThrows(BusinessException.class, () -> oauth.login(login)).getErrorHandler());
    }
}
