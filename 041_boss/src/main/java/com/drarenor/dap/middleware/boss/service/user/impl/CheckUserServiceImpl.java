/*
 * Decides whether an email may be set on a tenant by looking up the user holding that email with
 * type 0 and the tenant by sid. It throws a BusinessException when that user owns the tenant, or
 * when the user's membership in the tenant is disabled or reports isUserType.
 */
package com.drarenor.dap.middleware.boss.service.user.impl;

import com.drarenor.dap.middleware.boss.service.user.CheckUserService;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.tenant.UpdateTenantInfoVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class CheckUserServiceImpl implements CheckUserService {

    @Autowired
    private UserRepository userRepository;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    /**
     * Returns false when the user or the tenant is missing, and true when both exist and no rule
     * throws; a null email fails Assert.notNull with IllegalArgumentException before any lookup.
     */
    @Override
    public boolean CheckUserForEmail(UpdateTenantInfoVO updateTenantInfoVO) {
        Assert.notNull(updateTenantInfoVO.getEmail(), "email is null");
        User user = userRepository.findFirstByEmailAndType(updateTenantInfoVO.getEmail(), 0);
        Tenant tenant = tenantCrudService.findBySid(updateTenantInfoVO.getSid());
        // 用户和租户都存在才需要验证
        if (user != null && tenant != null) {
            // 邮箱属于租户创建者时不允许
            if (user.getSid() == tenant.getOwnerUserSid()) {
                throw new BusinessException(I18nError.EMAIL_CREATOR_ERROR, updateTenantInfoVO.getEmail());
            }
            // 检查用户是否存在于本地租户，如果不存在于本地租户，则默认校验通过
            UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenant.getSid(), user.getSid());
            // A user with no membership row in this tenant passes, so only the owner check applies
            // to them.
            if (userInTenant != null) {
                // 如果用户是禁用状态，不允许使用其邮箱
                if (userInTenant.isDisabled()) {
                    throw new BusinessException(I18nError.EMAIL_USER_IS_DISABLE, updateTenantInfoVO.getEmail(), user.getId());
                }
                // Runs after the disabled check, so a disabled member that also reports isUserType
                // gets EMAIL_USER_IS_DISABLE.
                if (userInTenant.isUserType()) {
                    throw new BusinessException(I18nError.IAM_USER_TYPE_ERROR);
                }
            }
            return true;
        }
        return false;
    }


}
