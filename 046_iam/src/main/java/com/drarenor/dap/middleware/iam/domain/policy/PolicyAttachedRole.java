package com.drarenor.dap.middleware.iam.domain.policy;

import lombok.Data;

@Data
public class PolicyAttachedRole {
}
