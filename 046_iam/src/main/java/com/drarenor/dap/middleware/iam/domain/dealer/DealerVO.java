package com.drarenor.dap.middleware.iam.domain.dealer;

import lombok.Data;

@Data
public class DealerVO {
}
