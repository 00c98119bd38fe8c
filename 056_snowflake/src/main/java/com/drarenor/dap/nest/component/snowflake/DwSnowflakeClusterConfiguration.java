/*
 * Gives each service instance its own cluster worker id once its registration event arrives, and
 * records that id in the instance's discovery metadata. Two cases skip all of this: running in a
 * cloud container, or the feature being disabled. Otherwise it takes a distributed lock per
 * application name and reads the ids already stored in the metadata of every registered instance.
 * Still inside the lock, it picks a free id, writes it to this instance and registers the instance
 * again. The result then goes to DwSnowflakeClusterAdapter, which validates it and builds the
 * worker id handler.
 */
package com.drarenor.dap.nest.component.snowflake;

import com.alibaba.nacos.api.naming.pojo.Instance;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.discovery.DwNacosDiscoveryPropertiesProcessor;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.discovery.DwNamingService;
import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringCloudFix;
import com.drarenor.dap.nest.kernel.core.config.DwConfig;
import com.drarenor.dap.nest.kernel.core.config.DwEnvProperty;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.core.lock.distributed.DwDistributedLockAdapter;
import com.drarenor.dap.nest.kernel.core.lock.distributed.DwDistributedLockEntity;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;
import com.drarenor.dap.nest.kernel.core.util.algorithm.JaMathUtil;
import com.drarenor.dap.nest.kernel.meta.exception.DwException;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.springframework.cloud.client.discovery.event.InstanceRegisteredEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.lang.NonNull;

/**
 * title: 集群id配置
 * <p>
 * description: 服务实例注册完成后，为当前实例分配集群workerId并写入实例元数据
 * <p>
 * 需要在使用{@link InstanceRegisteredEvent}事件后使用，否则会出现集群id为空的情况
 *
 */
@Order(0)
@Configuration
public class DwSnowflakeClusterConfiguration implements ApplicationListener<InstanceRegisteredEvent<?>> {

    /**
     * The write in onApplicationEvent and the read in collectUsedWorkerIds both use this key; if
     * they differed, assigned ids would never be seen as taken.
     */
    private static final String CLUSTER_ID_KEY = "dw.nacos.clusterId";

    @Override
    public void onApplicationEvent(@NonNull InstanceRegisteredEvent event) {
        // 如果是云容器，则跳过集群id配置
        if (DwSpringCloudFix.isCloudContainer()) {
            return;
        }

        // 如果不开启集群id配置，则跳过集群id配置
        if (!Boolean.TRUE.equals(DwConfig.getBoolean("id.snowflake.cluster.enabled", false))) {
            return;
        }

        // With one lock per application name, only instances of the same service wait on each
        // other; spin time and spin count default to 2 and 3.
        DwDistributedLockEntity lockEntity = DwDistributedLockEntity.builder()
                .lockKey(String.format("dw.id.snowflake.clusterWorkId.init:%s", DwEnvProperty.getApplicationName()))
                .spinTime(DwProperty.getLong("dw.id.snowflake.clusterWorkId.init.spinTime", 2L))
                .spinNum(DwProperty.getLong("dw.id.snowflake.clusterWorkId.init.spinNum", 3L))
                .build();

        Long localWorkerId = DwDistributedLockAdapter.lock(lockEntity, () -> {
            Instance currentInstance = DwNamingService.getCurrentInstanceWithRetry();
            if (currentInstance == null) {
                throw new DwException("snowflake cluster workId init error, currentInstance is empty");
            }
            // Collecting, choosing and re-registering all happen while the lock is held, so the
            // next instance to get the lock sees this id in the metadata and cannot pick it too.
            SortedSet<Long> idSet = collectUsedWorkerIds();
            Long availableId = JaMathUtil.findMinAvailableId(idSet);
            currentInstance.getMetadata().put(CLUSTER_ID_KEY, availableId.toString());
            // Registering again pushes the changed metadata to the naming service; without this,
            // other instances would not see the id as used.
            DwNamingService.getNamingService().registerInstance(
                    DwNacosDiscoveryPropertiesProcessor.getNacosDiscoveryProperties().getService(),
                    DwNacosDiscoveryPropertiesProcessor.getNacosDiscoveryProperties().getGroup(),
                    currentInstance);
            return availableId;
        });

        // 设置加锁期间分配得到的 workerId
        DwSnowflakeClusterAdapter.setWorkerId(localWorkerId);

        // 最后初始化集群 worker id 处理器
        DwSnowflakeClusterAdapter.initClusterWorkerIdHandler();
        DwLog.info("snowflake cluster workId init : {}", DwSnowflakeClusterAdapter.getWorkerId());
    }

    /**
     * 收集集群中已注册实例（包括暂时不健康的实例）已使用的 workerId 集合，出现重复 id 时抛出异常
     *
     * @return SortedSet<Long> 已使用的 workerId 集合
     */
    private SortedSet<Long> collectUsedWorkerIds() {
        // An empty list gives an empty set. Instances without the key are skipped, and a
        // non-numeric value makes parseLong throw NumberFormatException.
        List<Instance> currentInstanceList = DwNamingService.getCurrentInstanceList();
        SortedSet<Long> idSet = new TreeSet<>();
        for (Instance instance : currentInstanceList) {
            // Unhealthy instances may still be running, so their ids stay reserved and are not
            // handed out again.
            if (!instance.isHealthy()) {
                DwLog.warn("unhealthy instance keeps its id reserved: {}", instance.getInstanceId());
            }

            String clusterIdStr = instance.getMetadata().get(CLUSTER_ID_KEY);
            if (DwStringUtil.isEmpty(clusterIdStr)) {
                continue;
            }

            Long clusterId = Long.parseLong(clusterIdStr);
            // Two instances sharing an id means ids already collide, so this fails instead
            // of adding another instance.
            if (!idSet.add(clusterId)) {
                throw new DwException(String.format("snowflake cluster workId init error: duplicate id=%d in instance=%s",
                        clusterId, instance.getInstanceId()));
            }
        }
        DwLog.info("snowflake workerId init: totalInstances={}, usedIds={}", currentInstanceList.size(), idSet);
        return idSet;
    }

}
