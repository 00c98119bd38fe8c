package com.drarenor.dap.nest;

import com.drarenor.dap.nest.component.lmc.kafka.DwLmcKafkaProcessor;
import com.drarenor.dap.nest.component.snowflake.DwSnowflakeClusterAdapter;
import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContext;
import com.drarenor.dap.nest.infrastructure.common.loadbalancer.DwLoadBalanceContext;
import com.drarenor.dap.nest.infrastructure.dubbo.common.config.DwDubboPostPropertyHandler;
import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.config.DWServiceNamedFactoryAutoConfiguration;
import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.serviced.DWServicedFactory;
import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.serviced.DWServicedSpecification;
import com.drarenor.dap.nest.infrastructure.middleware.kafka.producer.DwKafkaProducerProcessor;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.mybatis.page.DwMybatisPage;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.mybatis.page.DwMybatisPageContext;
import com.drarenor.dap.nest.infrastructure.middleware.rdb.mybatis.page.DwMybatisPageProcessor;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.config.DwPropertyListener;
import com.drarenor.dap.nest.kernel.core.context.DwMapContextChain;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwDapperLog;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwMDC;
import com.drarenor.dap.nest.kernel.core.util.algorithm.JaMathUtil;
import com.drarenor.dap.nest.kernel.meta.exception.DwException;
import com.drarenor.dap.nest.loadbalancer.apollo.legacy.LegacyConfigKeyCompatibleListener;
import com.drarenor.dap.nest.standard.common.DwResponseBodyAdvice;

import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.session.Configuration;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

/**
 * The rules the jobs rest on, each through the framework's own code.
 */
class NestRulesTest {

    @Test
    void contextChainTakesAndSendsTheCallersContexts() {
        DwMapContextChain.getInstance().inherit(Map.of("traceid", "T1", "token", "tk", "routekey", "r1"));
        assertEquals("T1", DwMDC.get());
        assertEquals("tk", DwAuthenticationContext.getInstance().get().getToken());
        assertEquals(Map.of(DwMDC.KeyTraceId, "T1", "routeKey", "r1"), DwMapContextChain.getInstance().transmit());
        DwMapContextChain.getInstance().remove();
        assertNull(DwAuthenticationContext.getInstance().get());
        assertNull(DwLoadBalanceContext.getInstance().get());
    }

    @Test
    void pagingRewritesTheSqlToItsCountOrItsPage() {
        assertEquals("select count(1) count from t where a = ? ", rewrite("select a from t where a = ? order by a", true));
        assertEquals("select count(1) count from (select 1 from t group by a) t", rewrite("select a from t group by a", true));
        assertEquals("select count(1) count from (select a from (select a from t) x) t", rewrite("select a from (select a from t) x", true));
        assertEquals("select * from (select a from t UNION select a from u) t limit 20, 10", rewrite("select a from t UNION select a from u", false));
    }

    private static String rewrite(String sql, boolean count) {
        DwMybatisPage.PageThreadLocal.set(DwMybatisPageContext.builder().isCount(count).pageIndex(3).pageSize(10).build());
        try {
            BoundSql boundSql = new BoundSql(new Configuration(), sql, Collections.emptyList(), null);
            DwMybatisPageProcessor.executePage(boundSql);
            return boundSql.getSql();
        } finally {
            DwMybatisPage.PageThreadLocal.remove();
        }
    }

    @Test
    void workerIdsAreTheSmallestFreeOnesWithinTheirBits() {
        assertEquals(2L, JaMathUtil.findMinAvailableId(new TreeSet<>(java.util.List.of(0L, 1L, 3L))));
        assertEquals(0L, JaMathUtil.findMinAvailableId(new TreeSet<>(java.util.List.of(1L, 2L))));
        DwSnowflakeClusterAdapter.setWorkerId(8L);
        assertThrows(DwException.class, DwSnowflakeClusterAdapter::initClusterWorkerIdHandler);
        DwSnowflakeClusterAdapter.setWorkerId(null);
    }

    @Test
    void dubboRegistryAddressComesFromTheNacosAddress() {
        DwProperty.getPropertyMap().keySet().removeIf(key -> key.startsWith("dubbo."));
        DwProperty.put("spring.application.name", "rules");
        DwProperty.put("dw.nacos.serverAddr", "10.0.0.1:8848,10.0.0.2:8848,10.0.0.3:8848");
        DwProperty.put("dw.nacos.username", "u");
        DwProperty.put("dw.nacos.password", "p");
        try {
            new DwDubboPostPropertyHandler().addAndCover();
            assertEquals("nacos://10.0.0.1:8848?backup=10.0.0.2:8848,10.0.0.3:8848&username=u&password=p", DwProperty.get("dubbo.registry.address"));
            DwProperty.getPropertyMap().remove("dubbo.registry.address");
            DwProperty.put("dw.nacos.serverAddr", "https://nacos.example");
            DwProperty.getPropertyMap().remove("dw.nacos.username");
            new DwDubboPostPropertyHandler().addAndCover();
            assertEquals("nacos://nacos.example:443", DwProperty.get("dubbo.registry.address"));
        } finally {
            DwProperty.getPropertyMap().keySet().removeIf(key -> key.startsWith("dubbo.") || key.startsWith("dw.nacos.") || key.equals("spring.application.name"));
        }
    }

