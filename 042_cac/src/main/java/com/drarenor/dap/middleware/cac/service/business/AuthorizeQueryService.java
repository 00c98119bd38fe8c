package com.drarenor.dap.middleware.cac.service.business;

import com.drarenor.dap.middleware.cac.domain.AuthorizationExportVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationInfoVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationVO;
import com.drarenor.dap.middleware.cac.domain.BatchCodeQueryRequest;
import com.drarenor.dap.middleware.cac.domain.BatchCodeQueryResponse;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.CurrentTenantQueryDTO;
import com.drarenor.dap.middleware.cac.domain.CustomQueryCondition;
import com.drarenor.dap.middleware.cac.domain.InPackCheckResponse;
import com.drarenor.dap.middleware.cac.domain.PackRenewCheckResponse;
import com.drarenor.dap.middleware.cac.domain.SearchParamVO;
import com.drarenor.dap.middleware.cac.domain.TenantPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.TenantVO;
import com.github.pagehelper.PageSerializable;

import java.time.LocalDateTime;
import java.util.List;

/**
 * 授权服务
 */
public interface AuthorizeQueryService {
    /**
     * 获取租户ID下购买的所有云服务授权记录
     *
     * @param tenantId
     * @return
     */
    AuthorizationVO getAuthorization(String tenantId);

    /**
     * 判断用户和应用关系(使用):返回购买记录ID等信息
     *
     * @param tenantId
     * @param appId
     * @return
     */
    AuthorizationVO getAuthorization(String tenantId, String appId);

    /**
     * 判断租户是否有使用模組(for filter)
     *
     * @param tenantId
     * @param appId
     * @param moduleCode
     * @param customAttribute
     * @return
     */
    AuthorizationVO getAuthorization(String tenantId, String appId, String moduleCode, String customAttribute);

    /**
     * * 判断租户是否有授权
     *
     * @param tenantId
     * @param appId
     * @param isFuzzyMatching 是否模糊匹配
     * @return
     */
    AuthorizationVO getAuthorization(String tenantId, String appId, boolean isFuzzyMatching);

    /**
     * 判断用户和应用的所有关系(使用)：返回列表
     *
     * @param tenantId
     * @return
     */
    List<AuthorizationVO> getAuthorizations(String tenantId);

    /**
     * 判断用户和应用的所有关系(使用)：返回列表
     *
     * @param tenantId
     * @param isFuzzyMatching 是否模糊匹配
     * @return
     */
    List<AuthorizationVO> getAuthorizations(String tenantId, Boolean isFuzzyMatching);

    /**
     * 判断用户和应用的所有关系(使用)：返回列表
     *
     * @param tenantId
     * @param appId
     * @return
     */
    List<AuthorizationVO> getAuthorizations(String tenantId, String appId);

    /**
     * 分页获取购买信息
     *
     * @param searchParamVO
     * @return
     */
    PageSerializable<AuthorizationVO> getAuthorizations(SearchParamVO searchParamVO, int pageNum, int pageSize, String orderBy, boolean isDesc);

    /**
     * 取得购买详情:返回最短有效期类型
     *
     * @param tenantId
     * @return
     */
    AuthorizationInfoVO getAuthorizationInfo(String tenantId);

    /**
     * 取得购买详情:返回最短有效期类型
     *
     * @param tenantId
     * @param appId
     * @return
     */
    AuthorizationInfoVO getAuthorizationInfo(String tenantId, String appId);

    /**
     * 取得購買詳情:返回最短有效期類型
     *
     * @return
     */
    List<AuthorizationInfoVO> getAuthorizationInfos();

    /**
     * 取得購買詳情:返回最短有效期類型
     *
     * @param moduleCode
     * @return
     */
    List<AuthorizationInfoVO> getAuthorizationInfoByModuleId(String moduleCode, Boolean isActive);

    /**
     * 取得租戶對應租戶和應用的購買情況
     *
     * @param tenantId
     * @param appId
     * @param isFuzzyMatching 是否模糊匹配
     * @return
     */
    CloudPurchaseDTO getCloudPurchase(String tenantId, String appId, boolean isFuzzyMatching);

    /**
     * 取得租戶的購買情況
     *
     * @param tenantId
     * @param appId
     * @return
     */
    CloudPurchaseDTO getCloudPurchase(String tenantId, String appId);

    /**
     * 获取租户ID所有应用的购买情况
     *
     * @param tenantId
     * @return
     */
    List<CloudPurchaseDTO> getCloudPurchase(String tenantId);

    /**
     * 取得一個租戶對應一批應用的購買情況
     *
     * @param tenantId
     * @param appIds
     * @return
     */
    List<CloudPurchaseDTO> getCloudPurchase(String tenantId, List<String> appIds);

    /**
     * 取得多個租戶對應多個應用的購買情況
     *
     * @param tenantIds
     * @param appIds
     * @return
     */
    List<CloudPurchaseDTO> getCloudPurchase(List<String> tenantIds, List<String> appIds);

    /**
     * 离线同步授权数据 启始时间 ~ 结束时间
     *
     * @param startTime
     * @param endTime
     * @return
     */
    List<AuthorizationExportVO> findByDate(LocalDateTime startTime, LocalDateTime endTime);

    /**
     * 按条件查询
     *
     * @param customQueryCondition
     * @return
     */
    List<AuthorizationVO> findByCondition(CustomQueryCondition customQueryCondition);

    /**
     * @param appId            应用Sid
     * @param switchITSMVerson itsm版本切换请求参数
     * @return 权限信息
     */
    AuthorizationInfoVO getAuthorizationsSimple(String appId, CurrentTenantQueryDTO switchITSMVerson);

    /**
     * 获取云端可升级的ERP租户
     *
     * @param purchaseDTO 租户购买信息
     * @return erp可升级的租户集合
     */
    List<TenantVO> findUpdateErpTenant(TenantPurchaseDTO purchaseDTO);

    /**
     * 批次查询明细
     *
     * @param request
     * @return
     */
    List<BatchCodeQueryResponse> findBatchDetail(BatchCodeQueryRequest request);

    /**
     * 检查应用是否已续约
     *
     * @param appId
     * @return
     */
    PackRenewCheckResponse checkPackRenew(String appId);

    /**
     * 检查租户-应用-模组pack属性的符合包里
     *
     * @param tenantId
     * @param appId
     * @param moduleCode
     * @return 检测结果
     */
    InPackCheckResponse checkInPack(String tenantId, String appId, String moduleCode);
}
