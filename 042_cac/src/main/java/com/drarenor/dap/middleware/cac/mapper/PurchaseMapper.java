package com.drarenor.dap.middleware.cac.mapper;

import com.drarenor.dap.middleware.cac.domain.AppAuthUserVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationInfoVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationVO;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.CopyTenantAuthVO;
import com.drarenor.dap.middleware.cac.domain.OverUseVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseDetailVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseModuleVO;
import com.drarenor.dap.middleware.cac.domain.QueryPageTenantVO;
import com.drarenor.dap.middleware.cac.domain.SearchParamVO;
import com.drarenor.dap.middleware.cac.domain.TenantPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.TenantPurchaseExpiredVO;
import com.drarenor.dap.middleware.cac.domain.TenantVO;
import com.drarenor.dap.middleware.cac.domain.UserInCountingVO;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseSnapshot;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Queries over purchases (alias p) joined with their counts (c), modules and customers. findPurchases
 * ends in its where clause: the row-permission interceptor appends its condition there.
 */
@Mapper
public interface PurchaseMapper {

    /**
     * pageNum, pageSize and orderBy go to the query as given. Keep the query ending in its where
     * clause, as the class comment requires.
     */
    List<Purchase> findPurchases(@Param("condition") SearchParamVO condition, @Param("pageNum") Integer pageNum,
                                 @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

    /**
     * Same parameters as findPurchases, as a separate query.
     */
    List<Purchase> findPurchasesExcludePolicy(@Param("condition") SearchParamVO condition, @Param("pageNum") Integer pageNum,
                                              @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

    /**
     * beginTime and endTime are Strings here. findByDate takes LocalDateTime.
     */
    List<PurchaseDetailVO> findPurchaseDetail(@Param("productTypes") List<String> productTypes, @Param("beginTime") String beginTime,
                                              @Param("endTime") String endTime);

    /**
     * No page arguments; only the condition and orderBy are passed.
     */
    List<PurchaseDetailVO> findPurchaseDetailByPage(@Param("condition") SearchParamVO condition, @Param("orderBy") String orderBy);

    List<PurchaseModuleVO> findModulesByTenantIdAndGoodsCode(@Param("tenantId") String tenantId, @Param("goodsCode") String goodsCode);

    /**
     * All purchases of one tenant that share a bundle code.
     */
    List<Purchase> findByTenantIdAndBundleCode(@Param("tenantId") String tenantId, @Param("bundleCode") String bundleCode);

    List<Purchase> findPurchasesByTenantAndGoodsCodes(@Param("tenantId") String tenantId, @Param("goodsCodes") List<String> goodsCodes);

    List<CopyTenantAuthVO> findTenantCascadeAuthInfo(@Param("tenantId") String tenantId);

    /**
     * Authorizations of one product across several tenants.
     */
    List<CopyTenantAuthVO> findByProductCodeInTenants(@Param("tenantIds") List<String> tenantIds, @Param("productCode") String productCode);

    List<AuthorizationInfoVO> findByModuleId(@Param("moduleId") String moduleId);

    List<AuthorizationVO> findByAppId(@Param("appId") String appId);

    List<AuthorizationVO> findByDate(@Param("beginTime") LocalDateTime beginTime, @Param("endTime") LocalDateTime endTime);

    List<AuthorizationVO> findAuthsInTenants(@Param("tenantIds") List<String> tenantIds, @Param("appIds") List<String> appIds);

    /**
     * Tenants and apps come as lists; the time bounds are Strings.
     */
    List<AppAuthUserVO> findAppsByParams(@Param("tenantIds") List<String> tenantIds, @Param("appIds") List<String> appIds,
                                         @Param("beginTime") String beginTime, @Param("endTime") String endTime);

    List<TenantVO> findTenantMaxExpiredDateTime(TenantPurchaseDTO dto);

    /**
     * now is the instant the monthly plans are checked against.
     */
    List<CloudPurchaseDTO> findMonthlyPlan(@Param("now") LocalDateTime now);

    List<OverUseVO> findOverUsed(@Param("now") LocalDateTime now);

    /**
     * Snapshot rows of one tenant. tenantName and registerCount are filled only when setTenantInfo
     * is called.
     */
    List<PurchaseSnapshot> findSnapshot(@Param("tenantId") String tenantId);

    List<UserInCountingVO> findUserIdByPurchaseId(@Param("purchaseIds") List<String> purchaseIds);

    /**
     * beginTime and endTime are Strings.
     */
    List<TenantPurchaseExpiredVO> findTenantPurchaseExpiredDetail(@Param("beginTime") String beginTime, @Param("endTime") String endTime);

    List<PurchaseModuleVO> getActionsInfo();

    List<TenantVO> findTenants(QueryPageTenantVO condition);
}
