package com.drarenor.dap.middleware.iam.domain.invite;

import lombok.Data;

@Data
public class InviteUserPageRspVO {
}
