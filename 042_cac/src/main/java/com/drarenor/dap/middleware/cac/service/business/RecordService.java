package com.drarenor.dap.middleware.cac.service.business;

import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.PurchaseCountLogVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.Operate;
import com.drarenor.dap.middleware.cac.domain.record.RecordConditionCon;
import com.drarenor.dap.middleware.cac.domain.record.RecordExcel;
import com.drarenor.dap.middleware.cac.domain.record.RecordSyncVO;
import com.drarenor.dap.middleware.cac.domain.record.report.PreOrderRelateCodeVO;
import com.drarenor.dap.middleware.cac.domain.record.report.RecordReportRequestVO;
import com.drarenor.dap.middleware.cac.domain.record.report.RecordReportVO;
import com.drarenor.dap.middleware.cac.entity.Customer;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseAction;
import com.drarenor.dap.middleware.cac.entity.PurchaseApi;
import com.drarenor.dap.middleware.cac.entity.PurchaseCondition;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.entity.PurchaseModule;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 交易记录
 */
public interface RecordService {
    /**
     * 添加记录
     *
     * @param type
     * @param cloudPurchase
     */
    void addRecord(Operate type, CloudPurchaseDTO cloudPurchase);

    /**
     * 添加记录
     *
     * @param type
     * @param cloudPurchases
     */
    void addRecord(Operate type, List<CloudPurchaseDTO> cloudPurchases);

    /**
     * 添加记录
     *
     * @param type
     * @param operator 操作人
     * @param customer
     * @param purchases
     * @param purchaseCounts
     * @param purchaseModules
     * @param purchaseActions
     * @param purchaseConditions
     * @param purchaseApis
     */
    void addRecord(Operate type, String operator,
                   Customer customer, List<Purchase> purchases,
                   List<PurchaseCount> purchaseCounts,
                   List<PurchaseModule> purchaseModules,
                   List<PurchaseAction> purchaseActions,
                   List<PurchaseCondition> purchaseConditions,
                   List<PurchaseApi> purchaseApis);

    /**
     * 查询导出
     *
     * @param recordConditionVO
     * @return
     */
    List<RecordExcel> exportRecord(RecordConditionCon recordConditionVO);

    /**
     * 分租户查询购买交易记录
     *
     * @param recordReportRequestVO
     * @return
     */
    List<RecordReportVO> queryReport(RecordReportRequestVO recordReportRequestVO);

    /**
     * 分定单编号查询减扣点交易记录
     *
     * @param preOrderRelateCodeVO
     * @return
     */
    List<RecordReportVO> queryRelateCodeReport(PreOrderRelateCodeVO preOrderRelateCodeVO);

    /**
     * 同步记录
     */
    void sync(RecordSyncVO recordSyncVO);

    /**
     *用户减扣点
     *
     * @param cloudPurchaseDTO 扣点信息
     */
  void addUserCountRecord(CloudPurchaseDTO cloudPurchaseDTO);

    /**
     * 获取购买记录明细
     *
     * @param conditionCon 查询条件
     * @return 返回记录明细
     */
    List<RecordReportVO> getDetailRecords(RecordConditionCon conditionCon);

    /**
     * 获取业务信息
     *
     * @param orderCode
     * @param category
     * @return
     */
    PurchaseCountLogVO getPurchaseCountLog(@Param("orderCode") String orderCode, @Param("category") Integer category);
}
