package com.drarenor.dap.middleware.iam.service.tenant;

import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.EmpUserBO;

/**
 * Console and auto EOC checks and setup, and adding users to a tenant. The checks take a boxed
 * tenant sid.
 */
public interface AutoEOCService {

    boolean isConsole(Long tenantSid);

    boolean isAutoEOC(Long tenantSid);

    void autoEocInit(long tenantSid);

    void userJoinTenant(String empId, User user, Long tenantSid, boolean userType, Boolean enableEmp);

    /**
     * Joins the user described by the EmpUserBO, with the given user token passed along.
     */
    void userJoinTenant(EmpUserBO bo, String userToken);
}
