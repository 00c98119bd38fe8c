package com.drarenor.dap.middleware.cac.support.schedule;

/**
 * 排程任务
 */
public interface ScheduleTaskService {
    /**
     * Entry point for the scheduled jobs; the numbered methods below are the individual tasks it
     * can run.
     */
    void configureTasks1();

    // task1 处理月度计划
    void processMonthlyPlan();

    // task2 清理超用
    void cleanOverUse();

    // task3 保存购买快照信息
    void savePurchaseSnapshot();

    // task4 统计日度和月度的调用记录
    void statisticDayAndMonthInvokeRecord();

    // task5 用量告警
    void usageAlert();

    // task6 同步中台资源商品使用情况
    void syncDmcResourceGoodsUseRecord();

    // task7 发送资源商品到期通知
    void sendResourceGoodsExpire();

    // task8 更新资源商品到期情况
    void updateResourceGoodsExpire();
}
