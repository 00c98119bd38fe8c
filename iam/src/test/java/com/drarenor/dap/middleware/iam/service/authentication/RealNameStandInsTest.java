package com.drarenor.dap.middleware.iam.service.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.drarenor.dap.middleware.iam.api.AuthenticationController;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserCertification;
import com.drarenor.dap.middleware.iam.service.authentication.impl.TenantAuthenticationServiceImpl;
import com.drarenor.dap.middleware.iam.service.authentication.impl.UserAuthenticationServiceImpl;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceDataSyncService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.remote.authentication.service.impl.RemoteESignServiceImpl;
import com.drarenor.dap.middleware.iam.support.remote.impl.RemoteAOneServiceImpl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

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
import org.springframework.http.HttpHeaders;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import stubs.server.esign.ESignServer;
import stubs.server.gcis.GcisServer;

/**
 * Real-name authentication through its outside services' stand-ins (e-sign, the company registry),
 * started in-process; IAM's callback route, which e-sign notifies, is served beside them.
 */
class RealNameStandInsTest {

    @Configuration(proxyBeanMethods = false)
    @Import({ ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
            WebMvcAutoConfiguration.class, JacksonAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class,
            ESignServer.class, GcisServer.class })
    static class StandIns {
    }

    private static final AuthenticationController CALLBACK = new AuthenticationController();
    private static final EnvProperties ENV = new EnvProperties();
    private static ConfigurableApplicationContext standIns;
    private static Path companies;

    @BeforeAll
    static void start() throws IOException {
        companies = Files.createTempFile("gcis", ".json");
        // Business number 24549210 is named "Lee Trading Ltd" and 11111111 another company; the
        // tenant test relies on both, plus one number that is absent.
        Files.writeString(companies, "[{\"Business_Accounting_NO\": \"24549210\", \"Company_Name\": \"Lee Trading Ltd\"},"
                + " {\"Business_Accounting_NO\": \"11111111\", \"Company_Name\": \"Other Ltd\"}]");
        // The controller is registered in an initializer, before the context refreshes, so its
        // routes exist when request mappings are built.
        standIns = new SpringApplicationBuilder(StandIns.class).web(WebApplicationType.SERVLET)
                .initializers(context -> context.getBeanFactory().registerSingleton("iamAuthenticationCallback", CALLBACK))
                .run("--server.port=0", "--stubs.esign.apps={'iam': 'iam-secret'}", "--stubs.gcis.data=" + companies);
        // The real port is only known after start, so it is read back from the running server.
        String uri = "http://localhost:" + ((ServletWebServerApplicationContext) standIns).getWebServer().getPort();
        // E-sign, the notify callback and the registry all point at the one in-process server.
        for (String[] setting : new String[][] {{"esignUri", uri}, {"esignAppId", "iam"}, {"esignAppSecret", "iam-secret"},
                {"notifyUri", uri}, {"aoneUri", uri}}) {
            ReflectionTestUtils.setField(ENV, setting[0], setting[1]);
        }
        ReflectionTestUtils.setField(CALLBACK, "envProperties", ENV);
    }

    @AfterAll
    static void stop() throws IOException {
        standIns.close();
        Files.delete(companies);
    }

