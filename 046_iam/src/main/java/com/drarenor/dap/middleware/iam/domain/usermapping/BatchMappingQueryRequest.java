package com.drarenor.dap.middleware.iam.domain.usermapping;

import lombok.Data;

@Data
public class BatchMappingQueryRequest {
}
