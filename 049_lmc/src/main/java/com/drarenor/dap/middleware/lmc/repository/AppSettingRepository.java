package com.drarenor.dap.middleware.lmc.repository;

import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;
import com.drarenor.dap.middleware.lmc.repository.base.EntityRepository;

/**
 * 应用日志配置仓库接口
 * <p>
 */
public interface AppSettingRepository extends EntityRepository<AppSetting> {


    /**
     * 根据App Id 查询是否存在配置
     *
     * @param appId the app id
     * @return boolean boolean
     */
    boolean existByAppId(String appId);

}
