package com.drarenor.dap.middleware.iam.domain.dev;

import lombok.Data;

@Data
public class DevAppTenantVO {
}
