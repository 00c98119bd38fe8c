package com.drarenor.dap.middleware.lmc.repository;

import com.drarenor.dap.middleware.lmc.domain.logsetting.action.ActionSettingDTO;
import com.drarenor.dap.middleware.lmc.entity.logsetting.ActionSetting;
import com.drarenor.dap.middleware.lmc.repository.base.EntityRepository;

import java.util.List;

/**
 * 操作日志基础数据仓库
 *
 */
public interface ActionSettingRepository extends EntityRepository<ActionSetting> {

    /**
     * Log setting 是否已存在
     *
     * @param actionSetting the action setting
     * @return boolean
     */
    boolean existByUnionKey(ActionSettingDTO actionSetting);


    /**
     * 联合键集合查询（应用名称和事件类型）
     *
     * @param actionSetting the action setting
     * @return list
     */
    List<ActionSetting> findByUnionKey(ActionSettingDTO actionSetting);


    /**
     * 根据应用Id删除
     *
     * @param appId the app id
     */
    void deleteByAppId(String appId);
}
