package com.drarenor.dap.middleware.iam.support.remote.authentication.domain;

import lombok.Data;

@Data
public class TsignInvitationOrgInfoVO {
}
