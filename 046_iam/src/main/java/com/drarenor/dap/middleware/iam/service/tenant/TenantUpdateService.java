package com.drarenor.dap.middleware.iam.service.tenant;

public interface TenantUpdateService {

}
