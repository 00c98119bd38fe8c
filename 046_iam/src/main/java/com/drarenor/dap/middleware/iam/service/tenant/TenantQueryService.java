package com.drarenor.dap.middleware.iam.service.tenant;

import com.drarenor.dap.middleware.iam.domain.MessageTargetVO;
import com.drarenor.dap.middleware.iam.domain.SiteMessageDTO;
import com.drarenor.dap.middleware.iam.domain.app.SysCascadeVO;
import com.drarenor.dap.middleware.iam.domain.tenant.DevTenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.QuerySysInTenantPageVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ServicerTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.SubTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantContactInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCorpConfigDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantIdDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantRelevantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantSearchVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantSimpleVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.entity.DevCertificationDO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplicationDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.cbm.TenantAppIamVO;
import com.github.pagehelper.PageSerializable;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tenant lookups: the apps a tenant holds, tenant details and contacts, tenants by app, and
 * multi-area checks.
 */
public interface TenantQueryService {

    /**
     * The tenant's apps narrowed to one category id. A form taking a list of category ids returns
     * only app ids.
     */
    List<TenantApplication> getTenantApplicationByTenant(String tenantId, String categoryId);

    void fillTenantApplicationByTenant(TenantAppIamVO input, String categoryId);

    /**
     * Looked up by tenant id; the sid overload below takes no invoice flag.
     */
    TenantInfoVO getTenantSimpleInfo(String tenantId, Boolean withInvoiceInfo);

    TenantInfoVO getTenantSimpleInfo(Long sid);

    List<TenantSimpleVO> getTenantList(TenantSearchVO tenantSearchVO, int pageNum, int pageSize);

    List<TenantApplication> getTenantApplicationAndPlatFormByTenant(TenantApplicationDTO dto);

    List<TenantApplication> getTenantApplicationByTenant(TenantApplicationDTO dto);

    List<String> getTenantApplication(String tenantId, List<String> categoryIds);

    /**
     * Returned as a Set, so each bundle child id appears once.
     */
    Set<String> getTenantBundleChildren(String tenantId);

    List<TenantRelevantInfoVO> getTenantRelevantInfoVos(String tenantContent, String unifiedTaxationCode);

    List<String> getTenantIdsByAppId(String appId);

    TenantContactInfoVO getTenantContactInfoVO(String tenantId);

    /**
     * Maps each given tenant id to its sid.
     */
    Map<String, Long> getTenantSidsByTenantIds(List<String> tenantIds);

    List<SubTenantVO> findSubTenantBySid(long sid, boolean test);

    boolean checkTenantCustomerId(long sid);

    DevTenantInfoVO findTenantInfo(long tenantSid);

    ServicerTenantVO findServicerTenantInfo(long tenantSid);

    TenantCorpConfigDTO getTenantCorpIdAndAppConfig(long tenantSid);

    TenantCorpConfigDTO getTenantCorpIdAndAppConfig4CBM(long tenantSid);

    List<DevCertificationDO> getByLicenseNumberAndEnterPriseTypeNoTenantSid(String licenseNumber, Long tenantSid, Integer enterpriseType);

    List<TenantVO> getTenantsByPurchaseApp(String appId, String customerId);

    /**
     * Paged results as PageHelper's PageSerializable, with the paging given inside the request
     * object.
     */
    PageSerializable<TenantVO> getTenantsByPurchaseApps(QuerySysInTenantPageVO vo);

    List<DevCertificationDO> getByLicenseNumber(String licenseNumber, Long tenantSid);

    List<SiteMessageDTO> getSiteContacts(MessageTargetVO target);

    /**
     * Keyed by app id, each key holding the tenants found for that app.
     */
    Map<String, List<TenantVO>> getSysTenantListMap(List<String> appIds);

    Map<String, Object> getTenantApplicationList(String tenantId, Integer type, List<SysCascadeVO> filterSyses);

    /**
     * Returns a primitive int for a boxed tenant sid.
     */
    int getTenantPasswordMinLength(Long tenantSid);

    /**
     * pageNum and pageSize are boxed here, unlike getTenantList, so they may be null.
     */
    PageSerializable<Tenant> getTenantNameByPage(Integer pageNum, Integer pageSize, TenantSearchVO tenantSearchVO);

    /**
     * Returns a boolean. The two check methods below return nothing.
     */
    boolean existsMultiAreas(TenantIdDTO dto, Long userSid);

    void checkExistsMuiltAreas(TenantVO tenantVO, Long userSid);

    /**
     * Same as the two-argument form, with an extra checkAreaProd flag.
     */
    void checkExistsMuiltAreas(TenantVO tenantVO, Long userSid, boolean checkAreaProd);
}
