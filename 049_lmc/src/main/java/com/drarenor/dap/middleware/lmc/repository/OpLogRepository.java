package com.drarenor.dap.middleware.lmc.repository;

import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.oplog.ChangeQuery;
import com.drarenor.dap.middleware.lmc.domain.oplog.LogFieldPath;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.oplog.ChangeInfo;
import com.drarenor.dap.middleware.lmc.entity.oplog.OpLog;
import com.drarenor.dap.middleware.lmc.repository.base.EntityRepository;

import java.util.List;
import java.util.Map;

/**
 * 操作日志仓库接口
 *
 */
public interface OpLogRepository extends EntityRepository<OpLog> {

    /**
     * 比较更新前后的数据并以结构化的形式输出修改后的内容
     *
     * @param compareInfo  后置数据
     * @param originData   前置数据
     * @param typeList     后置数据类型列表
     * @param originalList 前置数据类型列表
     * @param fieldPath    字段路径
     * @return list
     */
    List<ChangeInfo> getModifyContent(Map<String, Object> compareInfo, Map<String, Object> originData, List<Map<String, String>> typeList, List<Map<String, String>> originalList, LogFieldPath fieldPath);

    /**
     * 获取日志操作前后字段修改日志
     *
     * @param tenant
     * @param id
     * @param collection
     * @param leastSize
     * @param changeQuery
     * @return
     */
    List<OpLog> getCompareInfoListByTenant(final String tenant, final String id, final String collection, final int leastSize, final ChangeQuery changeQuery);

    /**
     * @param tenant
     * @param id
     * @param changeQuery
     * @return
     */
    Map<String, Object> getChangeLogsForMultiTenant(final String tenant, final String id, final ChangeQuery changeQuery);

    /**
     * Query for opLog page
     *
     * @param paramMap request param
     * @param logType
     * @return PageData
     */
    @Override
    PageData<OpLog> queryEsForPage(final Map<String, Object> paramMap, final LogTypeEnum logType);

}
