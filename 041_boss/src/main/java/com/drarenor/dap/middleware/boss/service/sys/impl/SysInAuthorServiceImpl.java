package com.drarenor.dap.middleware.boss.service.sys.impl;

import com.drarenor.dap.middleware.boss.service.sys.SysInAuthorService;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplicationDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplicationVO;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class SysInAuthorServiceImpl implements SysInAuthorService {

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private TenantQueryService tenantQueryService;

    /**
     * The CAC and GMC calls behind the tenant query send the token of the current request, which is
     * the token the caller passes here.
     */
    @Override
    public List<TenantApplication> getTenantApplicationByTenant(long tenantSid, String token, TenantApplicationVO vo,
                                                                boolean includePlatForm, int pageSize, int pageNum) {
        // An unknown sid fails before the tenant application query runs.
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantSid);
        }
        TenantApplicationDTO dto = new TenantApplicationDTO();
        dto.setTenantId(tenant.getId());
        // Without a category only apps (GoodsCategoryEnum.APP) are queried.
        dto.setCategoryId(StringUtils.hasText(vo.getCategoryId()) ? vo.getCategoryId() : GoodsCategoryEnum.APP.id());
        dto.setIncludePlatForm(includePlatForm);
        dto.setExpired(vo.getExpired());
        // Filters run in memory over the full result; empty ids, null authOpen or blank bundle
        // content mean no filter on that field. Paging comes after filtering: pageNum 3 with
        // pageSize 10 skips 20 and keeps up to 10, and pageNum 0 or below acts as 1. The skip is
        // computed as long so it cannot overflow int. A negative pageSize makes skip or limit
        // throw.
        return tenantQueryService.getTenantApplicationByTenant(dto).stream()
                .filter(a -> CollectionUtils.isEmpty(vo.getIds()) || vo.getIds().contains(a.getId()))
                .filter(a -> vo.getAuthOpen() == null || vo.getAuthOpen() == a.isAuthOpen())
                .filter(a -> !StringUtils.hasText(vo.getBundleContent())
                        || (a.getBundleCode() != null && a.getBundleCode().contains(vo.getBundleContent())))
                .skip((long) Math.max(pageNum - 1, 0) * pageSize).limit(pageSize)
                .collect(Collectors.toList());
    }
}
