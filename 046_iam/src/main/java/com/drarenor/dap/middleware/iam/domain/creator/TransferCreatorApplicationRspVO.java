package com.drarenor.dap.middleware.iam.domain.creator;

import lombok.Data;

@Data
public class TransferCreatorApplicationRspVO {
}