    @Test
    void servicedFactoryAppliesTheSpecificationOfItsService() {
        new ApplicationContextRunner().withUserConfiguration(DWServiceNamedFactoryAutoConfiguration.class)
                .withBean(DWServicedSpecification.class, () -> new DWServicedSpecification() {
                    @Override
                    public String getName() {
                        return "svc";
                    }

                    @Override
                    public Class<?>[] getConfiguration() {
                        return new Class<?>[]{ServiceConfig.class};
                    }
                })
                .run(context -> {
                    DWServicedFactory factory = context.getBean(DWServicedFactory.class);
                    assertNotNull(factory.getInstance("svc", ServiceConfig.class));
                    assertNull(factory.getInstance("other", ServiceConfig.class));
                });
    }

    static class ServiceConfig {
    }

    @Test
    void kafkaProducersAreNamedUnderDwKafkaProducer() {
        DwProperty.put("dw.kafka.producer.rules.enabled", true);
        DwProperty.put("dw.kafka.producer.rules.bootstrap.servers", "h:1");
        try {
            Properties properties = DwKafkaProducerProcessor.getPropertiesMap().get("rules");
            assertEquals(Map.of("bootstrap.servers", "h:1"), properties);
        } finally {
            DwProperty.getPropertyMap().keySet().removeIf(key -> key.startsWith("dw.kafka.producer.rules."));
        }
    }

    @Test
    void lmcLogHandlersStayWhenTheProducerIsRebuilt() {
        DwProperty.put("dw.kafka.producer.lmc.enabled", true);
        DwProperty.put("dw.kafka.producer.lmc.bootstrap.servers", "localhost:1");
        try {
            DwLmcKafkaProcessor.init();
            DwProperty.put("dw.kafka.producer.lmc.recreate", true);
            DwPropertyListener.executeCommonListener();
            assertTrue(DwDapperLog.getReqLogHandlerMap().containsKey("lmc-kafka"));
            assertTrue(DwDapperLog.getRspLogHandlerMap().containsKey("lmc-kafka"));
        } finally {
            DwProperty.getPropertyMap().keySet().removeIf(key -> key.startsWith("dw.kafka.producer.lmc."));
            DwLmcKafkaProcessor.getProducer().close();
            DwDapperLog.getReqLogHandlerMap().remove("lmc-kafka");
            DwDapperLog.getRspLogHandlerMap().remove("lmc-kafka");
        }
    }

    @Test
    void rawBytesAndFilesAreSentAsTheyAre() throws Exception {
        MockMvc mvc = MockMvcBuilders.standaloneSetup(new Download()).setControllerAdvice(new DwResponseBodyAdvice()).build();
        assertEquals("abc", mvc.perform(get("/bytes")).andReturn().getResponse().getContentAsString());
        assertEquals("abc", mvc.perform(get("/file")).andReturn().getResponse().getContentAsString());
        assertEquals("bc", mvc.perform(get("/file").header("Range", "bytes=1-")).andReturn().getResponse().getContentAsString());
    }

    @RestController
    static class Download {
        @GetMapping("/bytes")
        byte[] bytes() {
            return "abc".getBytes();
        }

        @GetMapping("/file")
        Resource file() {
            return new ByteArrayResource("abc".getBytes());
        }
    }

    @Test
    void legacyConfigCentreUrlSetsTheApolloEnvironment() {
        System.setProperty("configCenterUrl", "http://config-dev:8080");
        try {
            new LegacyConfigKeyCompatibleListener(null, null).starting(null);
            assertEquals("dev", System.getProperty("env"));
            assertEquals("http://config-dev:8080", System.getProperty("dev_meta"));
            System.setProperty("configCenterUrl", "http://config:8080");
            new LegacyConfigKeyCompatibleListener(null, null).starting(null);
            assertEquals("pro", System.getProperty("env"));
            assertEquals("http://config:8080", System.getProperty("pro_meta"));
        } finally {
            for (String key : new String[]{"configCenterUrl", "env", "dev_meta", "pro_meta"}) {
                System.clearProperty(key);
            }
        }
    }
}
