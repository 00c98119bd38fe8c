package com.drarenor.dap.middle.gateway;

import com.drarenor.dap.middle.gateway.service.schedule.TaskService;
import com.drarenor.dap.middleware.autoconfigure.data.redis.DapRedisAutoConfiguration;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.lmc.LMC;
import com.drarenor.dap.middleware.lmc.request.SaveCompareOpLog;
import com.drarenor.dap.middleware.lmc.request.SaveEventLog;
import com.drarenor.dap.middleware.lmc.request.SaveOpLog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.Filter;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

/**
 * API calls are counted in Redis and sent to LMC by the track job; failed outbound calls are
 * reported to LMC.
 */
class HttpStatsTest {

    /**
     * Keeps the events instead of sending them, in a thread-safe list. Op logs are ignored because
     * the test checks only events.
     */
    static class RecordingLmc implements LMC {
        final List<SaveEventLog> events = new CopyOnWriteArrayList<>();

        @Override
        public void saveEventLog(SaveEventLog eventLog) {
            events.add(eventLog);
        }

        @Override
        public void saveEventLogs(List<SaveEventLog> eventLogs) {
            events.addAll(eventLogs);
        }

        @Override
        public void saveOpLog(SaveOpLog opLog, String userToken) {
        }

        @Override
        public void saveCompareOpLogDirect(SaveCompareOpLog opLog, String userToken) {
        }
    }

    @RestController
    static class TestApi {
        @GetMapping("/api/test/stats/{id}")
        public String stats(@PathVariable String id) {
            return id;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void countsApiCallsSendsTracksAndReportsFailedCalls() {
        RecordingLmc lmc = new RecordingLmc();
        // The stats filter is on only with dap.middleware.stats-api=true. Counts are kept in the
        // local Redis.
        new WebApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class, DapRedisAutoConfiguration.class,
                        WebMvcAutoConfiguration.class, HttpStatsConfiguration.class))
                .withBean(DapEnv.class).withBean(TestApi.class).withBean(RestTemplate.class).withBean(LMC.class, () -> lmc)
                .withPropertyValues("dap.middleware.stats-api=true", "spring.redis.host=localhost", "spring.application.name=platform-test")
                .run(context -> {
                    Filter filter = context.getBean("httpStatsFilter", FilterRegistrationBean.class).getFilter();
                    MockMvc mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(filter).build();
                    // One hash per application and day, with the date in BASIC_ISO_DATE form
                    // (yyyyMMdd). The field is the method and route pattern, not the concrete
                    // path.
                    String key = "platform-test:stats:api:" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
                    // The counter survives earlier runs of the same day, so the test checks an
                    // increase by one rather than a value of 1.
                    Object before = RedisUtils.opsForHash().get(key, "GET /api/test/stats/{id}");
                    mvc.perform(get("/api/test/stats/7?a=b"));
                    Object after = RedisUtils.opsForHash().get(key, "GET /api/test/stats/{id}");
                    assertThat(((Number) after).longValue()).isEqualTo(before == null ? 1 : ((Number) before).longValue() + 1);

                    // The track job must send exactly one event for the call: URL without the
                    // query string, the query separately, and appId crstatscenter.
                    context.getBean(TaskService.class).httpTrack();
                    assertThat(lmc.events).singleElement().satisfies(event -> {
                        assertThat(event.getAppId()).isEqualTo("crstatscenter");
                        assertThat(event.getRequestUrl()).isEqualTo("/api/test/stats/7");
                        assertThat(event.getRequestParam()).isEqualTo("a=b");
                    });

                    // Cleared so only the event of the failed outbound call is counted below.
                    lmc.events.clear();
                    // Nothing listens on port 1, so the call fails. It must be the context's
                    // RestTemplate, as only that one is reported as an INTERNAL_SERVICE_CALL
                    // event.
                    assertThatThrownBy(() -> context.getBean(RestTemplate.class).getForObject("http://localhost:1/api/x", String.class));
                    assertThat(lmc.events).singleElement().satisfies(event -> assertThat(event.getEventId()).isEqualTo("INTERNAL_SERVICE_CALL"));
                });
    }
}
