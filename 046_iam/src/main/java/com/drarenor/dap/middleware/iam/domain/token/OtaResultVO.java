package com.drarenor.dap.middleware.iam.domain.token;

import lombok.Data;

@Data
public class OtaResultVO {
}
