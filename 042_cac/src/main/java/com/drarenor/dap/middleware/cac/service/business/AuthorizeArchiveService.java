package com.drarenor.dap.middleware.cac.service.business;

import com.drarenor.dap.middleware.cac.domain.AuthCompareResultVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationCheckedVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationModuleWithPurchaseVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationVO;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.CopyAppAuthVO;
import com.drarenor.dap.middleware.cac.domain.CustomAttributeWithPurchaseVO;
import com.drarenor.dap.middleware.cac.domain.EditParamVO;
import com.drarenor.dap.middleware.cac.domain.ModuleAuthorizationCheckedVO;
import com.drarenor.dap.middleware.cac.domain.ObsoleteCheckResult;
import com.drarenor.dap.middleware.cac.domain.ObsoleteTenantAuthInfo;
import com.drarenor.dap.middleware.cac.domain.PurchaseDetailVO;
import com.drarenor.dap.middleware.cac.domain.SearchParamVO;
import com.drarenor.dap.middleware.cac.domain.TenantPurchaseParameterVO;
import com.drarenor.dap.middleware.cac.domain.TenantPurchaseVO;
import com.drarenor.dap.middleware.cac.domain.request.UpdateBufferPeriodRequest;
import com.github.pagehelper.PageSerializable;

import java.util.List;
import java.util.Map;

/**
 * 权限管理
 */
public interface AuthorizeArchiveService {
    /**
     * 购买云服务
     *
     * @param purchase
     */
    void purchaseAuthorization(TenantPurchaseVO purchase);

    /**
     * 计算租户的购买情况
     *
     * @param cloudPurchase
     * @return
     */
    List<CloudPurchaseDTO> calculateAuthorization(TenantPurchaseVO cloudPurchase);

    /**
     * 编辑租户的购买情况
     *
     * @param cloudPurchase
     */
    void updatePurchaseAuthorization(EditParamVO cloudPurchase);

    /**
     * 编辑租户的购买情况,异步执行
     *
     * @param param
     */
    void batchUpdatePurchaseAuthorization(TenantPurchaseParameterVO param);

    /**
     * 分页获取购买信息
     *
     * @param searchParamVO 查询参数
     * @param pageNum       查询页码
     * @param pageSize      查询每页数量
     * @param orderBy       排序字段
     * @param isDesc        是否降序
     * @return
     */
    PageSerializable<AuthorizationVO> getAuthorizationByPage(SearchParamVO searchParamVO, int pageNum, int pageSize, String orderBy, boolean isDesc);

    /**
     * 是否有使用模組
     *
     * @param tenantId
     * @param moduleCode
     * @return
     */
    AuthorizationModuleWithPurchaseVO getAuthorizationModule(String tenantId, String moduleCode);

    /**
     * 是否有使用自定义属性
     *
     * @param tenantId
     * @param key
     * @return
     */
    CustomAttributeWithPurchaseVO getAuthorizationCustomAttribute(String tenantId, String key);

    /**
     * 判断用户和应用关系(使用):返回购买记录ID等信息
     *
     * @param userId         用户ID
     * @param tenantId       租户ID
     * @param appId          应用ID
     * @param isFuzzyMatching 是否模糊租户 false->严格租户获取授权, true->模糊租户获取授权
     * @return 授权校验结果
     */
    AuthorizationCheckedVO checkUserCanUseProduct(String userId, String tenantId, String appId, Boolean isFuzzyMatching);

    /**
     * 判断用户和应用关系(使用):返回购买记录ID等信息
     *
     * @param userId
     * @param tenantId
     * @param appId
     * @return
     */
    AuthorizationCheckedVO checkUserProductAuthorization(String userId, String tenantId, String appId);

    /**
     * 判断租户是否有使用模組
     *
     * @param userId
     * @param tenantId
     * @param appId
     * @param moduleCode
     * @return
     */
    AuthorizationCheckedVO checkUserCanUseModule(String userId, String tenantId, String appId, String moduleCode);

    /**
     * 判断租户是否有使用模組
     *
     * @param userId
     * @param tenantId
     * @param appId
     * @return
     */
    List<ModuleAuthorizationCheckedVO> checkUserCanUseModules(String userId, String tenantId, String appId);

    /**
     * 查询到期的应用
     *
     * @param purchaseVO
     * @param pageNum    查询页码
     * @param pageSize   查询每页数量
     * @param orderBy    排序字段
     * @return
     */
    PageSerializable<PurchaseDetailVO> queryAuthExpireGoods(SearchParamVO purchaseVO, int pageNum, int pageSize, String orderBy);

    /**
     * 将源应用的授权复制到子租户上
     *
     * @param copyAppAuthVO
     */
    void copyAppAuthToChildTenants(CopyAppAuthVO copyAppAuthVO);

    /**
     * 从源应用复制授权
     *
     * @param copyAppAuthVO
     */
    void copyAuthFromSourceApp(CopyAppAuthVO copyAppAuthVO);

    /**
     * 比较待复制租户和源租户
     *
     * @param copyAppAuthVO
     */
    List<AuthCompareResultVO> getCompareResult(CopyAppAuthVO copyAppAuthVO);

    /**
     * 判断用户和应用关系(使用):返回购买记录ID等信息
     *
     * @param userId         用户ID
     * @param tenantId       租户ID
     * @param appId          应用ID
     * @param isFuzzyMatching 是否模糊租户 false->严格租户获取授权, true->模糊租户获取授权
     * @param moduleCodes    模块
     * @param packAttrs      打包属性
     * @return 授权校验结果
     */
    AuthorizationCheckedVO checkUserCanUsePlatformProduct(String userId, String tenantId, String appId, List<String> moduleCodes, List<String> packAttrs, Boolean isFuzzyMatching);

    /**
     * 租户授权复制
     *
     * @param fromTenantId      源租户ID
     * @param toTenantId        目标租户ID
     * @param sourceAppId       源应用ID
     * @param targetAppId       目标应用ID
     */
    void copyTenantAuth(String fromTenantId, String toTenantId, String sourceAppId, String targetAppId);

    /**
     * 检查用户授权结果
     *
     * @param tenantId 租户id
     * @param appId    appId
     * @param userIds  用户id集合
     */
    List<Map> checkAuthResult(String tenantId, String appId, List<String> userIds);

    /**
     * 购买云服务
     * 处理用户扣费逻辑
     *
     * @param cloudPurchase 购买云服务请求
     */
    void purchaseAuthorizationWithCountUser(TenantPurchaseVO cloudPurchase);

    /**
     * 机器人类型延长缓冲期
     *
     * @param updateBufferPeriodRequest 租户购买数据
     */
    void updateAuthorizationsBufferPeriod(UpdateBufferPeriodRequest updateBufferPeriodRequest);

    /**
     * 淘汰授权
     *
     * @param obsoleteTenantAuthInfos List<ObsoleteTenantAuthInfo>
     */
    ObsoleteCheckResult obsoleteAuthorization(List<ObsoleteTenantAuthInfo> obsoleteTenantAuthInfos);

    /**
     * 为套装购买添加子产品
     *
     * @param purchase 购买记录
     */
    void batchAddBundleChildren(TenantPurchaseParameterVO purchase);
}
