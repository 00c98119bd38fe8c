package com.drarenor.dap.nest.infrastructure.middleware.nacos;

import com.alibaba.cloud.nacos.NacosDiscoveryProperties;
import com.alibaba.nacos.api.NacosFactory;
import com.alibaba.nacos.api.PropertyKeyConst;
import com.alibaba.nacos.api.config.ConfigService;
import com.alibaba.nacos.api.naming.NamingService;
import com.alibaba.nacos.api.naming.pojo.Instance;
import com.drarenor.dap.nest.component.snowflake.DwSnowflakeClusterAdapter;
import com.drarenor.dap.nest.component.snowflake.DwSnowflakeClusterConfiguration;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.DwNacosConfigPropertiesProcessor;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.DwNacosConfigService;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.discovery.DwNacosDiscoveryPropertiesProcessor;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.discovery.DwNamingService;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.loadbalancer.nacos.filter.DWNacosServiceInstanceFilter;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.cloud.client.DefaultServiceInstance;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.discovery.event.InstanceRegisteredEvent;
import org.springframework.cloud.client.loadbalancer.DefaultRequest;
import org.springframework.cloud.client.loadbalancer.Request;
import org.springframework.cloud.client.loadbalancer.RequestData;
import org.springframework.cloud.client.loadbalancer.RequestDataContext;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.LinkedMultiValueMap;

import stubs.server.nacos.NacosServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Nacos jobs against the Nacos stand-in: YAML configs merged into the properties and kept up to date,
 * tenant routing by the route config, and the snowflake worker id chosen among the instances.
 */
class NacosJobsTest {

    static final NacosServer nacos = new NacosServer(0);
    static Properties server;

    @BeforeAll
    static void start() throws Exception {
        nacos.start();
        server = new Properties();
        server.put(PropertyKeyConst.SERVER_ADDR, "localhost:" + (nacos.getPort() - 1000));
        DwProperty.put("dw.nacos.serverAddr", server.get(PropertyKeyConst.SERVER_ADDR));
        ReflectionTestUtils.setField(DwNacosConfigPropertiesProcessor.class, "entity", null);
    }

    @AfterAll
    static void stop() {
        DwProperty.getPropertyMap().keySet().removeIf(key -> key.startsWith("dw.nacos.") || key.startsWith("dw.id.") || key.startsWith("nest.test."));
        ReflectionTestUtils.setField(DwNacosConfigPropertiesProcessor.class, "entity", null);
        nacos.stop();
    }

    @Test
    void yamlConfigIsMergedAndFollowed() throws Exception {
        ConfigService common = config("common");
        // Nested YAML keys are flattened into dotted property names, and values are read back as
        // strings.
        assertTrue(common.publishConfig("nest-test.yml", DwNacosConfigService.DefaultGroup, "nest:\n  test:\n    acks: 1\n"));
        DwNacosConfigService.loadYaml("nest-test.yml", "common");
        assertEquals("1", DwProperty.get("nest.test.acks"));
        common.publishConfig("nest-test.yml", DwNacosConfigService.DefaultGroup, "nest:\n  test:\n    acks: all\n");
        // Republishing must update the property through the config listener, with no reload call.
        await(() -> "all".equals(DwProperty.get("nest.test.acks")));
    }

    @Test
    void routeConfigSendsEachTenantToItsRegionAndVersion() throws Exception {
        ConfigService route = config("route");
        // For image img the active region is west. Tenant t1 is routed to region east and version
        // v2, and any other tenant follows the active region.
        route.publishConfig("svc_rt", "route", "{\"active\":{\"img\":\"west\"},\"tenantregion\":{\"img\":{\"east\":\"t1\"}},\"tenantversion\":{\"v2\":\"t1\"}}");
        DWNacosServiceInstanceFilter filter = new DWNacosServiceInstanceFilter("svc",
                request -> ((RequestDataContext) request.getContext()).getClientRequest().getHeaders().getFirst("routeKey"));
        List<ServiceInstance> instances = List.of(instance("east-v2", "east", "v2"), instance("east", "east", null),
                instance("west", "west", null), instance("west-v2", "west", "v2"));
        // t1 gets only the east v2 instance. t2 gets only the west instance without a version, not
        // west-v2.
        assertEquals(List.of("east-v2"), hosts(filter.filterInstance(request("t1"), instances)));
        assertEquals(List.of("west"), hosts(filter.filterInstance(request("t2"), instances)));
        route.publishConfig("svc_rt", "route", "{\"active\":{\"img\":\"east\"}}");
        // Changing the active region must be picked up by the filter while it is running.
        await(() -> List.of("east").equals(hosts(filter.filterInstance(request("t2"), instances))));
    }

