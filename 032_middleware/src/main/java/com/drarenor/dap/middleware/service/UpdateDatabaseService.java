package com.drarenor.dap.middleware.service;

/**
 * One upgrade step; callers run before, update and after for each step whose version falls in the
 * requested range.
 */
public interface UpdateDatabaseService {
    /**
     * 返回当前升级的版本号
     * @return 当前升级的版本号
     */
    String version();

    /**
     * 此接口版本是否支持
     * @param startVersion 开始版本
     * @param endVersion 结束升级版本号
     * @return 此接口版本是否支持
     */
    boolean support(String startVersion, String endVersion);

    /**
     * 升级前执行的方法
     */
    void before();
    /**
     * 升级
     */
    void update();
    /**
     * 升级后执行的方法
     */
    void after();
}
