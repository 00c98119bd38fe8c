package com.drarenor.dap.middle.encrypt;

import com.drarenor.dap.middle.encrypt.domain.annotation.DapEncrypt;
import com.drarenor.dap.middle.encrypt.domain.annotation.DapSign;
import com.drarenor.dap.middle.encrypt.service.EncryptService;
import com.drarenor.dap.middle.encrypt.support.DapSecretSupport;
import com.drarenor.dap.middle.encrypt.support.DefaultDapSecretSupport;
import com.drarenor.dap.middleware.auth.AppAuthContext;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.domain.RequestInfo;
import com.drarenor.dap.middleware.autoconfigure.data.redis.DapRedisAutoConfiguration;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.options;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * A signed and encrypted call through the request filter and the response advice, with the
 * secrets an application supplies; without its own secrets the platform asks IAM.
 */
class EncryptRequestTest {

    /**
     * App's secret support gives SECRET as the current secret and [OLD, SECRET] as the enabled
     * ones. An unsigned call is decrypted with OLD, the first enabled, and a signed call with
     * SECRET.
     */
    private static final String OLD = "old-app-secret";
    private static final String SECRET = "current-app-secret";

    /**
     * Every context here includes the Redis auto-configurations, so a Redis must run on localhost.
     */
    private final WebApplicationContextRunner runner = new WebApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(JacksonAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class,
                    WebMvcAutoConfiguration.class, RedisAutoConfiguration.class, DapRedisAutoConfiguration.class,
                    EncryptConfiguration.class))
            .withPropertyValues("spring.application.name=gmc", "spring.redis.host=localhost");

    @Test
    void callSignedByEncryptServiceIsDecryptedAndAnsweredEncryptedOnce() {
        runner.withUserConfiguration(App.class).run(context -> {
            // MockMvc does not apply FilterRegistrationBeans by itself, so the encryption filter
            // is taken from its registration and added by hand.
            MockMvc mvc = mvc(context.getBean("encryptRequestFilter", FilterRegistrationBean.class).getFilter(), context);
            // the client side: the body encrypted and the call signed with the app's secret
            EncryptService client = context.getBean(EncryptService.class);
            Map<String, Object> bean = Map.of("name", "n1", "count", 2);
            // The tokens are null because App's secret support ignores them. The client side then
            // uses the same secrets as the server.
            String body = JsonUtils.objToJson(client.encrypt(null, null, bean));
            // The signed query map {a=1} must match the query of the request, ?a=1.
            String signArgs = JsonUtils.objToJson(client.sign(null, null, bean, new HashMap<>(Map.of("a", "1"))));

            String answer = mvc.perform(request("/api/test/signed?a=1", body).header(DapHttpHeaders.APP_ARGS.getHeader(), signArgs))
                    .andReturn().getResponse().getContentAsString();
            StdData<?> data = JsonUtils.jsonToObj(answer, StdData.class);
            // A response=true route answers with the data field as ciphertext under SECRET. It
            // decrypts to the map that was sent.
            assertThat(JsonUtils.jsonToObj(AES.decryptIvCBC((String) data.getData(), SECRET), Map.class)).isEqualTo(bean);

            // the same nonce again, another body or query under a new signature of the first ones
            assertThatThrownBy(() -> mvc.perform(request("/api/test/signed?a=1", body).header(DapHttpHeaders.APP_ARGS.getHeader(), signArgs)))
                    .isInstanceOf(UnauthorizedException.class);
            // Each of these calls signs afresh, so the refusal comes from the body or query
            // mismatch, not from the nonce. The UnauthorizedException reaches perform itself
            // because the filter throws it instead of writing an error response.
            String other = JsonUtils.objToJson(client.encrypt(null, null, Map.of("name", "n2")));
            assertThatThrownBy(() -> mvc.perform(request("/api/test/signed?a=1", other).header(DapHttpHeaders.APP_ARGS.getHeader(),
                    JsonUtils.objToJson(client.sign(null, null, bean, new HashMap<>(Map.of("a", "1")))))))
                    .isInstanceOf(UnauthorizedException.class);
            assertThatThrownBy(() -> mvc.perform(request("/api/test/signed?a=2", body).header(DapHttpHeaders.APP_ARGS.getHeader(),
                    JsonUtils.objToJson(client.sign(null, null, bean, new HashMap<>(Map.of("a", "1")))))))
                    .isInstanceOf(UnauthorizedException.class);
        });
    }

    @Test
    void plainArrayBodyOfAnOptionallyEncryptedRoutePassesUnchanged() {
        runner.withUserConfiguration(App.class).run(context -> {
            MockMvc mvc = mvc(context.getBean("encryptRequestFilter", FilterRegistrationBean.class).getFilter(), context);
            // With force=false on both annotations, an unsigned plain JSON array reaches the
            // controller unchanged. Without response=true the answer stays plain.
            String answer = mvc.perform(request("/api/test/optional", "[{\"name\":\"n3\"}]")).andReturn().getResponse().getContentAsString();
            assertThat(JsonUtils.jsonToObj(answer, StdData.class).getData()).isEqualTo(List.of(Map.of("name", "n3")));
        });
    }

    @Test
    void unsignedEncryptedCallUsesTheFirstEnabledSecret() {
        runner.withUserConfiguration(App.class).run(context -> {
            MockMvc mvc = mvc(context.getBean("encryptRequestFilter", FilterRegistrationBean.class).getFilter(), context);
            // An unsigned call carries its ciphertext in eData. It is encrypted with OLD because
            // the filter tries the first enabled secret, and the answer comes back under OLD as
            // well.
            String body = JsonUtils.objToJson(Map.of("eData", AES.encryptIvCBC("{\"name\":\"n2\"}", OLD)));
            String answer = mvc.perform(request("/api/test/encrypted", body)).andReturn().getResponse().getContentAsString();
            assertThat(AES.decryptIvCBC((String) JsonUtils.jsonToObj(answer, StdData.class).getData(), OLD)).isEqualTo("{\"name\":\"n2\"}");
        });
    }

    @Test
    void encryptedTextAnswerOfAResponseEntityIsWritten() {
        runner.withUserConfiguration(App.class).run(context -> {
            MockMvc mvc = mvc(context.getBean("encryptRequestFilter", FilterRegistrationBean.class).getFilter(), context);
            String body = JsonUtils.objToJson(Map.of("eData", AES.encryptIvCBC("{\"name\":\"n4\"}", OLD)));
            // A ResponseEntity body is encrypted too, even plain text such as "n4" that is not
            // JSON.
            String answer = mvc.perform(request("/api/test/text", body)).andReturn().getResponse().getContentAsString();
            assertThat(AES.decryptIvCBC((String) JsonUtils.jsonToObj(answer, StdData.class).getData(), OLD)).isEqualTo("n4");
        });
    }

    @Test
    void corsPreflightOfAMappedRoutePassesTheFilter() {
        runner.withUserConfiguration(App.class).run(context -> {
            MockMvc mvc = mvc(context.getBean("encryptRequestFilter", FilterRegistrationBean.class).getFilter(), context);
            // A preflight has no body and no signature. Any status below 500 shows the filter let
            // it pass without failing; the exact status depends on CORS settings this test leaves
            // unset.
            int status = mvc.perform(options("/api/test/encrypted").header("Origin", "http://localhost:8080")
                    .header("Access-Control-Request-Method", "POST")).andReturn().getResponse().getStatus();
            assertThat(status).isLessThan(500);
        });
    }

    @Test
    void withoutItsOwnSecretsTheApplicationAsksIam() {
        // Without App no DapSecretSupport is declared, so the platform's default, which asks IAM,
        // is created. It needs DapEnv and a RestTemplate in the context.
        runner.withBean(DapEnv.class).withBean(RestTemplate.class)
                .run(context -> assertThat(context.getBean(DapSecretSupport.class)).isExactlyInstanceOf(DefaultDapSecretSupport.class));
    }

    /**
     * The filters run in the order added: the auth context must be in place before the encryption
     * filter looks up the calling app.
     */
    private static MockMvc mvc(Filter encryptFilter, org.springframework.web.context.WebApplicationContext context) {
        // the application's context and token filters: the request and the calling app
        Filter app = (request, response, chain) -> {
            AppAuthContext authContext = AppAuthContextHolder.createEmptyContext();
            authContext.setAuthoredSys(new AuthoredSys("gmc"));
            authContext.setRequestInfo(RequestInfo.of((HttpServletRequest) request));
            AppAuthContextHolder.setContext(authContext);
            try {
                chain.doFilter(request, response);
            } finally {
                AppAuthContextHolder.clearContext();
            }
        };
        return MockMvcBuilders.webAppContextSetup(context).addFilters(app, encryptFilter).build();
    }

    private static MockHttpServletRequestBuilder request(String uri, String body) {
        return post(uri).contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Configuration
    static class App {

        @Bean
        DapEnv dapEnv() {
            return new DapEnv();
        }

        @Bean
        DapSecretSupport secrets() {
            // Tokens are ignored, and there is no developer secret.
            return new DapSecretSupport() {
                @Override
                public String getAppSecret(String userToken, String appToken) {
                    return SECRET;
                }

                @Override
                public List<String> getEnableAppSecret(String userToken, String appToken) {
                    return List.of(OLD, SECRET);
                }

                @Override
                public String getDevSecret(String userToken, String devKey) {
                    return null;
                }
            };
        }

        @Bean
        Echo echo() {
            return new Echo();
        }
    }

    @RestController
    static class Echo {

        /**
         * Signature and encryption are both forced on this route, and the answer is encrypted.
         */
        @DapSign
        @DapEncrypt(response = true)
        @PostMapping("/api/test/signed")
        public StdData<Map<String, Object>> signed(@RequestBody Map<String, Object> body) {
            return StdData.ok(body);
        }

        @DapSign(force = false)
        @DapEncrypt(force = false)
        @PostMapping("/api/test/optional")
        public StdData<List<Map<String, Object>>> optional(@RequestBody List<Map<String, Object>> body) {
            return StdData.ok(body);
        }

        /**
         * Encrypted but not signed, so the secret comes from the enabled list.
         */
        @DapEncrypt(response = true)
        @PostMapping("/api/test/encrypted")
        public StdData<Map<String, Object>> encrypted(@RequestBody Map<String, Object> body) {
            return StdData.ok(body);
        }

        @DapEncrypt(response = true)
        @PostMapping("/api/test/text")
        public ResponseEntity<String> text(@RequestBody Map<String, Object> body) {
            return ResponseEntity.ok((String) body.get("name"));
        }
    }
}
