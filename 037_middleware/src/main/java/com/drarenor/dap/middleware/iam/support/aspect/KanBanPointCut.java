/*
 * Triggers a KanBan refresh after any method in a long list of IAM service methods that touch
 * users, roles, orgs, tenants, metadata or user mappings. One @After advice covers all of them and
 * calls kanBanService.callKanBan with no arguments, so the call carries no detail about what
 * changed. Some of the same methods, such as tenantAgreeApply, agreeTenantInvited and the
 * UserBasicInfoUpdateService methods, are also intercepted by KanBanAspect, so both advices run on
 * those calls.
 */
package com.drarenor.dap.middleware.iam.support.aspect;

import com.drarenor.dap.middleware.iam.support.remote.KanBanService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class KanBanPointCut {

    @Autowired
    KanBanService kanBanService;

    @After(
        value = "execution(public * com.drarenor.dap.middleware.iam.service.user.UserInRoleService.update*(..))"+
        "||execution(public * com.drarenor.dap.middleware.iam.service.user.UserInRoleService.delete*(..))"+
        "||execution(public * com.drarenor.dap.middleware.iam.service.metadata.MetadataColumnUpdateService.*(..))"+
        "||execution(public * com.drarenor.dap.middleware.iam.service.metadata.MetadataUpdateService.*(..))"+
        "||execution(public * com.drarenor.dap.middleware.iam.service.metadata.MetadataCrudService.remove*(..))"+
        "||execution(public * com.drarenor.dap.middleware.iam.service.org.EnableOrgTypeService.force*(..))"+
        "||execution(public * com.drarenor.dap.middleware.iam.service.org.EnableOrgService.force*(..))" +
        "||execution(public * com.drarenor.dap.middleware.iam.service.user.UserInOrgUpdateService.*(..))"+
        "||execution(public * com.drarenor.dap.middleware.iam.service.role.RoleCatalogService.force*(..))"+
        "||execution(public * com.drarenor.dap.middleware.iam.service.role.RoleService.update*(..))"+
        "||execution(public * com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService.map(..))"+
        "||execution(public * com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService.delete*(..))" +
        "||target(com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService) " +
        "&& execution(* update*(..))"+
        "||target(com.drarenor.dap.middleware.iam.service.authentication.TenantCertificationCrudService) " +
        "&& execution(* update*(..))"+
        "||execution(public * com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataUpdateService.update*(..))"+
        "||execution(public * com.drarenor.dap.middleware.iam.service.tenant.TenantRegisterService.*(..))" +
        "||target(com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService) " +
         "&& execution(* disable*(..))"+
        "||execution(public * com.drarenor.dap.middleware.iam.service.tenant.TenantRelationWithUserService.tenantAgreeApply(..))"+
        "||target(com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService) && execution(* deleteByUnionKey(..))" +
        "||execution(public * com.drarenor.dap.middleware.iam.service.user.RegisterService.activateUser(..))" +
        "||target(com.drarenor.dap.middleware.iam.service.user.UserCrudService) && execution(* update(..))" +
        "||execution(public * com.drarenor.dap.middleware.iam.service.user.UserBasicInfoUpdateService.*(..))" +
        "||execution(public * com.drarenor.dap.middleware.iam.service.user.UpdatePasswordService.*(..))" +
        "||target(com.drarenor.dap.middleware.iam.service.user.UserCrudService) && execution(* deleteById(..))" +
        "||execution(public * com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService.agreeTenantInvited(..))"+
        "||execution(public * com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService.exitTenant(..))"
        )
    public void afterExecutionUpdateUsersRelatedData(JoinPoint joinPoint) throws Throwable {
        // Called once per intercepted invocation; an exception thrown here reaches the caller and
        // replaces the matched method's result or exception.
        kanBanService.callKanBan();
    }
}
