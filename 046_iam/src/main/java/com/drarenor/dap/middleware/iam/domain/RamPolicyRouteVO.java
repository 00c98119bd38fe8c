package com.drarenor.dap.middleware.iam.domain;

import lombok.Data;

@Data
public class RamPolicyRouteVO {
}
