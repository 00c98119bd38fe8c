/*
 * Lets a tenant's owner withdraw a tenant that has not yet been approved. The tenant and user must
 * both exist, the user must own the tenant, and an approved tenant cannot be cancelled. The code
 * then deletes the tenant, the owner's membership and the user-tenant relation, and clears the
 * owner's default tenant if it pointed here. Finally it removes the dev relations where this
 * tenant is the ISV side.
 */
package com.drarenor.dap.middleware.iam.service.tenant.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.TenantConfirmEnum;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.tenant.IsvRelationDevCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCancelService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.service.CascadeDeleteEntityService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class TenantCancelServiceImpl implements TenantCancelService {
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;
    @Autowired
    private CascadeDeleteEntityService cascadeDeleteEntityService;
    @Autowired
    private IsvRelationDevCrudService isvRelationDevCrudService;

    @Override
    public void cancelTenant(long tenantSid, long userSid) {
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        // Assert.notNull throws IllegalArgumentException with this message, whereas the ownership
        // and approval checks below throw BusinessException.
        Assert.notNull(tenant, String.format("租户[%s]不存在", tenantSid));
        User user = userCrudService.findBySid(userSid);
        Assert.notNull(user, String.format("用户[%s]不存在", userSid));
        // Compares the owner sid with the caller's sid as primitive longs. Any user other than the
        // owner is refused.
        if (tenant.getOwnerUserSid() != userSid) {
            throw new BusinessException(I18nError.TENANT_NOT_CREATE_BY_USER, tenant.getId(), user.getId());
        }
        if (TenantConfirmEnum.APPROVED.getValue().equals(tenant.getConfirm())) {
            throw new BusinessException(I18nError.TENANT_HAS_BEEN_APPROVED, tenant.getId());
        }
        // The membership and relation deletes are called with the owner's sid only.
        tenantCrudService.deleteById(tenantSid);
        userInTenantCrudService.deleteByUnionKey(tenantSid, user.getSid());
        cascadeDeleteEntityService.deleteRelation("userrelationwithtenant", user.getSid(), tenantSid);

        // Example: default tenant 55 with cancelled tenant 55 resets the default to 0 and saves
        // the user. A default of 0 or of another sid leaves the user unchanged.
        if (user.getDefaultTenantSid() > 0L && user.getDefaultTenantSid() == tenantSid) {
            user.setDefaultTenantSid(0L);
            userCrudService.update(user);
        }
        // Deletes the relations keyed by this tenant as the ISV tenant.
        this.isvRelationDevCrudService.deleteByIsvTenantSid(tenantSid);
    }
}
