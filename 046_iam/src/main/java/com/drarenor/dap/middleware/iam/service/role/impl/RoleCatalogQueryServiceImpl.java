package com.drarenor.dap.middleware.iam.service.role.impl;

import com.drarenor.dap.middleware.iam.domain.role.RoleCatalogQueryResuleVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleCatalogResultVO;
import com.drarenor.dap.middleware.iam.entity.RoleCatalog;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogQueryService;
import com.drarenor.dap.middleware.iam.service.role.RoleQueryService;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class RoleCatalogQueryServiceImpl implements RoleCatalogQueryService {

    @Autowired
    private RoleCatalogCrudService roleCatalogCrudService;
    @Autowired
    private RoleQueryService roleQueryService;

    @Override
    public List<RoleCatalogQueryResuleVO> getByTenantSid(long tenantSid) {
        // findByTenantSid comes from the partition base service. Each row is mapped by toVO.
        return roleCatalogCrudService.findByTenantSid(tenantSid).stream()
                .map(RoleCatalogQueryServiceImpl::toVO).collect(Collectors.toList());
    }

    @Override
    public RoleCatalogResultVO getRoleCatalogResultVO(long tenantSid) {
        RoleCatalogResultVO result = new RoleCatalogResultVO();
        // Catalogs and roles are fetched separately. The roles are all of the tenant's roles and
        // are not grouped per catalog.
        result.setRoleCatalog(getByTenantSid(tenantSid));
        result.setRole(roleQueryService.getRoleQueryResultVosByTenant(tenantSid));
        return result;
    }

    /**
     * The comma-separated providers and edited role sids of the row also come as lists.
     */
    private static RoleCatalogQueryResuleVO toVO(RoleCatalog catalog) {
        RoleCatalogQueryResuleVO vo = new RoleCatalogQueryResuleVO();
        vo.setSid(catalog.getSid());
        vo.setId(catalog.getId());
        vo.setName(catalog.getName());
        vo.setReadOnly(catalog.isReadonly());
        vo.setMultiSelect(catalog.isMultiSelect());
        vo.setShared(catalog.isShared());
        vo.setHash(catalog.getHash());
        vo.setCreateBy(catalog.getCreateById());
        // The raw comma strings are kept next to the split lists, so both forms reach the caller.
        vo.setCanUpdateProviders(catalog.getCanupdateProvider());
        vo.setEditedRole(catalog.getEditedRoles());
        // A blank or null field leaves the list unset.
        if (StringUtils.hasText(catalog.getCanupdateProvider())) {
            // Providers are split on commas without trimming, e.g. "a,b" gives [a, b] but "a, b"
            // gives [a, " b"].
            vo.setCanUpdateProvider(Arrays.asList(catalog.getCanupdateProvider().split(",")));
        }
        if (StringUtils.hasText(catalog.getEditedRoles())) {
            // Edited role sids are trimmed and parsed, e.g. "12, 34" gives [12, 34]. A non-numeric
            // piece or an empty one such as in "12,,34" throws NumberFormatException.
            vo.setEditedRoles(Arrays.stream(catalog.getEditedRoles().split(","))
                    .map(String::trim).map(Long::valueOf).collect(Collectors.toList()));
        }
        return vo;
    }
}
