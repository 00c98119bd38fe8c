/*
 * Writes a tenant audit history row after TenantAuditService.confirm or disConfirm returns
 * normally. The row takes the tenant sid from the first argument, the auditor from the user in
 * AppAuthContextHolder, and the current time. An approval is stored as 1 and a rejection as -1
 * with its explanation. Nothing is written when there are no arguments, no authored user or a null
 * first argument, and any exception is logged and swallowed.
 */
package com.drarenor.dap.middleware.iam.support.aspect;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuditVO;
import com.drarenor.dap.middleware.iam.entity.TenantHistory;
import com.drarenor.dap.middleware.iam.service.tenanthistory.TenantHistoryCrudService;

import java.time.LocalDateTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Aspect
@Component
@Transactional(readOnly = true, rollbackFor = Exception.class)
public class TenantHistoryAspect {
    @Autowired
    private TenantHistoryCrudService tenantHistoryCrudService;
    private Logger logger = LoggerFactory.getLogger(TenantHistoryAspect.class);

    /**
     * Fires only when confirm returns without throwing, so a failed confirmation leaves no
     * history; the (..) pattern matches every public overload named confirm.
     */
    @AfterReturning("execution(public * com.drarenor.dap.middleware.iam.service.tenant.TenantAuditService.confirm(..))")
    public void confirm(JoinPoint joinPoint){
        Object[] args = joinPoint.getArgs();
        if (args.length>0){
            try {
                AuthoredUser user = AppAuthContextHolder.getContext().getAuthoredUser();
                if (user!=null){
                    // The cast is unchecked: a first argument of another type throws
                    // ClassCastException, which the catch below logs, and no row is saved.
                    TenantAuditVO tenantAuditVO = (TenantAuditVO) args[0];
                    TenantHistory tenantHistory = new TenantHistory();
                    if (tenantAuditVO != null) {
                        tenantHistory.setAuditor(user.getSid());
                        // Code 1 marks an approval; disConfirm writes -1 into the same field for a
                        // rejection.
                        tenantHistory.setConfirm(1);
                        tenantHistory.setTenantSid(tenantAuditVO.getSid());
                        tenantHistory.setAuditDate(LocalDateTime.now());
                        this.tenantHistoryCrudService.create(tenantHistory);
                    }
                }
            } catch (Exception e) {
                // The error is only logged, never rethrown, so a lost history row never changes
                // the outcome of the audited call.
                this.logger.error("获取参数异常，审核租户记录未成功保存:"+e);
            }
        }
    }

    @AfterReturning("execution(public * com.drarenor.dap.middleware.iam.service.tenant.TenantAuditService.disConfirm(..))")
    public void disConfirm(JoinPoint joinPoint){
        Object[] args = joinPoint.getArgs();
        if (args.length>0){
            try {
                AuthoredUser user = AppAuthContextHolder.getContext().getAuthoredUser();
                if (user!=null){
                    TenantAuditVO tenantAuditVO = (TenantAuditVO) args[0];
                    TenantHistory tenantHistory = new TenantHistory();
                    if (tenantAuditVO != null) {
                        tenantHistory.setAuditor(user.getSid());
                        tenantHistory.setConfirm(-1);
                        tenantHistory.setTenantSid(tenantAuditVO.getSid());
                        // Only rejections carry a description, copied from the VO's explain text.
                        tenantHistory.setDescription(tenantAuditVO.getExplain());
                        tenantHistory.setAuditDate(LocalDateTime.now());
                        this.tenantHistoryCrudService.create(tenantHistory);
                    }
                }
            } catch (Exception e) {
                this.logger.error("获取参数异常，审核租户记录未成功保存:"+e);
            }
        }
    }
}
