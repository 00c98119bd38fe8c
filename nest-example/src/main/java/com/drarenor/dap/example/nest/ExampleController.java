package com.drarenor.dap.example.nest;

import com.drarenor.dap.nest.component.snowflake.DwSnowflakeClusterAdapter;
import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContext;
import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContextEntity;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.mybatis.page.DwMybatisPage;
import com.drarenor.dap.nest.infrastructure.middleware.redis.DwRedis;
import com.drarenor.dap.nest.infrastructure.middleware.redis.DwRedisLock;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwMDC;
import com.drarenor.dap.nest.kernel.core.lock.distributed.DwDistributedLockEntity;
import com.drarenor.dap.nest.kernel.core.util.algorithm.id.snowflake.DwSnowflakeId;
import com.drarenor.dap.nest.kernel.meta.dto.DwPageReqDTO;
import com.drarenor.dap.nest.kernel.meta.dto.DwPageRspDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * One endpoint per job of the framework; every answer comes wrapped as {"code":"200","data":...}.
 */
@RestController
public class ExampleController {

    @Mapper
    public interface RowMapper {
        /**
         * With "if not exists", a restart or a second instance on the same database does not fail
         * here.
         */
        @Update("create table if not exists nest_example_row (id bigint primary key, tenant_sid bigint not null, name varchar(64))")
        void createTable();

        /**
         * The framework puts the caller's tenant in as tenantSid.
         */
        @Select("select id, tenant_sid tenantSid, name from nest_example_row where tenant_sid = #{tenantSid} order by id")
        List<Map<String, Object>> rows();
    }

    /**
     * The example's own /echo through Feign, found by its service name among the instances registered with Nacos.
     */
    @FeignClient(name = "${spring.application.name}")
    public interface EchoClient {
        @GetMapping("/echo")
        Map<String, Object> echo();
    }

    private final RowMapper rowMapper;
    private final RestTemplate restTemplate;
    private final EchoClient echoClient;
    private final RabbitTemplate rabbitTemplate;
    private final long workerId;
    /**
     * Not final: it is created on the first /ids call, under that method's lock.
     */
    private DwSnowflakeId snowflakeId;

    public ExampleController(RowMapper rowMapper, RestTemplate restTemplate, EchoClient echoClient, RabbitTemplate rabbitTemplate,
                             @Value("${example.worker-id:1}") long workerId) {
        this.rowMapper = rowMapper;
        this.restTemplate = restTemplate;
        this.echoClient = echoClient;
        this.rabbitTemplate = rabbitTemplate;
        this.workerId = workerId;
    }

    /**
     * The table exists once the bean is built, before any request can reach /secure/rows.
     */
    @PostConstruct
    public void createTable() {
        rowMapper.createTable();
    }

    /**
     * A traced request that calls /echo through the traced RestTemplate: /echo shows the trace headers it got.
     */
    @GetMapping("/hello")
    public Map<String, Object> hello(HttpServletRequest request) {
        // The /echo URL is the incoming URL with "/hello" replaced, so it keeps the host and port
        // the request came in on. String.replace changes every "/hello" in it, not only the
        // path's.
        Map<?, ?> echo = restTemplate.getForObject(request.getRequestURL().toString().replace("/hello", "/echo"), Map.class);
        // Map.of throws on a null value: a missing trace id in the MDC or a missing "data" key
        // fails the request.
        return Map.of(DwMDC.KeyTraceId, DwMDC.get(), "echo", echo.get("data"));
    }

    /**
     * A traced request that calls /echo through the traced Feign client.
     */
    @GetMapping("/feign")
    public Map<String, Object> feign() {
        return Map.of(DwMDC.KeyTraceId, DwMDC.get(), "echo", echoClient.echo().get("data"));
    }

    @GetMapping("/echo")
    public Map<String, String> echo(@RequestHeader(DwMDC.KeyTraceId) String traceId, @RequestHeader(DwMDC.KeyParentSpanId) String parentSpanId) {
        return Map.of(DwMDC.KeyTraceId, traceId, DwMDC.KeyParentSpanId, parentSpanId);
    }

    /**
     * The user and tenant that IAM's token analyse gave for the request's token.
     */
    @GetMapping("/secure/me")
    public Map<String, Object> me() {
        DwAuthenticationContextEntity user = DwAuthenticationContext.getInstance().get();
        // Map.of again throws if the context gives a null user id or tenant.
        return Map.of("userId", user.getUserId(), "tenantSid", user.getTenantSid(), "tenantId", user.getTenantId());
    }

    /**
     * The caller's tenant's rows, one page of them.
     */
    @GetMapping("/secure/rows")
    public DwPageRspDTO<Map<String, Object>> rows(DwPageReqDTO page) {
        return DwMybatisPage.page(page, rowMapper::rows);
    }

    /**
     * A value through the Redis facade, and a counter raised under the Redis lock.
     */
    @GetMapping("/redis")
    public Map<String, Object> redis(@RequestParam String key) {
        // The lock key and counter key are derived from the request key ("k" gives "k:lock" and
        // "k:count"), so they never overwrite the stored JSON value.
        DwRedis.setJson(key, Map.of("key", key), 60L);
        Map<?, ?> value = DwRedis.getByJson(key, Map.class);
        // The increment runs while the lock is held; count is whatever incr returned inside it.
        Long count = DwRedisLock.lock(DwDistributedLockEntity.builder().lockKey(key + ":lock").build(), () -> DwRedis.incr(key + ":count"));
        return Map.of("value", value, "count", count);
    }

    /**
     * A message through the traced RabbitTemplate, read back with the headers it carried.
     */
    @GetMapping("/mq")
    public Map<String, Object> mq() {
        rabbitTemplate.convertAndSend(NestExampleApplication.Queue, "hello");
        // Waits up to 5000 ms; on timeout receive returns null and the next line throws.
        Message message = rabbitTemplate.receive(NestExampleApplication.Queue, 5000);
        return message.getMessageProperties().getHeaders();
    }

    /**
     * Snowflake ids; the worker id comes from the cluster (Nacos), else from example.worker-id.
     */
    @GetMapping("/ids")
    public synchronized List<Long> ids(@RequestParam(defaultValue = "10") int n) {
        if (null == snowflakeId) {
            // Only when no worker id is set yet is the configured one put in, and then the cluster
            // handler is started.
            if (null == DwSnowflakeClusterAdapter.getWorkerId()) {
                DwSnowflakeClusterAdapter.setWorkerId(workerId);
                DwSnowflakeClusterAdapter.initClusterWorkerIdHandler();
            }
            snowflakeId = DwSnowflakeClusterAdapter.createDefault();
        }
        // A negative n makes the ArrayList constructor throw; n = 0 gives an empty list.
        List<Long> ids = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            ids.add(snowflakeId.nextId());
        }
        return ids;
    }
}
