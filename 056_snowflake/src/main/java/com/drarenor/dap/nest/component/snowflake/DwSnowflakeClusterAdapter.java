/*
 * Keeps the worker id and the worker id handler in static fields shared by the whole process. The
 * expected order is setWorkerId, then initClusterWorkerIdHandler, which checks the id against the
 * configured bit width and builds the handler, then createDefault, which passes that handler to a
 * new generator.
 */
package com.drarenor.dap.nest.component.snowflake;

import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.util.algorithm.id.snowflake.DwSnowflakeId;
import com.drarenor.dap.nest.kernel.core.util.algorithm.id.snowflake.DwSnowflakeIdConfig;
import com.drarenor.dap.nest.kernel.core.util.algorithm.id.snowflake.WorkerIdConfig;
import com.drarenor.dap.nest.kernel.core.util.algorithm.id.snowflake.WorkerIdHandler;
import com.drarenor.dap.nest.kernel.meta.exception.DwException;

/**
 * title: 集群id适配器
 * <p>
 * description: 提供雪花算法（Snowflake）所需的集群工作节点ID适配逻辑。
 * <p>
 * 该类保存集群环境中分配给当前实例的workerId，并据此初始化workerId处理器，
 * 同时支持通过配置调整workerId位数（workerIdBit）。
 * 初始化时会对workerId值域进行边界验证，超出最大值时抛出异常。
 */
public class DwSnowflakeClusterAdapter {

    private DwSnowflakeClusterAdapter() {}

    private static WorkerIdHandler clusterWorkerIdHandler;
    /**
     * Boxed and null until set; initClusterWorkerIdHandler unboxes it, so calling that first fails
     * with a NullPointerException.
     */
    private static Long workerId;

    public static WorkerIdHandler getClusterWorkerIdHandler() {
        return clusterWorkerIdHandler;
    }

    public static void setClusterWorkerIdHandler(WorkerIdHandler clusterWorkerIdHandler) {
        DwSnowflakeClusterAdapter.clusterWorkerIdHandler = clusterWorkerIdHandler;
    }

    public static Long getWorkerId() {
        return workerId;
    }

    public static void setWorkerId(Long workerId) {
        DwSnowflakeClusterAdapter.workerId = workerId;
    }

    /**
     * 初始化集群 worker id 处理器
     */
    public static void initClusterWorkerIdHandler() {
        Long workerIdBit = DwProperty.getLong("dw.id.snowflake.workerIdBit", 3L);
        // With the default of 3 bits, 1 << 3 is 8, so the max is 7: ids 0 to 7 pass and 8 throws.
        long maxWorkerId = (1L << workerIdBit.intValue()) - 1;
        if (workerId > maxWorkerId) {
            throw new DwException(String.format("workerId %d exceeds max limit %d (workerIdBit=%d)",
                    workerId, maxWorkerId, workerIdBit));
        }

        // The lambda reads the static workerId and the property on every call, so later changes to
        // either reach the handler without being checked again.
        clusterWorkerIdHandler = () -> WorkerIdConfig.builder()
                .workerId(workerId)
                .workerIdBit(DwProperty.getLong("dw.id.snowflake.workerIdBit", 3L))
                .build();
    }

    /**
     * 创建默认的雪花 id
     *
     * @return {@link DwSnowflakeId }
     */
    public static DwSnowflakeId createDefault() {
        // Uses whatever handler is stored at call time, which stays null until
        // initClusterWorkerIdHandler or setClusterWorkerIdHandler has run.
        DwSnowflakeIdConfig orderIdConfig = new DwSnowflakeIdConfig();
        orderIdConfig.setBeginTimeStr("2025-11-07 20:43:30");
        orderIdConfig.setSequenceNumberBit(6L);
        orderIdConfig.setTimeUnit(500L);
        return DwSnowflakeId.newInstance(orderIdConfig, clusterWorkerIdHandler);
    }
}
