package com.drarenor.dap.middleware.support.upgrade;

import java.util.List;

/**
 * Checks and runs database upgrades between two versions and reports the latest recorded one.
 */
public interface UpgradeHandler {

    /**
     * 校验版本号
     *
     * @param version 待升级版本
     * @throws BusinessException 校验不合法
     */
    void check(VersionVO version);

    /**
     * 升级
     *
     * @param startVersion 开始版本号
     * @param endVersion   结束版本号
     * @return 升级结果
     */
    List<Object> upgrade(String startVersion, String endVersion);

    /**
     * 数据库当前最新版本
     *
     * @return 版本号
     */
    Version findLatestVersion();
}
