package com.drarenor.dap.middleware.iam.domain.sysintenant;

import lombok.Data;

@Data
public class SysInTenantExpireNotifyVO {
}
