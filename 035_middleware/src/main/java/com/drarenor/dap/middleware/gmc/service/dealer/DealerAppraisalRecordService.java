package com.drarenor.dap.middleware.gmc.service.dealer;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalRecordCondition;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalRecordVO;
import com.drarenor.dap.middleware.gmc.domain.excel.ImportExcelResultVO;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisee;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * 经销商评分记录服务
 */
public interface DealerAppraisalRecordService {

    /**
     * 根据查询条件分页查询评分记录
     * @param condition 查询条件
     * @param page 分页参数
     * @return 评分记录列表
     */
    List<DealerAppraisalRecordVO> queryByCondition(DealerAppraisalRecordCondition condition, Page page);

    /**
     * 根据SID查询评分记录
     * @param sid SID
     * @return 评分记录
     */
    DealerAppraisalRecordVO findBySid(Long sid);

    /**
     * 修改评分记录
     * @param vo 数据
     */
    void update(DealerAppraisalRecordVO vo);

    /**
     * 重置评分记录
     * @param sid SID
     */
    void reset(Long sid);

    /**
     * 获取导入模板
     * @param planSid 评分方案SID
     * @param response response
     */
    void generateTemplate(Long planSid, HttpServletResponse response);

    /**
     * 导入数据
     * @param planSid 评分方案SID
     * @param fileName 文件名称
     * @return 导入结果
     */
    ImportExcelResultVO importData(Long planSid, String fileName);

    /**
     * 导出数据
     * @param condition 查询条件
     * @param response response
     */
    void exportData(DealerAppraisalRecordCondition condition, HttpServletResponse response);

    /**
     * 生成评分记录
     * @param planSid 评分方案SID
     */
    void generateRecord(Long planSid);

    /**
     * 生成评分记录
     * @param planSid 评分方案SID
     * @param appraisees 被评分对象
     */
    void generateRecord(List<DealerAppraisee> appraisees, Long planSid);

}
