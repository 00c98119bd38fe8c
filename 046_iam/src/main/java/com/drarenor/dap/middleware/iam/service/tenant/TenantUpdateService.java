package com.drarenor.dap.middleware.iam.service.tenant;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantDTO;

public interface TenantUpdateService {

    void update(TenantDTO dto);
}
