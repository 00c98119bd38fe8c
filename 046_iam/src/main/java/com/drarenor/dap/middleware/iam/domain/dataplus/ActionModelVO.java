package com.drarenor.dap.middleware.iam.domain.dataplus;

import lombok.Data;

@Data
public class ActionModelVO {
}
