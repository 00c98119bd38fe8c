package com.drarenor.dap.middleware.cac.service.business;

import com.drarenor.dap.middleware.cac.domain.DecreaseLogVO;
import com.drarenor.dap.middleware.cac.domain.OrderInfoVO;
import com.drarenor.dap.middleware.cac.domain.SearchDecreaseLogCondition;
import com.drarenor.dap.middleware.domain.Page;
import com.github.pagehelper.PageSerializable;

import java.util.List;

/**
 * Records and queries point-deduction logs.
 */
public interface DecreaseLogService {

    /**
     * 条件查询
     * @param page
     *@param condition
     * @return
     */
    PageSerializable<DecreaseLogVO> searchByCondition(Page page, SearchDecreaseLogCondition condition);

    /**
     * 条件查询明细
     * @param page
     *@param condition
     * @return
     */
    PageSerializable<DecreaseLogVO> searchDetailByCondition(Page page, SearchDecreaseLogCondition condition);

    /**
     * 条件查询(导出用)
     *
     *@param condition
     * @return
     */
    List<DecreaseLogVO> searchByCondition(SearchDecreaseLogCondition condition);

    /**
     * 查询app减扣次数
     * @param page
     * @param condition
     * @return
     */
    PageSerializable<DecreaseLogVO> searchByConditionAndGroundByUser(Page page, SearchDecreaseLogCondition condition);

    /**
     * 根据appId和时间范围查询数据，并且不分页
     * @param condition
     * @return
     */
    List<DecreaseLogVO> searchAppsByCondition(SearchDecreaseLogCondition condition);

    /**
     * 添加扣减记录
     *
     * @param orderInfoVO 订单信息
     * @param count       减扣数量
     * @param status      减扣交易状态
     * @param quantity    点数数量
     * @param dealStatus     处理结果
     */
    void addRecord(OrderInfoVO orderInfoVO, Integer count, Integer status, Integer quantity, Integer dealStatus);
}
