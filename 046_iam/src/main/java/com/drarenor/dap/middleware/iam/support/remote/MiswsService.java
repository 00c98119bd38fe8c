/*
 * Declares tenant lookups against the Misws remote: shipping info and customer records by tenant
 * sid, a resigned-employee lookup by tenant and email, and an existence check.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.iam.support.remote.domain.ResignedEmployeeVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantShippingVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.misws.TenantCustomerVO;

import java.util.List;

public interface MiswsService {
    TenantShippingVO getTenantInfo(String tenantSid);

    ResignedEmployeeVO getResignedEmployee(String tenantId, String email);

    List<TenantCustomerVO> getMiswsTenant(String tenantSid, String apiKey);

    boolean existInMisws(String tenantSid);
}
