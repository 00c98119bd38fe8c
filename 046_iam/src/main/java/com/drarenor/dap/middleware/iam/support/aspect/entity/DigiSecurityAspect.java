/*
 * Spring AOP before-advice that vets two kinds of grant before the shared create method of the
 * base entity service saves them, throwing a BusinessException to stop the create. One check
 * covers user-to-tenant links and the other covers user-to-role links. Both act only when the
 * tenant involved has id "99990000". The admin check also reads a named whitelist, and no state is
 * kept between calls.
 */
package com.drarenor.dap.middleware.iam.support.aspect.entity;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class DigiSecurityAspect {
  @Autowired
  private UserCrudService userCrudService;

  @Autowired
  private TenantCrudService tenantCrudService;

  @Autowired
  private RoleCrudService roleCrudService;

  @Autowired
  private WhiteListService whiteListService;

  //禁止公司域之外的邮件地址授权99990000租户
  @Before("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.create(..))"
      + "&& target(com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService)")
  public void banNonAdFromDigi(JoinPoint joinPoint) {
    // The first argument to create is taken as the UserInTenant being saved; any other type there
    // fails the cast.
    UserInTenant uit = (UserInTenant)joinPoint.getArgs()[0];

    // The result is used without a null check, so the link's tenant sid must resolve to an
    // existing tenant.
    Tenant tenant = tenantCrudService.findBySid(uit.getTenantSid());
    if ("99990000".equals(tenant.getId())) {
      User user = userCrudService.findBySid(uit.getUserSid());
      if (user.normal() && !user.getId().toLowerCase().endsWith("@corp.example")) {
        throw new BusinessException(I18nError.IAM_DIGI_SECURITY_AD);
      }
    }
  }

  //控制99990000租户超级管理员授权
  @Before("execution(public * com.drarenor.dap.middleware.service.impl.BaseEntityManagerService.create(..))"
      + "&& target(com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService)")
  public void controlDigiAdmin(JoinPoint joinPoint) {
    // The role is found by both the association's tenant sid and its role sid; a null role means
    // no check, and the create goes ahead.
    Association association = (Association)joinPoint.getArgs()[0];
    //根据roleSid找到role，再根据role的tenantSid找到tenantId
    Role role = roleCrudService.findByTenantSidAndSid(association.getTenantSid(), association.getRoleSid());

    if (role != null) {
      if ("superadmin".equals(role.getId())) {
        Tenant tenant = tenantCrudService.findBySid(role.getTenantSid());
        if ("99990000".equals(tenant.getId())) {
          // Only ids listed under "ALLOW_GRANT_ADMIN" may grant this role; the id checked is the
          // one UserUtils.getUserId() returns, not the user being granted.
          List<String> whiteList = whiteListService.getWhiteList("ALLOW_GRANT_ADMIN");
          if (!whiteList.contains(UserUtils.getUserId())) {
            throw new BusinessException(I18nError.IAM_DIGI_SECURITY_ADMIN);
          }
        }
      }
    }

  }

}