    @Test
    void clusterWorkerIdIsTheSmallestFreeOne() throws Exception {
        NamingService naming = workerIdBeside("snow", 2, true);
        // The chosen worker id is published in this instance's metadata under dw.nacos.clusterId.
        await(() -> "1".equals(DwNamingService.getCurrentInstance().getMetadata().get("dw.nacos.clusterId")));
        DwSnowflakeClusterAdapter.setWorkerId(null);
        naming.shutDown();
    }

    @Test
    void unhealthyInstanceKeepsItsWorkerId() throws Exception {
        NamingService naming = workerIdBeside("snow-sick", 4, false);
        // The other instance is unhealthy but its id 0 still counts as taken, so this instance
        // still receives 1.
        DwSnowflakeClusterAdapter.setWorkerId(null);
        naming.shutDown();
    }

    /** This instance (port {@code port}) starts beside another that holds worker id 0: it takes id 1. */
    private static NamingService workerIdBeside(String service, int port, boolean otherHealthy) throws Exception {
        NamingService naming = NacosFactory.createNamingService(server);
        naming.registerInstance(service, "10.0.0." + port, port);
        Instance other = new Instance();
        other.setIp("10.0.0." + (port + 1));
        other.setPort(port + 1);
        other.setHealthy(otherHealthy);
        other.setMetadata(Map.of("dw.nacos.clusterId", "0"));
        naming.registerInstance(service, other);
        NacosDiscoveryProperties current = new NacosDiscoveryProperties();
        current.setService(service);
        current.setGroup("DEFAULT_GROUP");
        current.setIp("10.0.0." + port);
        current.setPort(port);
        DwNacosDiscoveryPropertiesProcessor.setNacosDiscoveryProperties(current);
        DwNamingService.setNamingService(naming);
        DwProperty.put("dw.id.snowflake.cluster.enabled", true);
        // Waiting until both instances are listed ensures that id 0 is not mistaken for free when
        // the id is chosen.
        await(() -> DwNamingService.getCurrentInstanceList().size() == 2);

        new DwSnowflakeClusterConfiguration().onApplicationEvent(new InstanceRegisteredEvent<>(naming, null));
        assertEquals(1L, DwSnowflakeClusterAdapter.getWorkerId());
        return naming;
    }

    private static ConfigService config(String namespace) throws Exception {
        Properties properties = new Properties();
        properties.putAll(server);
        properties.put(PropertyKeyConst.NAMESPACE, namespace);
        return NacosFactory.createConfigService(properties);
    }

    private static ServiceInstance instance(String host, String region, String version) {
        Map<String, String> metadata = null == version ? Map.of("APPIMAGENAME", "img", "STATEMODE", region)
                : Map.of("APPIMAGENAME", "img", "STATEMODE", region, "version", version);
        // Region and version are read from the metadata, and an instance without "version" counts
        // as unversioned.
        return new DefaultServiceInstance(host, "svc", host, 80, false, metadata);
    }

    private static Request<RequestDataContext> request(String tenant) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("routeKey", tenant);
        return new DefaultRequest<>(new RequestDataContext(new RequestData(HttpMethod.GET, URI.create("http://svc/x"), headers,
                new LinkedMultiValueMap<>(), Map.of()), "feign"));
    }

    private static List<String> hosts(List<ServiceInstance> instances) {
        return instances.stream().map(ServiceInstance::getHost).collect(Collectors.toList());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 100 × 100 ms = 10 s. The final assert fails the test if the condition
        // never holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
