/*
 * Registers a persistent instance of one fixed service with a Nacos naming server, queries that
 * service's instances, then adds a metadata entry and registers the same instance a second time.
 */
package com.drarenor.dap.nest.infrastructure.middleware.nacos.lock;

import com.alibaba.nacos.api.naming.NamingFactory;
import com.alibaba.nacos.api.naming.NamingService;
import com.alibaba.nacos.api.naming.pojo.Instance;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class NacosLock {
    public static void main(String[] args) throws Throwable {
        Properties properties = new Properties();
        properties.put("serverAddr", "https://nacos.example");
        properties.put("username", "<username>");
        properties.put("password", "<password>");
        NamingService naming = NamingFactory.createNamingService(properties);

        Map<String, String> metadata = new HashMap<>();

        Instance instance = new Instance();
        instance.setIp("127.0.0.1");
        instance.setPort(8848);
        instance.setWeight(1);
        instance.setClusterName("");
        instance.setEnabled(true);
        instance.setMetadata(metadata);
        // Non-ephemeral, so the server keeps this instance as persistent rather than relying on
        // client heartbeats.
        instance.setEphemeral(false);

        String serviceName = "nest-test-local";
        naming.registerInstance(serviceName, instance);

        // The returned list is not kept; this query only runs between the two registrations.
        naming.getAllInstances(serviceName);

        // the instance shares this map, so the next registration carries the new entry
        metadata.put("flag", "a");

        // The ip, port and cluster match the first call, so this registers the same instance
        // again.
        naming.registerInstance(serviceName, instance);
        System.out.println();
    }
}
