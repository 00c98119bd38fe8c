package com.drarenor.dap.middleware.cac.mapper;

import com.drarenor.dap.middleware.cac.domain.CancelAuth;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.PurchaseCountLogVO;
import com.drarenor.dap.middleware.cac.domain.UsageAlertDetailVO;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.UserInCounting;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * Purchases read together with their counts, and the count columns kept outside the row hash
 * (seats used, alerts sent).
 */
@Mapper
public interface PurchaseCountMapper {

    CloudPurchaseDTO findPurchaseGoods(@Param("tenantId") String tenantId, @Param("goodsCode") String goodsCode);

    List<CloudPurchaseDTO> findAllPurchaseByUser(@Param("tenantId") String tenantId, @Param("goodsCodes") List<String> goodsCodes);

    List<CloudPurchaseDTO> findPurchaseByApps(@Param("goodsCodes") List<String> goodsCodes);

    List<CloudPurchaseDTO> findUserAuthByUser(@Param("userId") String userId, @Param("purchaseIds") List<String> purchaseIds);

    /**
     * Seat rows of the given purchases, returned as UserInCounting entities.
     */
    List<UserInCounting> findPurchaseUserCountInPurchaseIds(@Param("purchaseIds") List<String> purchaseIds);

    /**
     * goodsSid is passed as a String here, while Record holds goodsSid as a long.
     */
    CancelAuth findPurchase(@Param("tenantId") String tenantId, @Param("goodsSid") String goodsSid);

    List<Purchase> findPurchaseByUser(@Param("userId") String userId);

    /**
     * Returns an int, so the query must yield exactly one value.
     */
    int findUserCountBound(@Param("purchaseId") String purchaseId);

    /**
     * Writes the seat count kept outside the row hash. Returns the number of rows changed.
     */
    int updateUserCountBound(@Param("purchaseId") String purchaseId);

    /**
     * Raises the alert count of the rows with these sids. Returns the number of rows changed.
     */
    int increaseAlertCount(@Param("sids") List<Long> sids);

    List<UsageAlertDetailVO> getNeedAlertsData(@Param("categoryIds") List<String> categoryIds);

    /**
     * Resource usage of the given purchases, read from their count logs.
     */
    List<PurchaseCountLogVO> getResourceUsageInfos(@Param("purchaseIds") List<String> purchaseIds);
}