    @Test
    void aUsersRealNameAuthenticationPassesWithWhatTheUserEnteredAtESign() {
        RemoteESignServiceImpl eSign = new RemoteESignServiceImpl();
        ReflectionTestUtils.setField(eSign, "restTemplate", new RestTemplate());
        ReflectionTestUtils.setField(eSign, "envProperties", ENV);
        User user = new User();
        user.setSid(88010L);
        user.setId("u88010");
        user.setName("ann");
        UserCrudService users = mock(UserCrudService.class);
        when(users.findBySid(88010L)).thenReturn(user);
        // held takes the place of the certification table: create stores the record and
        // findByAccountId returns it only for a matching account id.
        AtomicReference<UserCertification> held = new AtomicReference<>();
        UserCertificationCrudService certifications = mock(UserCertificationCrudService.class);
        doAnswer(call -> {
            held.set(call.getArgument(0));
            return 1L;
        }).when(certifications).create(any());
        when(certifications.findByAccountId(any())).thenAnswer(call -> held.get() != null
                && call.getArgument(0).equals(held.get().getAccountId()) ? held.get() : null);
        UserAuthenticationServiceImpl authentication = new UserAuthenticationServiceImpl();
        ReflectionTestUtils.setField(authentication, "envProperties", ENV);
        ReflectionTestUtils.setField(authentication, "userCrudService", users);
        ReflectionTestUtils.setField(authentication, "remoteESignService", eSign);
        ReflectionTestUtils.setField(authentication, "userCertificationCrudService", certifications);
        ReflectionTestUtils.setField(CALLBACK, "userAuthenticationService", authentication);

        // The first call opens an e-sign account and records a certification under it.
        String link = authentication.getUserAuthenticationUrl(user, "http://market/done").get("url");
        String account = held.get().getAccountId();
        // Asking again for the same user must reuse that account and leave it unpassed.
        authentication.getUserAuthenticationUrl(user, "http://market/done");
        assertEquals(account, held.get().getAccountId());
        assertFalse(held.get().isPassed());
        MultiValueMap<String, String> entered = new LinkedMultiValueMap<>();
        entered.add("name", "Ann Lee");
        entered.add("mobile", "0900000001");
        entered.add("address", "Taipei");
        // Redirects are not followed, so the Location header of the form post can be checked.
        RestTemplate browser = new RestTemplate(new SimpleClientHttpRequestFactory() {
            @Override
            protected void prepareConnection(HttpURLConnection connection, String method) throws IOException {
                super.prepareConnection(connection, method);
                connection.setInstanceFollowRedirects(false);
            }
        });
        assertTrue(browser.getForObject(link, String.class).contains("name=\"mobile\""));
        // Posting the form sends the browser back to the return URL given above. By then e-sign
        // has notified the callback route.
        assertEquals("http://market/done", browser.postForEntity(link, entered, String.class).getHeaders().getFirst(HttpHeaders.LOCATION));

        // The notification marks the certification passed, stores the entered mobile and replaces
        // the user's name with the one entered at e-sign.
        assertTrue(held.get().isPassed());
        assertEquals("0900000001", held.get().getMobile());
        assertEquals("Ann Lee", user.getName());
        verify(users).update(user);
        verify(certifications).update(held.get());
    }

    @Test
    void aTaiwanTenantPassesWhenTheRegistryNamesItsBusinessNumberWithTheTenantsName() {
        RemoteAOneServiceImpl registry = new RemoteAOneServiceImpl();
        ReflectionTestUtils.setField(registry, "restTemplate", new RestTemplate());
        ReflectionTestUtils.setField(registry, "envProperties", ENV);
        TenantCertificationCrudService certifications = mock(TenantCertificationCrudService.class);
        TenantAuthenticationServiceImpl authentication = new TenantAuthenticationServiceImpl();
        ReflectionTestUtils.setField(authentication, "remoteAOneService", registry);
        ReflectionTestUtils.setField(authentication, "tenantCertificationCrudService", certifications);
        ReflectionTestUtils.setField(authentication, "invoiceDataSyncService", mock(InvoiceDataSyncService.class));

        // The tenant passes only when the registry has the business number under the same company
        // name.
        Map<String, Object> passed = authentication.authenticationTwTenant(88011L, "Lee Trading Ltd", "24549210");
        assertEquals(Boolean.TRUE, passed.get("passed"));
        verify(certifications).create(any(TenantCertification.class));
        // A known number under another name fails, and so does a number the registry lacks.
        assertEquals(Boolean.FALSE, authentication.authenticationTwTenant(88011L, "Lee Trading Ltd", "11111111").get("passed"));
        assertEquals(Boolean.FALSE, authentication.authenticationTwTenant(88011L, "Lee Trading Ltd", "99999999").get("passed"));
    }
}
