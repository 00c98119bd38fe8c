/*
 * Registers this application in Nacos under extra service names and finds its own registered
 * instance. registerInstancesByCurrentInstance reads a comma-separated list from DwConfig and gets
 * a NamingService from the Spring NacosServiceManager bean. It then registers one instance per
 * name from the stored discovery properties, adding a shutdown hook that deregisters each one. The
 * lookup methods instead use the static NamingService set here and the properties held by
 * DwNacosDiscoveryPropertiesProcessor, so both must be set before they are called.
 */
package com.drarenor.dap.nest.infrastructure.middleware.nacos.discovery;

import com.alibaba.cloud.nacos.NacosDiscoveryProperties;
import com.alibaba.cloud.nacos.NacosServiceManager;
import com.alibaba.nacos.api.naming.NamingService;
import com.alibaba.nacos.api.naming.pojo.Instance;
import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringBeanUtil;
import com.drarenor.dap.nest.kernel.core.config.DwConfig;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.core.util.DwShutdownHookUtil;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;
import com.drarenor.dap.nest.kernel.core.util.datastructure.DwCollectionUtil;
import lombok.SneakyThrows;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DwNamingService {

    private final static Logger log = LoggerFactory.getLogger(DwNamingService.class);

    /**
     * Set only through setNamingService; the lookup methods use it without a null check.
     */
    private static NamingService namingService;

    private DwNamingService() {}

    public static NamingService getNamingService() {
        return DwNamingService.namingService;
    }

    public static void setNamingService(NamingService namingService) {
        DwNamingService.namingService = namingService;
    }

    /**
     * register instances by current instances
     */
    public static void registerInstancesByCurrentInstance() {
        String services = DwConfig.get("nacos.discovery.services");
        if (DwStringUtil.isEmpty(services)) { return; }

        // Example: "a, b," splits to "a" and " b" with the trailing empty part dropped, while ","
        // yields an empty array that the next check stops.
        String[] serviceArray = services.split(",");
        if (DwCollectionUtil.isEmpty(serviceArray)) { return; }

        // Registration takes its NamingService from the manager bean, not from the static field.
        NamingService namingService = getNamingServiceByNacosServiceManager();
        if (null == namingService) { DwLog.warn("registerInstancesByCurrentInstance : namingService is null"); return; }

        for (String service : serviceArray) {
            // Names are trimmed, so " b" registers as "b". Each name gets its own properties from
            // createByCurrent, which needs the discovery properties already stored.
            DwNamingService.registerInstance(namingService, DwNacosDiscoveryPropertiesProcessor.createByCurrent(service.trim()));
        }
    }

    /**
     * register instance
     */
    @SneakyThrows
    public static void registerInstance(NamingService namingService, NacosDiscoveryProperties nacosDiscoveryProperties) {
        // A failure here propagates unchecked through @SneakyThrows before the shutdown hook is
        // added, so no deregistration is scheduled for that service.
        namingService.registerInstance(nacosDiscoveryProperties.getService(), nacosDiscoveryProperties.getGroup(), getNacosInstanceFromRegistration(nacosDiscoveryProperties));
        // pre-stop
        DwShutdownHookUtil.add("nacos namingService deregisterInstance:"+nacosDiscoveryProperties.getService(), () -> {
            try {
                // Deregisters with the same service, group, IP, port and cluster used to register.
                // Errors are caught and logged so the hook itself does not throw.
                namingService.deregisterInstance(nacosDiscoveryProperties.getService(), nacosDiscoveryProperties.getGroup(), nacosDiscoveryProperties.getIp(), nacosDiscoveryProperties.getPort(), nacosDiscoveryProperties.getClusterName());
            } catch (Throwable e) {
                log.error("ERR_NACOS_DEREGISTER, de-register failed...{},", nacosDiscoveryProperties.toString(), e);
            }
        });
    }

    /**
     * Get the namingService required for registration data by using NacosServiceManager
     */
    public static NamingService getNamingServiceByNacosServiceManager() {
        NacosServiceManager bean = DwSpringBeanUtil.getBean(NacosServiceManager.class);
        // A null bean makes this method return null, which registerInstancesByCurrentInstance
        // checks and deregisterCurrentInstance turns into an exception at shutdown.
        if (null == bean) { return null; }

        return bean.getNamingService();
    }

    /**
     * de-register current instance
     */
    public static void deregisterCurrentInstance() {
        NacosDiscoveryProperties nacosDiscoveryProperties = DwSpringBeanUtil.getBean(NacosDiscoveryProperties.class);
        // The assert only runs with assertions enabled. Without them, a null bean fails on the
        // getService call below.
        assert nacosDiscoveryProperties != null;

        // pre-stop
        DwShutdownHookUtil.add("nacos namingService deregisterInstance:"+nacosDiscoveryProperties.getService(), () -> {
            try {
                // The manager is looked up when the hook runs, not now. requireNonNull turns a
                // missing one into an exception that the catch below logs.
                Objects.requireNonNull(getNamingServiceByNacosServiceManager()).deregisterInstance(nacosDiscoveryProperties.getService(), nacosDiscoveryProperties.getGroup(), nacosDiscoveryProperties.getIp(), nacosDiscoveryProperties.getPort(), nacosDiscoveryProperties.getClusterName());
            } catch (Throwable e) {
                DwLog.error("ERR_NACOS_DEREGISTER, de-register failed...{},", nacosDiscoveryProperties.toString(), e);
            }
        });

    }

    /**
     * Maps the registration fields from the properties onto a Nacos Instance. Service and group
     * travel as separate registerInstance arguments.
     */
    private static Instance getNacosInstanceFromRegistration(NacosDiscoveryProperties nacosDiscoveryProperties) {
        Instance instance = new Instance();
        instance.setIp(nacosDiscoveryProperties.getIp());
        instance.setPort(nacosDiscoveryProperties.getPort());
        instance.setWeight(nacosDiscoveryProperties.getWeight());
        instance.setClusterName(nacosDiscoveryProperties.getClusterName());
        instance.setEnabled(nacosDiscoveryProperties.isInstanceEnabled());
        instance.setMetadata(nacosDiscoveryProperties.getMetadata());
        instance.setEphemeral(nacosDiscoveryProperties.isEphemeral());
        return instance;
    }

    @SneakyThrows
    public static List<Instance> getCurrentInstanceList() {
        NacosDiscoveryProperties nacosDiscoveryProperties = DwNacosDiscoveryPropertiesProcessor.getNacosDiscoveryProperties();
        // Uses the static namingService, not the manager's. Lookup errors propagate unchecked
        // through @SneakyThrows.
        return DwNamingService.getNamingService().getAllInstances(nacosDiscoveryProperties.getService(), nacosDiscoveryProperties.getGroup());
    }

    public static Instance getCurrentInstance() {
        NacosDiscoveryProperties nacosDiscoveryProperties = DwNacosDiscoveryPropertiesProcessor.getNacosDiscoveryProperties();
        String ip = nacosDiscoveryProperties.getIp();
        int port = nacosDiscoveryProperties.getPort();
        List<Instance> instanceList = getCurrentInstanceList();
        if (DwCollectionUtil.isNotEmpty(instanceList)) {
            for (Instance instance : instanceList) {
                if (instance.getIp().equals(ip) && port == instance.getPort()) {
                    return instance;
                }
            }
        }
        // Reached when the list is empty or no instance matches.
        return null;
    }

    /**
     * Retrieve the current service instance from Nacos, retrying with a doubling delay
     */
    public static Instance getCurrentInstanceWithRetry() {
        // Trace of five failed attempts: sleeps of 2000, 4000, 8000 and 16000 ms, then 32000
        // capped to 30000. That is about 60 s in all, including a wait after the last attempt
        // before returning null.
        int count = 0;
        int maxCount = 5;
        long currentDelay = 2000L; // 初始延迟2秒
        while (count < maxCount) {
            try {
                Instance instance = getCurrentInstance();
                if (instance != null) {
                    return instance;
                }
                log.info("获取Nacos服务实例重试, 重试次数: {}, 本次等待时间: {}ms", count, currentDelay);
                // An interrupt during this sleep is caught by the generic catch below, which logs
                // it and sleeps again.
                Thread.sleep(currentDelay);
            } catch (Exception e) {
                log.error("获取Nacos服务实例失败，重试次数: {}, 本次等待时间: {}ms", count, currentDelay, e);
                try {
                    Thread.sleep(currentDelay);
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag before throwing, so callers can still see that
                    // the thread was interrupted.
                    Thread.currentThread().interrupt();
                    throw new RuntimeException("线程被中断", ie);
                }
            } finally {
                count++;
                if (count < maxCount) {
                    // Updated only while another attempt remains, and never above 30000 ms.
                    currentDelay = Math.min(currentDelay * 2, 30000L);
                }
            }
        }
        // Null after all five attempts found no matching instance.
        return null;
    }

}
