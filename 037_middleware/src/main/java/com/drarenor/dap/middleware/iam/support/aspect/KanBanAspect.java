/*
 * Publishes user-info messages to the KanBan producer after tenant, user, role and organisation
 * operations complete. Each advice reads the intercepted method's arguments by position and
 * resolves a tenant sid and the affected users. It then loads UserInfoForKanBanVO rows and hands
 * them to sendKanBanMessage, with type insert when a tenant is created or a user joins, and update
 * otherwise. Advices run only after the target returns normally, so a failed operation sends
 * nothing. An exception thrown inside an advice reaches the caller even though the operation has
 * already finished.
 */
package com.drarenor.dap.middleware.iam.support.aspect;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.iam.domain.role.RoleVO;
import com.drarenor.dap.middleware.iam.domain.tenant.RegisterTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.InvitedUserVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuditVO;
import com.drarenor.dap.middleware.iam.domain.user.TenantRelationWithUserWithStatusVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdateUserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserInfoForKanBanVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.InvitedUserHistoryRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserBasicInfoQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.stream.producer.KanBanProducerService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.aop.aspectj.MethodInvocationProceedingJoinPoint;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class KanBanAspect {

    @Autowired
    UserBasicInfoQueryService userBasicInfoQueryService;
    @Autowired
    TenantRepository tenantRepository;
    @Autowired
    InvitedUserHistoryRepository invitedUserHistoryRepository;
    @Autowired
    KanBanProducerService kanBanProducerService;
    @Autowired
    TenantQueryService tenantQueryService;
    @Autowired
    UserCrudService userCrudService;
    @Autowired
    TenantMapper tenantMapper;

    /**
     * Around advice is used because the new tenant sid exists only as the target's return value.
     */
    @Pointcut("execution(public * com.drarenor.dap.middleware.iam.service.tenant.TenantRegisterService.registerIndividualTenant(..))")
    public void registerIndividualTenant() {
    }
    @Around("registerIndividualTenant()")
    public Object afterRegisterIndividualTenant(JoinPoint pjp) throws Throwable {
        // proceed runs the registration, and if it throws, no message is sent. The result is
        // unboxed as the tenant sid, for example 42L, and that same value is returned to the
        // caller.
        long tenantSid = (long) ((MethodInvocationProceedingJoinPoint) pjp).proceed();
        // The first target argument must be the registering user's sid as a Long.
        long userSid = (long) pjp.getArgs()[0];
        List<UserInfoForKanBanVO> userInfoForKanBanVOS = userBasicInfoQueryService.getUserInfo(tenantSid, userSid);
        sendKanBanMessage("insert", tenantRepository.findIdBySid(tenantSid), userInfoForKanBanVOS);
        return tenantSid;
    }

    @Pointcut("execution(public * com.drarenor.dap.middleware.iam.api.TenantController.registerTenant(..))")
    public void registerTenant() {
    }
    @AfterReturning("registerTenant()")
    public void afterRegisterTenant(JoinPoint pjp) {
        // The controller receives only the tenant id inside RegisterTenantVO, so the sid is looked
        // up by that id once the controller has returned.
        String tenantId = ((RegisterTenantVO)pjp.getArgs()[0]).getTenant().getId();
        long tenantSid = tenantRepository.findSidById(tenantId);
        // The second controller argument supplies the user whose info is sent.
        long userSid = ((AuthoredUser) pjp.getArgs()[1]).getSid();
        List<UserInfoForKanBanVO> userInfoForKanBanVOS = userBasicInfoQueryService.getUserInfo(tenantSid, userSid);
        sendKanBanMessage("insert", tenantId, userInfoForKanBanVOS);
    }

    @Pointcut("execution(public * com.drarenor.dap.middleware.iam.service.tenant.TenantAuditService.confirm(..))")
    public void confirmTenant() {
    }
    @AfterReturning("confirmTenant()")
    public void afterConfirmTenant(JoinPoint pjp) {
        // Only the audited tenant sid is known here; the user sent is the one the repository
        // returns as the tenant's owner.
        long tenantSid = ((TenantAuditVO) pjp.getArgs()[0]).getSid();
        long userSid = tenantRepository.findOwnerUserSidBySid(tenantSid);
        List<UserInfoForKanBanVO> userInfoForKanBanVOS = userBasicInfoQueryService.getUserInfo(tenantSid, userSid);
        sendKanBanMessage("update", tenantRepository.findIdBySid(tenantSid), userInfoForKanBanVOS);
    }


    @Pointcut("execution(public * com.drarenor.dap.middleware.iam.service.tenant.TenantRelationWithUserService.tenantAgreeApply(..))")
    public void tenantAgreeApply() {
    }
    @AfterReturning("tenantAgreeApply()")
    public void afterTenantAgreeApply(JoinPoint pjp) {
        // The arguments are the tenant and the invitation view; the user's sid comes from the
        // invitation history record with that sid.
        long tenantSid = ((Tenant) pjp.getArgs()[0]).getSid();
        long invitedSid = ((InvitedUserVO) pjp.getArgs()[1]).getSid();
        long userSid = invitedUserHistoryRepository.findUserSidBySid(invitedSid);
        List<UserInfoForKanBanVO> userInfoForKanBanVOS = userBasicInfoQueryService.getUserInfo(tenantSid, userSid);
        sendKanBanMessage("insert", tenantRepository.findIdBySid(tenantSid), userInfoForKanBanVOS);
    }


    @Pointcut("execution(public * com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService.exitTenant(..))")
    public void exitTenant() {
    }
    @AfterReturning("exitTenant()")
    public void afterExitTenant(JoinPoint pjp) {
    }


    @Pointcut("execution(public * com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService.agreeTenantInvited(..))")
    public void agreeTenantInvited() {
    }
    @AfterReturning("agreeTenantInvited()")
    public void afterAgreeTenantInvited(JoinPoint pjp) {
        // The user sid is passed in directly and the tenant is resolved through the invitation
        // history, the reverse of afterTenantAgreeApply.
        long userSid = (long) pjp.getArgs()[0];
        long invitedSid = (long) pjp.getArgs()[1];
        long tenantSid = invitedUserHistoryRepository.findTenantSidBySid(invitedSid);
        List<UserInfoForKanBanVO> userInfoForKanBanVOS = userBasicInfoQueryService.getUserInfo(tenantSid, userSid);
        sendKanBanMessage("insert", tenantRepository.findIdBySid(tenantSid), userInfoForKanBanVOS);
    }


    @Pointcut("execution(public * com.drarenor.dap.middleware.iam.service.user.UserBasicInfoUpdateService.updateUserAllInfo(..))")
    public void updateUserAllInfo() {
    }
    @AfterReturning("updateUserAllInfo()")
    public void afterUpdateUserAllInfo(JoinPoint pjp) {
        // The tenant sid is the first argument; the user sid is read from the User nested in the
        // update view.
        long tenantSid = (long) pjp.getArgs()[0];
        long userSid = ((UpdateUserBasicInfoVO)pjp.getArgs()[1]).getUser().getSid();
        List<UserInfoForKanBanVO> userInfoForKanBanVOS = userBasicInfoQueryService.getUserInfo(tenantSid, userSid);
        sendKanBanMessage("update", tenantRepository.findIdBySid(tenantSid), userInfoForKanBanVOS);
    }


    @Pointcut("execution(public * com.drarenor.dap.middleware.iam.service.user.UserBasicInfoUpdateService.updateUser(..))")
    public void updateUser() {
    }
    @AfterReturning("updateUser()")
    public void afterUpdateUser(JoinPoint pjp) {
        // Only the user id is available, and an unknown id ends the advice without sending
        // anything.
        String userId = ((UserInfo) pjp.getArgs()[0]).getId();
        User user = userCrudService.findById(userId);
        if (user == null) {
            return;
        }
        long userSid = user.getSid();
        // One update message is sent per tenant the user has joined: a user in three tenants
        // produces three messages, and an empty list sends none.
        List<TenantRelationWithUserWithStatusVO> tenants = tenantMapper.getTenantBasicInfoWithUserByJoinedUserSid(userSid);
        tenants.forEach(tenantRelationWithUserWithStatusVO -> {
            List<UserInfoForKanBanVO> userInfoForKanBanVOS = userBasicInfoQueryService.getUserInfo(tenantRelationWithUserWithStatusVO.getSid(), userSid);
            sendKanBanMessage("update", tenantRelationWithUserWithStatusVO.getId(), userInfoForKanBanVOS);
        });
    }

    @Pointcut("execution(public * com.drarenor.dap.middleware.iam.service.tenant.TenantService.delUserFromTenant(..))")
    public void tenantDeleteUser() {
    }
    @AfterReturning("tenantDeleteUser()")
    public void afterTenantDeleteUser(JoinPoint pjp) {
    }


    @Pointcut("execution(public * com.drarenor.dap.middleware.iam.service.role.RoleService.modifyRole(..))")
    public void modifyRole() {
    }
    @AfterReturning("modifyRole()")
    public void afterModifyRole(JoinPoint pjp) {
        // The role view comes first and the tenant sid second; users are found by role id within
        // that tenant.
        long tenantSid = (long) pjp.getArgs()[1];
        String roleId = ((RoleVO) pjp.getArgs()[0]).getId();
        List<UserInfoForKanBanVO> userInfoForKanBanVOS = userBasicInfoQueryService.getUserInfoByRoleSid(tenantSid, roleId);
        // When no users hold the role, nothing is sent and the tenant id lookup is skipped.
        if (userInfoForKanBanVOS.size() == 0) {
            return;
        }
        sendKanBanMessage("update", tenantRepository.findIdBySid(tenantSid), userInfoForKanBanVOS);
    }


    /**
     * Matches any public update method on an OrgCrudService target whose first argument is an Org,
     * whatever arguments follow.
     */
    @Pointcut("target(com.drarenor.dap.middleware.iam.service.org.OrgCrudService) && execution(public * update(..)) && args(com.drarenor.dap.middleware.iam.entity.Org,..)")
    public void updateOrg() {
    }
    @AfterReturning("updateOrg()")
    public void afterUpdateOrg(JoinPoint pjp) {
        // Both sids come from the updated Org, and the users sent are those found for that org.
        long tenantSid = ((Org) pjp.getArgs()[0]).getTenantSid();
        long orgSid = ((Org) pjp.getArgs()[0]).getSid();
        List<UserInfoForKanBanVO> userInfoForKanBanVOS = userBasicInfoQueryService.getUserInfoByOrgSid(tenantSid, orgSid);
        if (userInfoForKanBanVOS.size() == 0) {
            return;
        }
        String tenantId = tenantRepository.findIdBySid(tenantSid);
        sendKanBanMessage("update", tenantId, userInfoForKanBanVOS);
    }

    /**
     * Every message has the same shape: type, tenantId, data holding the user rows, and appId
     * taken from the tenant's applications filtered to the single APP goods category.
     */
    private void sendKanBanMessage(String type, String tenantId, List<UserInfoForKanBanVO> userInfoForKanBanVOS) {
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("type", type);
        messageMap.put("tenantId", tenantId);
        messageMap.put("data", userInfoForKanBanVOS);
        messageMap.put("appId", tenantQueryService.getTenantApplication(tenantId, Collections.singletonList(GoodsCategoryEnum.APP.id())));
        kanBanProducerService.sendUserInfoToKanBan(messageMap);
    }
}
