package com.drarenor.dap.middle.license;

import com.drarenor.dap.middle.license.support.ExampleController;
import com.drarenor.dap.middle.license.support.LicenseHeartbeat;

import javax.servlet.Filter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import java.util.Locale;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The licence check refuses the login and token-analysis routes until a licence passes, and none
 * can pass here: none is set, or the native verifier is absent, or no machine can be read.
 */
class LicenseCheckTest {

    private static final String ROUTE = "/api/iam/v2/identity/token/analyze";

    /**
     * No web server runs; the licence filter is called directly with mock requests.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class,
                    LicenseValidatorConfiguration.class, LicenseGeneratorConfiguration.class))
            .withPropertyValues("spring.application.name=iam");

    /**
     * VERIFY_RESULT is static and shared by all tests, and one test sets the locale. Both are
     * reset so no test sees another's state.
     */
    @AfterEach
    void forget() {
        LicenseHeartbeat.VERIFY_RESULT.clear();
        LocaleContextHolder.resetLocaleContext();
    }

    @Test
    void withoutLicenceTheRoutesAreRefused() {
        runner.run(context -> {
            assertThat(context).hasSingleBean(ExampleController.class);
            Filter filter = filter(context);
            // before the first heartbeat nothing is recorded
            filter.doFilter(new MockHttpServletRequest("POST", ROUTE), new MockHttpServletResponse(), new MockFilterChain());

            // After a heartbeat with no licence configured, the filter refuses.
            context.getBean(LicenseHeartbeat.class).doHeartbeat();
            // English so the refusal message matches the English text.
            LocaleContextHolder.setLocale(Locale.ENGLISH);
            assertThatThrownBy(() -> filter.doFilter(new MockHttpServletRequest("POST", ROUTE), new MockHttpServletResponse(),
                    new MockFilterChain())).hasMessage("No licence is configured");
        });
    }

    @Test
    void aLicenceThatCannotBeVerifiedIsRefused() {
        // The licence value only needs to be present; it cannot be verified here.
        runner.withPropertyValues("dap.middleware.license.license=bGljZW5jZQ==", "dap.middleware.deploy-area=Develop")
                .run(context -> {
                    // the native licence library is not there
                    assertThatThrownBy(() -> context.getBean(LicenseHeartbeat.class).doHeartbeat()).isInstanceOf(LinkageError.class);
                    // The failure is recorded even though the heartbeat throws, so the filter
                    // refuses afterwards.
                    assertThat(LicenseHeartbeat.VERIFY_RESULT).containsValue("dap.middleware.license.check.fail");
                    assertThatThrownBy(() -> filter(context).doFilter(new MockHttpServletRequest("POST", ROUTE),
                            new MockHttpServletResponse(), new MockFilterChain())).isInstanceOf(RuntimeException.class);
                });
        // the nodes of the application's namespace, from the Kubernetes API of this machine
        runner.withPropertyValues("dap.middleware.license.license=bGljZW5jZQ==", "dap.middleware.deploy-area=AliyunPaas")
                .run(context -> {
                    // Whether the Kubernetes API or the native library is reachable depends on the
                    // machine, so any error is ignored. Only the recorded result is checked.
                    try {
                        context.getBean(LicenseHeartbeat.class).doHeartbeat();
                    } catch (Throwable e) {
                        // a node was read, and its licence could not be verified
                    }
                    assertThat(LicenseHeartbeat.VERIFY_RESULT).containsKey(LicenseHeartbeat.VERIFY_KEY);
                });
    }

    /**
     * Taken from its registration bean, as no server registers the filter here.
     */
    private static Filter filter(ApplicationContext context) {
        return context.getBean("licenseCheckFilter", FilterRegistrationBean.class).getFilter();
    }
}
