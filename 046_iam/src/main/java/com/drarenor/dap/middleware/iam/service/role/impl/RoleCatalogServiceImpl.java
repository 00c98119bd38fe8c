package com.drarenor.dap.middleware.iam.service.role.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.role.RoleCatalogVO;
import com.drarenor.dap.middleware.iam.entity.RoleCatalog;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogService;
import com.drarenor.dap.middleware.iam.service.role.RoleQueryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleCatalogServiceImpl implements RoleCatalogService {

    @Autowired
    private RoleCatalogCrudService roleCatalogCrudService;
    @Autowired
    private RoleQueryService roleQueryService;

    @Override
    public long addRoleCatalog(RoleCatalogVO roleCatalogVO, long tenantSid) {
        // Catalog ids are unique per tenant, so an existing id is refused before anything is
        // created.
        if (roleCatalogCrudService.findByTenantSidAndId(tenantSid, roleCatalogVO.getId()) != null) {
            throw new BusinessException(I18nError.ROLE_CATALOG_HAS_EXIST);
        }
        RoleCatalog catalog = new RoleCatalog();
        catalog.setTenantSid(tenantSid);
        // Tenant and id are set only here. fill never touches them, so modifying cannot move or
        // rename a catalog.
        catalog.setId(roleCatalogVO.getId());
        fill(catalog, roleCatalogVO);
        return roleCatalogCrudService.create(catalog);
    }

    @Override
    public void modifyRoleCatalog(RoleCatalogVO roleCatalogVO, long tenantSid) {
        // A positive sid in the input wins. Otherwise the id is resolved, and an unknown id gives
        // 0, which finds no catalog and is refused below.
        long sid = roleCatalogVO.getSid() > 0 ? roleCatalogVO.getSid()
                : roleCatalogCrudService.getSidByTenantAndId(tenantSid, roleCatalogVO.getId());
        RoleCatalog catalog = roleCatalogCrudService.findByTenantSidAndSid(tenantSid, sid);
        if (catalog == null) {
            // The error names the input id even when the lookup went by sid.
            throw new BusinessException(I18nError.ROLE_CATALOG_NOT_EXISTED, new Object[]{roleCatalogVO.getId()});
        }
        fill(catalog, roleCatalogVO);
        roleCatalogCrudService.update(catalog);
    }

    @Override
    public void disableRoleCatalog(long tenantSid, long roleCatalogSid) {
        if (roleCatalogCrudService.findByTenantSidAndSid(tenantSid, roleCatalogSid) == null) {
            throw new BusinessException(I18nError.ROLE_CATALOG_NOT_EXISTED, new Object[]{roleCatalogSid});
        }
        // Any role listed under the catalog blocks disabling.
        if (!roleQueryService.getRoleQueryResultVosByCatalogSid(tenantSid, roleCatalogSid).isEmpty()) {
            throw new BusinessException(I18nError.ROLE_CATALOG_CANNOT_DEACTIVATE);
        }
        // Disabling goes by sid alone; the tenant was checked above.
        roleCatalogCrudService.disable(roleCatalogSid);
    }

    /**
     * Copies the editable fields. The comma-separated strings are stored as given, not the split
     * lists.
     */
    private static void fill(RoleCatalog catalog, RoleCatalogVO vo) {
        catalog.setName(vo.getName());
        catalog.setReadonly(vo.isReadOnly());
        catalog.setMultiSelect(vo.isMultiSelect());
        catalog.setShared(vo.isShared());
        catalog.setCanupdateProvider(vo.getCanUpdateProviders());
        catalog.setEditedRoles(vo.getEditedRole());
    }
}
