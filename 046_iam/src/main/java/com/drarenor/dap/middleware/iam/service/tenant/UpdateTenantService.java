package com.drarenor.dap.middleware.iam.service.tenant;

import com.drarenor.dap.middleware.iam.domain.tenant.DevTenantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UpdateTenantInfoVO;

public interface UpdateTenantService {

    void update(UpdateTenantInfoVO updateTenantInfoVO);

    void updateTenantCreator(UpdateTenantInfoVO updateTenantInfoVO);

    Long updateDevTenantInfo(DevTenantInfoVO devTenantVO);
}
