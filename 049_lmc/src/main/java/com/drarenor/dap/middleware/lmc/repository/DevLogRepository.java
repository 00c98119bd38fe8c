package com.drarenor.dap.middleware.lmc.repository;

import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.devlog.DevLog;
import com.drarenor.dap.middleware.lmc.repository.base.EntityRepository;

import java.util.Map;

/**
 * 开发日志仓库接口
 *
 */
public interface DevLogRepository extends EntityRepository<DevLog> {

    /**
     * Query for devLog page
     *
     * @param paramMap request param
     * @param logType
     * @return PageData
     */
    @Override
    PageData<DevLog> queryEsForPage(final Map<String, Object> paramMap, final LogTypeEnum logType);

}
