package com.drarenor.dap.nesttest;

import com.ctrip.framework.apollo.mockserver.EmbeddedApollo;
import com.drarenor.dap.nest.infrastructure.dubbo.common.EnableDwRpcClients;
import com.drarenor.dap.nest.kernel.meta.annotation.DwRpcClient;

import java.net.ServerSocket;
import java.net.URI;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.loadbalancer.DefaultRequest;
import org.springframework.cloud.client.loadbalancer.RequestData;
import org.springframework.cloud.client.loadbalancer.RequestDataContext;
import org.springframework.cloud.loadbalancer.support.LoadBalancerClientFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;

import reactor.core.publisher.Mono;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The framework in an application: Dubbo RPC through the dispatcher on a direct URL, and the tenant
 * routing load balancer on Apollo (the Apollo mock server).
 */
@SpringBootTest(properties = {
        "spring.application.name=nest-test",
        "spring.autoconfigure.exclude=org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration",
        "spring.cloud.nacos.discovery.enabled=false",
        "dubbo.registry.address=N/A",
        "dubbo.consumer.scope=remote",
        "spring.cloud.discovery.client.simple.instances.svc[0].uri=http://east-v2:1",
        "spring.cloud.discovery.client.simple.instances.svc[0].metadata.APPIMAGENAME=img",
        "spring.cloud.discovery.client.simple.instances.svc[0].metadata.STATEMODE=east",
        "spring.cloud.discovery.client.simple.instances.svc[0].metadata.version=v2",
        "spring.cloud.discovery.client.simple.instances.svc[1].uri=http://east:1",
        "spring.cloud.discovery.client.simple.instances.svc[1].metadata.APPIMAGENAME=img",
        "spring.cloud.discovery.client.simple.instances.svc[1].metadata.STATEMODE=east",
        "spring.cloud.discovery.client.simple.instances.svc[2].uri=http://west:1",
        "spring.cloud.discovery.client.simple.instances.svc[2].metadata.APPIMAGENAME=img",
        "spring.cloud.discovery.client.simple.instances.svc[2].metadata.STATEMODE=west",
        "spring.cloud.discovery.client.simple.instances.svc[3].uri=http://west-v2:1",
        "spring.cloud.discovery.client.simple.instances.svc[3].metadata.APPIMAGENAME=img",
        "spring.cloud.discovery.client.simple.instances.svc[3].metadata.STATEMODE=west",
        "spring.cloud.discovery.client.simple.instances.svc[3].metadata.version=v2"})
class NestFrameworkTest {

    // Started in the static block, which runs when the class loads and so before the test context
    // is built. The application therefore finds Apollo and these system properties already in
    // place when it starts.
    static final Apollo apollo = new Apollo();

    static {
        // Port 0 lets the system pick a free port. The socket is closed again right away, so Dubbo
        // can bind the port itself.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("dubbo.protocol.port", String.valueOf(port));
        // The dispatcher reference gets a direct URL on the same port, so the client calls the
        // provider of this same application and needs no registry.
        System.setProperty("dubbo.references.dwDubboDispatcherService.url", "tri://127.0.0.1:" + port);
        // Apollo's local cache goes under the temp directory, away from the working tree.
        System.setProperty("apollo.cache-dir", System.getProperty("java.io.tmpdir") + "/nest-apollo");
        apollo.start();
        // svc runs the image img; its active region is west; tenant t1 is served in east, on version v2
        apollo.addOrModifyProperty("svc_ar", "img", "west");
        apollo.addOrModifyProperty("svc_img_tr", "east", "t1");
        apollo.addOrModifyProperty("svc_tv", "v2", "t1");
    }

    // The client interface that both the dispatcher client and EchoProvider implement.
    @DwRpcClient(name = "echo")
    public interface EchoClient {
        String echo(String text);
    }

    // Used by SpringBootTest as the test's nested configuration. EchoProvider is the bean that the
    // dispatcher calls.
    @SpringBootApplication
    @EnableDwRpcClients
    static class App {
        @Service
        static class EchoProvider implements EchoClient {
            @Override
            public String echo(String text) {
                return "echo:" + text;
            }
        }
    }

    @Autowired
    Map<String, EchoClient> echoClients;
    @Autowired
    LoadBalancerClientFactory loadBalancers;

    @AfterAll
    static void stop() {
        apollo.stop();
    }

    @Test
    void dubboClientCallsTheProviderBeanThroughTheDispatcher() {
        // The dispatcher client's bean name is the interface's name plus
        // ".dwDubboDispatcherService".
        EchoClient client = echoClients.get(EchoClient.class.getName() + ".dwDubboDispatcherService");
        assertEquals("echo:x", client.echo("x"));
    }

    @Test
    void loadBalancerPicksTheTenantsRegionAndVersion() {
        // t1 has a routing entry for east on v2, so it gets svc[0]. t2 has none, so it falls to
        // the active region west and gets the instance without a version there, not west-v2.
        assertEquals("east-v2", choose("t1"));
        assertEquals("west", choose("t2"));
    }

    private String choose(String tenant) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("routeKey", tenant);
        RequestData request = new RequestData(HttpMethod.GET, URI.create("http://svc/x"), headers, new LinkedMultiValueMap<>(), Map.of());
        // block() waits for the reactive choice. If no instance is chosen, getServer() fails here.
        ServiceInstance instance = Mono.from(loadBalancers.getInstance("svc").choose(new DefaultRequest<>(new RequestDataContext(request, "feign"))))
                .block().getServer();
        return instance.getHost();
    }

    // Exposes EmbeddedApollo's before/after hooks so the server can be run from a static block
    // instead of as a test rule.
    static class Apollo extends EmbeddedApollo {
        void start() {
            try {
                // before() declares Throwable, so it is rethrown unchecked.
                before();
            } catch (Throwable e) {
                throw new IllegalStateException(e);
            }
        }

        void stop() {
            after();
        }
    }
}
